// Stand-in for the maker's framework: a list's items, shown by ViewHolder rows.
package com.alsavo.ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter<T> extends BaseAdapter {
	private final ViewHolderDelegate delegate;
	private final ArrayList<T> list = new ArrayList<T>();

	public DataAdapter(ViewHolderDelegate delegate) {
		this.delegate = delegate;
	}

	public void appendData(List<T> data) {
		if (data != null) {
			list.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	public void setItem(int position, T item) {
		list.set(position, item);
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		list.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder<T> holder = convertView == null ? delegate.getItemView() : (ViewHolder<T>) convertView.getTag();
		holder.setData(position, list.get(position));
		return holder.getView();
	}
}
