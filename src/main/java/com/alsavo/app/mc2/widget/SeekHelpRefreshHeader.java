/*
 * A FrameLayout whose only content is the given layout resource, inflated into it when
 * constructed.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A list's header, from a layout. */
public class SeekHelpRefreshHeader extends FrameLayout {

	public SeekHelpRefreshHeader(Context context, int layout) {
		super(context);
		LayoutInflater.from(context).inflate(layout, this);
	}
}
