/*
 * Turns timeline rows into padded single TextViews, each reading the member name, the TYPES word
 * for the row's dataType, then the post text with markup stripped. Rows given here are appended
 * once at construction; SeekhelpPageMoreActivity passes null and appends pages itself.
 */
package com.alsavo.app.mc2;

import android.content.Context;
import android.widget.TextView;

import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDScreenUtils;

import java.util.List;

/** A member's timeline: each row tells who posted, commented or liked, and the text. */
public class HomePageAdapter extends DataAdapter<PageListDetailBean> {
	/**
	 * Indexed by dataType directly, so dataType must be 0 to 3; dataType 1 puts an empty word
	 * between the name and the colon.
	 */
	private static final String[] TYPES = { "发帖", "", "评论", "赞了" };

	public HomePageAdapter(final Context context, List<PageListDetailBean> list) {
		super(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				TextView row = new TextView(context);
				int p = DDScreenUtils.toDip(12);
				row.setPadding(p, p, p, p);
				return new ViewHolder<PageListDetailBean>(row) {
					@Override
					protected void show(int position, PageListDetailBean detail) {
						((TextView) getView()).setText(detail.memberName + " " + TYPES[detail.dataType] + ": "
								+ SeekhelpUtil.contentReplace(detail.content));
					}
				};
			}
		});
		appendData(list);
	}
}
