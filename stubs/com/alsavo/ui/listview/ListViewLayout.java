// Stand-in for the maker's framework: a list with refresh by pulling down at the
// top, load-more at the bottom, a refresh progress and a failure or empty state.
package com.alsavo.ui.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavo.ui.utils.DDScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ListViewLayout extends FrameLayout {
	private final PullListView listView;
	private final LinearLayout refreshView;
	private final ProgressBar progressBar;
	private final TextView refreshTime;
	private final TextView stateView;
	private DataLoadListener<ListViewLayout> loadCall;
	private boolean netWorkData;

	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new PullListView(context);
		addView(listView);
		refreshView = new LinearLayout(context);
		refreshView.setOrientation(LinearLayout.VERTICAL);
		refreshView.setGravity(Gravity.CENTER_HORIZONTAL);
		refreshView.setVisibility(GONE);
		progressBar = new ProgressBar(context);
		refreshView.addView(progressBar);
		refreshTime = new TextView(context);
		refreshView.addView(refreshTime);
		addView(refreshView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		stateView = new TextView(context);
		stateView.setVisibility(GONE);
		addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setListLoadCall(DataLoadListener<ListViewLayout> loadCall) {
		this.loadCall = loadCall;
	}

	public void setProgressBarColor(int color) {
		progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
	}

	public PullListView getListView() {
		return listView;
	}

	public void setRefreshHeaderView(View header) {
		listView.addHeaderView(header);
	}

	public void firstLoad() {
		onRefresh();
	}

	public void onRefresh() {
		loadCall.onLoadData(this, true);
	}

	public boolean isNetWorkData() {
		return netWorkData;
	}

	public void updateRefreshTime(String time) {
		refreshTime.setText("上次更新 " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(time))));
	}

	public void showData(boolean isNetWork) {
		netWorkData = isNetWork;
		endLoading(null);
	}

	public void showFailure() {
		endLoading("加载失败");
	}

	public void showEmpty() {
		endLoading("暂无数据");
	}

	private void endLoading(String state) {
		listView.loading = false;
		listView.footer.setText("加载更多");
		refreshView.setVisibility(GONE);
		stateView.setText(state);
		stateView.setVisibility(state == null ? GONE : VISIBLE);
	}

	public class PullListView extends ListView implements AbsListView.OnScrollListener {
		private final TextView footer;
		private DataAdapter<?> myAdapter;
		private OnScrollListener scrollListener;
		private boolean pullLoad;
		private boolean loading;
		private float downY;

		PullListView(Context context) {
			super(context);
			footer = new TextView(context);
			footer.setGravity(Gravity.CENTER);
			footer.setPadding(0, DDScreenUtils.toDip(12), 0, DDScreenUtils.toDip(12));
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			super.setOnScrollListener(this);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			myAdapter = (DataAdapter<?>) adapter;
			super.setAdapter(adapter);
		}

		public DataAdapter<?> getMyAdapter() {
			return myAdapter;
		}

		public void setPullLoadEnable(boolean enable) {
			if (enable && !pullLoad) {
				addFooterView(footer);
			} else if (!enable && pullLoad) {
				removeFooterView(footer);
			}
			pullLoad = enable;
		}

		public void setPadding(int top, int bottom) {
			setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
		}

		@Override
		public void setOnScrollListener(OnScrollListener listener) {
			scrollListener = listener;
		}

		public int getScroll() {
			View first = getChildAt(0);
			return first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
		}

		public void showRefreshProgress() {
			stateView.setVisibility(GONE);
			refreshView.setVisibility(VISIBLE);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (scrollListener != null) {
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			if (pullLoad && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
		}

		private void loadMore() {
			if (!loading) {
				loading = true;
				footer.setText("正在加载…");
				loadCall.onLoadData(ListViewLayout.this, false);
			}
		}

		/** A drag of 80 dip or more downwards that ends at the top of the list refreshes it. */
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP && getScroll() <= 0
					&& event.getY() - downY >= DDScreenUtils.toDip(80)) {
				onRefresh();
			}
			return super.dispatchTouchEvent(event);
		}
	}
}
