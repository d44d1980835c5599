/*
 * Pages one member's timeline from seekhelp/page_more into a list shown through HomePageAdapter.
 * The activity registers itself as the list's load callback before firstLoad. onLoadData asks for
 * PAGE_COUNT rows, from offset 0 on a refresh or from the count already shown otherwise. Replies
 * replace or extend the adapter's rows and switch the list between its empty, data and failure
 * views.
 */
package com.alsavo.app.mc2;

import android.os.Bundle;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;

import java.util.ArrayList;

/** HOMEPAGE_DATA's member's (else the user's) posts, comments or likes: dataType 0, 2 or 3 (1: what others did on them). */
public class SeekhelpPageMoreActivity extends DDBaseActivity implements DataLoadListener<ListViewLayout> {
	private PageListDetailBean home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any load, since every request sends its dataType and memberId.
		home = (PageListDetailBean) getIntent().getSerializableExtra(SeekhelpUtil.HOMEPAGE_DATA);
		setContentView(R.layout.seekhelp2_page_layout, true);
		ListViewLayout list = (ListViewLayout) findViewById(R.id.sk_page_list);
		list.setListLoadCall(this);
		list.getListView().setAdapter(new HomePageAdapter(mContext, null));
		list.firstLoad();
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		actionBar.setActionView(getActionView(R.drawable.seekhelp2_navbar_back_selector));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {
		final DataAdapter<PageListDetailBean> adapter = (DataAdapter<PageListDetailBean>) listView.getListView().getMyAdapter();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/page_more");
		RequestParams params = new RequestParams();
		params.add("dataType", String.valueOf(home.dataType));
		params.add("memberId", home.memberId);
		// Offset example: with 10 rows shown, loading more sends start=10; a refresh sends 0 and
		// clears the old rows when the reply arrives.
		params.add("start", String.valueOf(isRefresh ? 0 : adapter.getCount()));
		params.add("count", String.valueOf(SeekhelpUtil.PAGE_COUNT));
		if (isRefresh) {
			listView.getListView().showRefreshProgress();
		}
		DDHttp.POST(builder.toString(), params, new ObjectRCB<ArrayList<PageListDetailBean>>() {
			@Override
			protected void onSuccess(ArrayList<PageListDetailBean> list) {
				// The reply can land after the screen is gone, and then no views are touched.
				if (activityIsNULL()) {
					return;
				}
				if (isRefresh) {
					// Clearing on arrival rather than before the request keeps the old rows
					// visible until the new page is in hand.
					adapter.clearData();
				} else if (list.isEmpty()) {
					DDToast.showToast(mContext, "没有更多数据");
				}
				adapter.appendData(list);
				if (adapter.isEmpty()) {
					listView.showEmpty();
				} else {
					listView.showData(true);
				}
				// A page shorter than PAGE_COUNT ends paging: 7 rows of 10 turns loading more off,
				// while exactly 10 leaves it on even if the next page is empty.
				listView.getListView().setPullLoadEnable(list.size() >= SeekhelpUtil.PAGE_COUNT);
			}

			@Override
			public void onError(NetCode netCode) {
				if (!activityIsNULL()) {
					// A network failure shows the list's failure view.
					listView.showFailure();
				}
			}

			@Override
			protected void onFail(int code, String msg) {
				if (!activityIsNULL()) {
					DDToast.showToast(mContext, msg);
					// A server refusal shows its message and the empty state instead.
					listView.showEmpty();
				}
			}
		});
	}
}
