// Stand-in for the maker's framework: PhotoView's listener types.
package com.alsavo.ui.zoomview;

import android.view.View;

public class PhotoViewAttacher {
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
