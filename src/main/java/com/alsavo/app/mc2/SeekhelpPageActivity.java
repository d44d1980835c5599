/*
 * Shows a member's help timeline with a profile header, a relate-me count badge and a bottom menu
 * that opens lists of that member's posts, comments and likes. memberId comes from the intent and
 * falls back to the logged-in user's id. Comparing it with loginUser.memberId chooses between
 * own-page behaviour (header from the stored user, relate-me entry shown, token sent) and visitor
 * behaviour (a member/detail request, memberId sent, avatar zoom). onCreate registers this
 * activity as the list's DataLoadListener, so onLoadData serves both refreshes and pull-loads. A
 * refresh shows cached rows first, then replaces them with the network reply and saves that reply
 * to the cache. Scrolling fades the action bar in over the header height.
 */
package com.alsavo.app.mc2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DownloadCallBack;
import com.android.volley.RequestCallBack;
import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.app.mc2.widget.SeekHelpRefreshHeader;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.http.data.ResultBean;
import com.alsavo.image.DDImageConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.view.RoundImageView;
import com.alsavo.ui.zoomview.PhotoView;
import com.alsavo.ui.zoomview.PhotoViewAttacher;

import java.util.ArrayList;

public class SeekhelpPageActivity extends DDBaseActivity implements DataLoadListener<ListViewLayout> {
	/**
	 * Used as the loadBitmap tag and again in finish to cancel a pending large-avatar download.
	 */
	private static final String TAG = "biggerAvatar";
	private ListViewLayout homePageList;
	private SeekHelpRefreshHeader headerView;
	/**
	 * Falls back to the logged-in user's id when the intent carries none or an empty one; every
	 * own-page vs visitor choice compares against it.
	 */
	private String memberId;
	private TextView mypage_header_brife;
	private RoundImageView mypage_header_image;
	private TextView mypage_header_name;
	private Dialog menuDialog;
	private TextView mypage_header_count;
	private Button mypage_menu_seekhelp;
	private Button mypage_menu_comment;
	private Button mypage_menu_joint;
	private RelativeLayout mypage_mine_layout;
	private Button mypage_menu_cancel;
	/**
	 * The last parsed page, overwritten by the cache read and by each network reply.
	 */
	private ArrayList<PageListDetailBean> pageList;
	/**
	 * Full-screen zoom view over the page, made visible only while a visited member's avatar is
	 * shown large.
	 */
	private PhotoView biggerAvatar;
	/**
	 * Set only after member/detail succeeds; while it is null, avatar taps on a visitor page do
	 * nothing.
	 */
	private DDUserBean visitUser;
	private DDUserBean loginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekhelp2_page_layout, false);
		
		homePageList = (ListViewLayout) findViewById(R.id.sk_page_list);
		biggerAvatar = (PhotoView) findViewById(R.id.sk_page_avatar);
		
		memberId = getIntent().getStringExtra(SeekhelpUtil.MEMBER_ID);
		loginUser = DDUserSharePreference.getSp().getUser();
		if (TextUtils.isEmpty(memberId)) {
			memberId = loginUser.memberId;
		}
		// Starts with no data; onLoadData fills it through appendData and clears it on refresh.
		HomePageAdapter adapter = new HomePageAdapter(mContext, null);
		
		homePageList.setListLoadCall(this);
		homePageList.setProgressBarColor(DDConfig.menu.mainColor.getColor());
		// Pull-to-load stays off until a network reply returns a full page (see onSuccess).
		homePageList.getListView().setPullLoadEnable(false);
		homePageList.getListView().setAdapter(adapter);
		homePageList.getListView().setPadding(0, DDScreenUtils.toDip(10));
		// The scroll distance over which the action bar goes from transparent to opaque.
		final int headerTop = DDScreenUtils.toDip(250);
		homePageList.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with headerTop of 500, a scroll of 250 gives alpha 250*255/500 = 127;
				// past 500 alpha stays 255, and a negative scroll leaves it unchanged.
				int top = homePageList.getListView().getScroll();
				if (top >= 0 && top <= headerTop) {
					actionBar.getBackground().setAlpha(top * 255 / headerTop);
				} else if (top > headerTop) {
					actionBar.getBackground().setAlpha(255);
				}
			}
		});
		// Must exist before initHeaderView, which looks up the header widgets inside this view.
		headerView = new SeekHelpRefreshHeader(mContext, R.layout.seekhelp2_page_item_header);
		homePageList.setRefreshHeaderView(headerView);
		initHeaderView();
		// Runs after initHeaderView because setMenuListener attaches a listener to
		// mypage_mine_layout, which is found there.
		initMenuDlg();
		homePageList.firstLoad();
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		// Starts fully transparent; the scroll listener in onCreate raises the alpha.
		actionBar.getBackground().setAlpha(0);
		actionBar.setActionView(getActionView(R.drawable.seekhelp2_navbar_back_selector));
		// Menu id 1001 is matched in onMenuClick to toggle menuDialog.
		actionBar.addMenu(1001, getActionView(R.drawable.navbar_setting_selector));
	}

	private void initHeaderView() {
		mypage_header_image = (RoundImageView) headerView.findViewById(R.id.mypage_header_image);
		mypage_header_name = (TextView) headerView.findViewById(R.id.mypage_header_name);
		mypage_header_brife = (TextView) headerView.findViewById(R.id.mypage_header_brife);
		mypage_mine_layout = (RelativeLayout) headerView.findViewById(R.id.mypage_mine_layout);
		mypage_header_count = (TextView) headerView.findViewById(R.id.mypage_header_count);

		// The relate-me entry appears only on the user's own page.
		if (TextUtils.equals(memberId, loginUser.memberId)) {
			mypage_mine_layout.setVisibility(View.VISIBLE);
		} else {
			mypage_mine_layout.setVisibility(View.GONE);
		}

		mypage_header_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the own page the avatar opens the user center; on a visitor page it opens the
				// zoom view, but only once visitUser holds an avatar.
				if (TextUtils.equals(loginUser.memberId, memberId)) {
					DDController.goToUserCenter(mActivity);
				} else {
					if (visitUser == null || visitUser.avatar == null) {
						return;
					}
					showBiggerAvatar(biggerAvatar, visitUser.avatar.toString());
				}
			}
		});
		loadHeaderData();
	}

	private void loadHeaderData() {
		if (TextUtils.equals(memberId, loginUser.memberId)) {
			// The own header is filled from the stored user with no request; a null avatar passes
			// "" in place of a URL.
			DDImageLoader.loadImage((loginUser.avatar == null ? "" : loginUser.avatar.getImageUrl(80)), mypage_header_image, new DDImageConfig(R.drawable.seekhelp2_default_portrait, R.drawable.seekhelp2_default_portrait), null);
			mypage_header_name.setText(loginUser.memberName);
			mypage_header_brife.setText("");
		} else {
			DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
			builder.add("member/detail");
			RequestParams params = new RequestParams();
			params.add("accessToken", DDUserSharePreference.getSp().getToken());
			params.add("memberId", memberId);
			DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {

				@Override
				protected void onSuccess(DDUserBean t) {
					// Skips updates when the activity is gone or the reply has no body, leaving
					// visitUser null.
					if (activityIsNULL() || t == null) {
						return;
					}
					visitUser = t;
					DDImageLoader.loadImage((t.avatar == null ? "" : t.avatar.getImageUrl(80)), mypage_header_image, new DDImageConfig(R.drawable.seekhelp2_default_portrait, R.drawable.seekhelp2_default_portrait), null);
					mypage_header_name.setText(t.memberName);
					mypage_header_brife.setText("");
				}

				@Override
				public void onError(NetCode netCode) {
					// Network errors reuse onFail with code 0, so they show only a toast.
					onFail(0, netCode.codeStr);
				}

				@Override
				protected void onFail(int code, String msg) {
					DDToast.showToast(mContext, msg);
				}
			});
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		if (mid == 1001) {
			if (menuDialog.isShowing()) {
				menuDialog.dismiss();
			} else {
				menuDialog.show();
			}
		}
	}

	private void showBiggerAvatar(final ImageView view, String url) {
		// The zoom view is shown before the bitmap arrives and is hidden again if the download
		// fails.
		biggerAvatar.setVisibility(View.VISIBLE);
		DDImageLoader.loadBitmap(url, TAG, new DownloadCallBack<Bitmap>() {
			@Override
			public void getData(Bitmap data) {
				try {
					biggerAvatar.setImageBitmap(data);
					// Tapping the enlarged image hides the zoom view; the listener is attached
					// only after a bitmap is set.
					biggerAvatar.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {
							biggerAvatar.setVisibility(View.GONE);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			@Override
			public void progress(int progress) {
			}

			@Override
			public void onError(NetCode netCode) {
				biggerAvatar.setVisibility(View.GONE);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// After super.finish, the pending download is cancelled and the bitmap held by the zoom
		// view is recycled, then the reference is cleared so the view no longer points at a
		// recycled bitmap.
		DDImageLoader.cancel(TAG);
		Drawable drawable = biggerAvatar.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		biggerAvatar.setImageBitmap(null);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {
		// The cast relies on the adapter set in onCreate being a DataAdapter of
		// PageListDetailBean.
		final DataAdapter<PageListDetailBean> adapter = (DataAdapter<PageListDetailBean>) listView.getListView().getMyAdapter();

		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/timeline");

		RequestParams params = new RequestParams();
		// Visitor pages send memberId; the own page sends the access token in its place.
		if (!TextUtils.equals(memberId, loginUser.memberId)) {
			params.add("memberId", memberId);
		} else {
			params.add("accessToken", DDUserSharePreference.getSp().getToken());
		}
		// A refresh starts at 0 and a pull-load starts after the rows already shown; with 20 rows
		// loaded, start is 20.
		params.add("start", String.valueOf(isRefresh ? 0 : adapter.getCount()));
		params.add("count", String.valueOf(SeekhelpUtil.PAGE_COUNT));

		final String url = builder.toString();
		if(isRefresh){
			listView.getListView().showRefreshProgress();
		}
		// On the first refresh the cached response is shown before the network reply arrives; the
		// URL carries no params, so the cache key adds memberId to keep each member's apart.
		if (isRefresh && !listView.isNetWorkData()) {
			DDCacheBean cacheBean = DDCacheUtils.readCache(db, url + memberId);
			if (cacheBean != null) {
				// The cached badge count: 1 to 99 shows the number, 100 or more shows "99+", and 0
				// or less hides the badge.
				int count = SeekhelpUtil.getRelateMe(cacheBean.getData());
				if (count > 0 && count < 100) {
					mypage_header_count.setVisibility(View.VISIBLE);
					mypage_header_count.setText(String.valueOf(count));
				} else if (count >= 100) {
					mypage_header_count.setText("99+");
				} else {
					mypage_header_count.setVisibility(View.INVISIBLE);
				}
				pageList = SeekhelpUtil.parsePageList(cacheBean.getData());
				if (pageList != null) {
					adapter.appendData(pageList);
					listView.updateRefreshTime(cacheBean.getSavetime());
					listView.showData(false);
				}
			}
		}
		
		DDHttp.POST(url, params, new RequestCallBack<ResultBean>() {
			
			// Parses the raw reply into a ResultBean: RESULT_OK goes to onSuccess, any other code
			// goes to onFail, and a parse exception goes to onError with DATA_ERROR.
			@Override
			public void onResponse(String data) {
				if (activityIsNULL()) {
					return;
				}
				try {
					ResultBean bean = new ResultBean(data);
					if (bean.code == NetCode.RESULT_OK.code) {
						resultData = bean.data;
						onSuccess(bean.code, bean.msg, resultData);
					} else {
						onFail(bean.code, bean.msg);
					}
				} catch (Exception e) {
					onError(NetCode.DATA_ERROR);
				}

			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				if (activityIsNULL()) {
					return;
				}
				pageList = SeekhelpUtil.parsePageList(data);
				if (pageList != null) {
					// A refresh is applied even when it returns zero rows; a pull-load with zero
					// rows only shows the no-more toast.
					if (isRefresh || pageList.size() != 0) {
						if (isRefresh) {
							int count = SeekhelpUtil.getRelateMe(data);
							if (count > 0) {
								mypage_header_count.setVisibility(View.VISIBLE);
								mypage_header_count.setText(String.valueOf(count));
							} else {
								mypage_header_count.setVisibility(View.INVISIBLE);
							}
							listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
							// Saved under url + memberId, the same key the cache read uses, and
							// clearData drops the cached rows shown earlier, so they are replaced
							// rather than duplicated.
							DDCacheUtils.saveCache(db, new DDCacheBean(url + memberId, data));
							adapter.clearData();
						}
						adapter.appendData(pageList);
					} else {
						DDToast.showToast(mContext, "没有更多数据");
					}
					listView.showData(true);
					// A reply shorter than SeekhelpUtil.PAGE_COUNT means the last page was
					// reached, so pull-load is turned off.
					listView.getListView().setPullLoadEnable(pageList.size() >= SeekhelpUtil.PAGE_COUNT);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (activityIsNULL()) {
					return;
				}
				// A network failure shows the list's failure state, whereas a server-reported
				// failure (onFail) shows a toast and the empty state.
				listView.showFailure();
			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(mContext, msg);
				listView.showEmpty();
			}
		});

	}

	private void initMenuDlg() {
		// Inflated without a parent; the layout params passed to setContentView make the dialog
		// content as wide as the screen.
		View menuRoot = getLayoutInflater().inflate(R.layout.seekhelp2_menu_mypage_mine, null);
		menuDialog = new Dialog(mContext, R.style.ButtomDialog);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
		menuDialog.setContentView(menuRoot, params);
		menuDialog.setCancelable(true);
		menuDialog.setCanceledOnTouchOutside(true);

		mypage_menu_seekhelp = (Button) menuRoot.findViewById(R.id.mypage_menu_seekhelp);
		mypage_menu_comment = (Button) menuRoot.findViewById(R.id.mypage_menu_comment);
		mypage_menu_joint = (Button) menuRoot.findViewById(R.id.mypage_menu_joint);
		mypage_menu_cancel = (Button) menuRoot.findViewById(R.id.mypage_menu_cancel);

		setMenuListener();

		// The labels switch between own and visitor wording, matching the memberId check used
		// elsewhere.
		if (TextUtils.equals(memberId, loginUser.memberId)) {
			mypage_menu_seekhelp.setText("我的发帖");
			mypage_menu_comment.setText("我评论的");
			mypage_menu_joint.setText("我赞过的");
		} else {
			mypage_menu_seekhelp.setText("他的发帖");
			mypage_menu_comment.setText("他评论的");
			mypage_menu_joint.setText("他赞过的");
		}
		// Tapping the menu's background, outside its buttons, dismisses the dialog.
		menuRoot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
			}
		});
	}

	private void setMenuListener() {
		mypage_mine_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The badge is hidden as soon as the relate-me screen is opened.
				mypage_header_count.setVisibility(View.INVISIBLE);
				Intent relate = new Intent(mContext, SeekhelpRelateMe.class);
				startActivity(relate);
			}
		});
		mypage_menu_seekhelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three list entries differ only in dataType (0, 2 or 3), which is sent with
				// memberId to SeekhelpPageMoreActivity under HOMEPAGE_DATA.
				PageListDetailBean detail = new PageListDetailBean();
				detail.dataType = 0;
				detail.memberId = memberId;
				Intent pageList = new Intent(mContext, SeekhelpPageMoreActivity.class);
				pageList.putExtra(SeekhelpUtil.HOMEPAGE_DATA, detail);
				startActivity(pageList);
				menuDialog.dismiss();
			}
		});
		mypage_menu_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageListDetailBean detail = new PageListDetailBean();
				detail.dataType = 2;
				detail.memberId = memberId;
				Intent pageList = new Intent(mContext, SeekhelpPageMoreActivity.class);
				pageList.putExtra(SeekhelpUtil.HOMEPAGE_DATA, detail);
				startActivity(pageList);
				menuDialog.dismiss();
			}
		});
		mypage_menu_joint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PageListDetailBean detail = new PageListDetailBean();
				detail.dataType = 3;
				detail.memberId = memberId;
				Intent pageList = new Intent(mContext, SeekhelpPageMoreActivity.class);
				pageList.putExtra(SeekhelpUtil.HOMEPAGE_DATA, detail);
				startActivity(pageList);
				menuDialog.dismiss();
			}
		});
		mypage_menu_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
			}
		});
	}

}
