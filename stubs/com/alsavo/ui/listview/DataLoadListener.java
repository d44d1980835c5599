// Stand-in for the maker's framework: asked by a list for a page of data.
package com.alsavo.ui.listview;

public interface DataLoadListener<T> {
	void onLoadData(T t, boolean isRefresh);
}
