// Stand-in for the maker's framework: fades an image in the first time it shows.
package com.alsavo.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DDFirstFadeInDisplay extends SimpleImageLoadingListener {
	private static final DDFirstFadeInDisplay DEFAULT = new DDFirstFadeInDisplay();
	private final Set<String> shown = Collections.synchronizedSet(new HashSet<String>());

	public static ImageLoadingListener getDefaultListener() {
		return DEFAULT;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view != null && loadedImage != null && shown.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
		}
	}
}
