// Stand-in for the maker's framework: image loading, handed on to Universal Image Loader.
package com.alsavo.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.alsavo.http.NetCode;
import com.alsavo.ui.utils.DDScreenUtils;
import com.android.volley.DownloadCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class DDImageLoader {
	private static final Map<String, ImageAware> TASKS = new HashMap<String, ImageAware>();

	public static void loadImage(String url, ImageView view, DDImageConfig config, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, config.options, listener);
	}

	public static void loadBitmap(String url, final String tag, final DownloadCallBack<Bitmap> callBack) {
		ImageAware target = new NonViewAware(url, new ImageSize(DDScreenUtils.WIDTH, DDScreenUtils.WIDTH),
				ViewScaleType.FIT_INSIDE);
		TASKS.put(tag, target);
		ImageLoader.getInstance().displayImage(url, target, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				TASKS.remove(tag);
				callBack.getData(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				TASKS.remove(tag);
				callBack.onError(NetCode.NET_ERROR);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				callBack.onCancel();
			}
		});
	}

	public static void cancel(String tag) {
		ImageAware target = TASKS.remove(tag);
		if (target != null) {
			ImageLoader.getInstance().cancelDisplayTask(target);
		}
	}
}
