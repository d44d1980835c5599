// Stand-in for the maker's framework: the action bar that its screens draw themselves.
package com.alsavo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.ui.utils.DDScreenUtils;

public class DDActionBar extends LinearLayout {
	public interface OnMenuClickListener {
		void onMenuClick(int mid, View v);
	}

	private final OnMenuClickListener listener;
	private final LinearLayout left;
	private final LinearLayout right;

	public DDActionBar(Context context, OnMenuClickListener listener) {
		super(context);
		this.listener = listener;
		left = new LinearLayout(context);
		left.setGravity(Gravity.CENTER_VERTICAL);
		addView(left, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		right = new LinearLayout(context);
		right.setGravity(Gravity.CENTER_VERTICAL);
		addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	View attach(View content, boolean below) {
		FrameLayout root = new FrameLayout(getContext());
		int height = DDScreenUtils.toDip(45);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.topMargin = below ? height : 0;
		root.addView(content, lp);
		root.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		return root;
	}

	ImageView icon(int drawable) {
		ImageView view = new ImageView(getContext());
		int p = DDScreenUtils.toDip(10);
		view.setPadding(p, p, p, p);
		view.setImageResource(drawable);
		view.setLayoutParams(new LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45)));
		return view;
	}

	public void setActionView(View back) {
		left.addView(back, 0);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void addLeftView(int mid, View view) {
		add(left, mid, view);
	}

	public void addMenu(int mid, View view) {
		add(right, mid, view);
	}

	public void addCustomerMenu(int mid, View view) {
		add(right, mid, view);
	}

	private void add(LinearLayout side, final int mid, View view) {
		side.addView(view);
		view.setId(mid);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenuClick(mid, v);
			}
		});
	}
}
