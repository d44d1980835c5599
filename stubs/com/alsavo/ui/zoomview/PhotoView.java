// Stand-in for the maker's framework: an image view that reports taps on it.
package com.alsavo.ui.zoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private PhotoViewAttacher.OnViewTapListener tapListener;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && tapListener != null) {
			tapListener.onViewTap(this, event.getX(), event.getY());
		}
		return true;
	}
}
