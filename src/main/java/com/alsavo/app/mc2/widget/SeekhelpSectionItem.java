/*
 * A one-line section row: a padded TextView whose text is set to the section's name on each show.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.widget.TextView;

import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.DDScreenUtils;

public class SeekhelpSectionItem extends ViewHolder<SeekhelpSectionBean> {

	public SeekhelpSectionItem(Context context) {
		// The view itself is the holder's root, so show can cast getView straight to TextView.
		super(new TextView(context));
		int p = DDScreenUtils.toDip(12);
		getView().setPadding(p, p, p, p);
	}

	@Override
	protected void show(int position, SeekhelpSectionBean section) {
		((TextView) getView()).setText(section.name);
	}
}
