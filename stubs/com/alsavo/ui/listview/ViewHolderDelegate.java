// Stand-in for the maker's framework: makes the rows of a DataAdapter.
package com.alsavo.ui.listview;

public interface ViewHolderDelegate {
	ViewHolder getItemView();
}
