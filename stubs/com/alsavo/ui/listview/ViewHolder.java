// Stand-in for the maker's framework: a row view and the item that it shows.
package com.alsavo.ui.listview;

import android.view.View;

public abstract class ViewHolder<T> {
	private final View view;
	private T data;

	protected ViewHolder(View view) {
		this.view = view;
		view.setTag(this);
	}

	public View getView() {
		return view;
	}

	public T getData() {
		return data;
	}

	public void setData(int position, T data) {
		this.data = data;
		show(position, data);
	}

	protected abstract void show(int position, T data);
}
