package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** The header of a list, from a layout; it scrolls with the rows and sits above them while pulling down. */
public class SeekHelpRefreshHeader extends FrameLayout {

	public SeekHelpRefreshHeader(Context context, int layout) {
		super(context);
		LayoutInflater.from(context).inflate(layout, this);
	}
}
