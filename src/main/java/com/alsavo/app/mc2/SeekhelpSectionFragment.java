/*
 * Shows the posts of one help section in a pull-to-refresh list under an action bar that fades in
 * as the header scrolls away. onCreate reads the section from the arguments. getContentView builds
 * two adapters, one for latest replies and one for latest topics, plus the section drop-down, then
 * schedules the first load. onLoadData picks the endpoint from isReplyList, shows a cached first
 * page on refresh, then fetches from the network. Row buttons go through operationListener, which
 * records the tapped row in cacheView and cacheBean so that onActivityResult and the praise and
 * delete paths can patch that row through resetItemView.
 */
package com.alsavo.app.mc2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.RequestCallBack;
import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpCommentBean;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.app.mc2.bean.SeekhelpListBean;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.app.mc2.widget.SeekHelpRefreshHeader;
import com.alsavo.app.mc2.widget.SeekhelpItem;
import com.alsavo.app.mc2.widget.SeekhelpSectionItem;
import com.alsavo.commons.bean.DDImage;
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
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.activity.DDBaseFragment;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.RoundImageView;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Acts as its own DataLoadListener, so the ListViewLayout calls onLoadData for the first load,
 * pull-to-refresh and pull-to-load.
 */
public class SeekhelpSectionFragment extends DDBaseFragment implements DataLoadListener<ListViewLayout> {

	@InjectByName
	private ListViewLayout seekhelp_list;
	@InjectByName
	private LinearLayout section_layout;
	@InjectByName
	private View section_shadow;
	@InjectByName
	private ListView section_list;
	@InjectByName
	private LinearLayout section_label;

	/**
	 * Shows the current list's name (mListBean.name) and opens the list-type popup when tapped;
	 * onScroll hides it, with menuCorner, while the header is in view.
	 */
	private TextView menuSwitch;
	private ImageView menuCorner;
	private ImageView menuUser;
	private ImageView menuSection;
	private ImageView menuEdit;

	/**
	 * Built on the first showMenuSwitch call and reused afterwards.
	 */
	private PopupWindow menuSwitchPop;
	/**
	 * Filled only from the cache in initMenuSection; section row clicks index into it by position,
	 * so it must hold the same items in the same order as sectionAdapter.
	 */
	private ArrayList<SeekhelpSectionBean> sectionList;
	private TextView menu_newreply;
	private TextView menu_reply_check;
	private TextView menu_newtopic;
	private TextView menu_topic_check;
	private Animation sectionShow;
	private Animation sectionHide;
	private DataAdapter newReplyAdapter;
	private DataAdapter newTopicAdapter;
	/**
	 * Chooses the endpoint in onLoadData. It must change together with the adapter on
	 * seekhelp_list, as both popup handlers do; true matches newReplyAdapter, which is attached
	 * first.
	 */
	private boolean isReplyList = true;
	private SeekHelpRefreshHeader headerView;
	private DataAdapter sectionAdapter;
	/**
	 * Its id goes into every list URL and its sort_id into the section cache key; it is
	 * dereferenced without null checks.
	 */
	private SeekhelpSectionBean mSection;

	// 头部
	private ImageView sk_main_header_bg;
	private ImageView sk_header_image;
	private TextView sk_header_name;
	private TextView sk_header_member_count;
	private TextView sk_header_topic_count;
	/**
	 * Last page loaded from the cache or the network. Menu ids 1000, 1002 and 1003 do nothing
	 * while it is null, and resetItemView replaces entries in its list.
	 */
	private SeekhelpListBean mListBean;
	/**
	 * Set by operationListener on every row tap and read later by onActivityResult and the delete
	 * dialog, so they always refer to the last row tapped.
	 */
	private SeekhelpItem cacheView;
	private SeekhelpDetailBean cacheBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate. The fragment must be created with SECTION_DATA in its
		// arguments, since later code uses mSection without checking.
		mSection = (SeekhelpSectionBean) getArguments().getSerializable(SeekhelpUtil.SECTION_DATA);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View root = DDUIApplication.getView(R.layout.seekhelp2_main);
		Injection.init(this, root);

		// Both adapters build the same row type but keep separate data, so switching lists keeps
		// each list's rows without reloading them.
		newReplyAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpItem(getActivity(), operationListener);
			}

		});
		newTopicAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpItem(getActivity(), operationListener);
			}
		});

		sectionShow = AnimationUtils.loadAnimation(mContext, R.anim.seekhelp2_section_menushow);
		sectionHide = AnimationUtils.loadAnimation(mContext, R.anim.seekhelp2_section_menuhide);

		seekhelp_list.setListLoadCall(this);
		seekhelp_list.setProgressBarColor(DDConfig.menu.mainColor.getColor());
		// Starts on the reply list, matching isReplyList = true. Pull-to-load stays off until a
		// response returns a full page.
		seekhelp_list.getListView().setAdapter(newReplyAdapter);
		seekhelp_list.getListView().setPullLoadEnable(false);

		// Scroll distance over which the bar fades from clear to opaque.
		final int headerTop = DDScreenUtils.toDip(190);
		seekhelp_list.getListView().setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Between 0 and headerTop the title is hidden and the shadow icons are used; past
				// headerTop the normal icons are used and the bar is opaque. A negative scroll
				// matches neither branch and leaves the views unchanged. menuUser is touched only
				// when logged out, so an avatar set by resetUserInfo is kept.
				int top = seekhelp_list.getListView().getScroll();
				if (top >= 0 && top <= headerTop) {
					menuSwitch.setVisibility(View.GONE);
					menuCorner.setVisibility(View.GONE);
					if (!DDUserSharePreference.getSp().isLogin()) {
						menuUser.setImageResource(R.drawable.seekhelp2_user_center_shadow);
					}
					menuSection.setImageResource(R.drawable.seekhelp2_menu_section_shadow);
					menuEdit.setImageResource(R.drawable.seekhelp2_menu_edit_shadow);
					// Scales the bar's alpha with scroll distance: 0 at the top and 255 at
					// headerTop. With headerTop at 190 dip and top halfway (95 dip), alpha is
					// 95*255/190 = 127.
					actionBar.getBackground().setAlpha((top * 255) / headerTop);
				} else if (top > headerTop) {
					menuSwitch.setVisibility(View.VISIBLE);
					menuCorner.setVisibility(View.VISIBLE);
					if (!DDUserSharePreference.getSp().isLogin()) {
						menuUser.setImageResource(R.drawable.seekhelp2_user_center_nor);
					}
					menuSection.setImageResource(R.drawable.seekhelp2_menu_section_nor);
					menuEdit.setImageResource(R.drawable.seekhelp2_menu_edit_nor);
					actionBar.getBackground().setAlpha(255);
				}
			}
		});

		headerView = new SeekHelpRefreshHeader(mContext, R.layout.seekhelp2_main_header);
		seekhelp_list.setRefreshHeaderView(headerView);
		initHeader();

		initMenuSection();

		// 延迟首次加载
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				seekhelp_list.firstLoad();
			}
		}, 100);
		return root;
	}

	@Override
	protected void initActionBar() {
		// Alpha starts at 0 to match a list scrolled to the top; onScroll raises it from there.
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		actionBar.getBackground().setAlpha(0);
		actionBar.setActionView(getActionView(R.drawable.seekhelp2_navbar_back_selector));

		// 用户中心
		menuUser = getMenuView(new RoundImageView(mContext, null));
		menuUser.setImageResource(R.drawable.seekhelp2_user_center_nor);
		// Menu ids 1000, 1002 and 1003 are handled in onMenuClick. The left view 1004 has no case
		// there because menuSwitch has its own click listener.
		actionBar.addMenu(1000, menuUser);

		// 切换最新
		LinearLayout menuRoot = new LinearLayout(mContext);
		menuRoot.setOrientation(LinearLayout.HORIZONTAL);
		menuSwitch = new TextView(mContext);
		menuSwitch.setTextSize(16);
		menuSwitch.setSingleLine();
		// Capped at 40% of the screen width and ellipsized at the end, so a long section name
		// cannot push the other bar views aside.
		menuSwitch.setMaxWidth((int) (DDScreenUtils.WIDTH * 0.4));
		menuSwitch.setEllipsize(TruncateAt.END);
		menuSwitch.setTextColor(Color.WHITE);
		menuSwitch.setPadding(DDScreenUtils.toDip(10), 0, 0, 0);
		menuSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuSwitch();
			}
		});
		menuRoot.addView(menuSwitch);
		menuCorner = new ImageView(mContext);
		LayoutParams cp = new LayoutParams(DDScreenUtils.toDip(8), DDScreenUtils.toDip(8));
		cp.gravity = Gravity.BOTTOM;
		menuCorner.setImageResource(R.drawable.seekhelp2_menu_icon_nor);
		menuRoot.addView(menuCorner, cp);
		actionBar.addLeftView(1004, menuRoot);

		// 切换版块
		menuSection = getMenuView(new ImageView(mContext));
		// The shadow variants match the initially transparent bar; onScroll swaps them as the bar
		// fills in.
		menuSection.setImageResource(R.drawable.seekhelp2_menu_section_shadow);
		actionBar.addCustomerMenu(1003, menuSection);

		// 编辑
		menuEdit = getMenuView(new ImageView(mContext));
		menuEdit.setImageResource(R.drawable.seekhelp2_menu_edit_shadow);
		actionBar.addCustomerMenu(1002, menuEdit);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case 1000:
			// 用户中心
			if (mListBean != null) {
				if (DDUserSharePreference.getSp().isLogin()) {
					Intent homePage = new Intent(mActivity, SeekhelpPageActivity.class);
					startActivity(homePage);
				} else {
					DDController.goToLogin(mActivity);
					DDToast.showToast(mContext, "请登录后再操作");
				}
			}
			break;
		case 1002:
			// 编辑
			if (mListBean != null) {
				if (DDUserSharePreference.getSp().isLogin()) {
					Intent publish = new Intent(mActivity, SeekhelpPublishActivity.class);
					publish.putExtra(SeekhelpUtil.SECTION_DATA, mSection);
					startActivityForResult(publish, 2001);
				} else {
					DDToast.showToast(mContext, "请登录后再操作");
					DDController.goToLogin(mActivity);
				}
			}
			break;
		case 1003:
			// 切换版块
			if (mListBean != null) {
				// Toggles the section panel; it counts as shown until the hide animation ends.
				if (section_layout.isShown()) {
					sectionListHide();
				} else {
					sectionListShow();
				}
			}
			break;
		}
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	// 切换列表弹框和逻辑部分
	private void initMenuSwitch() {
		// Builds the popup once; showMenuSwitch calls this only while menuSwitchPop is null.
		View popRoot = mActivity.getLayoutInflater().inflate(R.layout.seekhelp2_menu_switch, null, false);
		menu_newreply = (TextView) popRoot.findViewById(R.id.seekhelp2_menu_newreply);
		menu_reply_check = (TextView) popRoot.findViewById(R.id.seekhelp2_menu_reply_check);
		menu_newtopic = (TextView) popRoot.findViewById(R.id.seekhelp2_menu_newtopic);
		menu_topic_check = (TextView) popRoot.findViewById(R.id.seekhelp2_menu_topic_check);
		// Width comes from DDScreenUtils.to320(113). The popup is focusable, and the touch
		// listener below also dismisses it.
		menuSwitchPop = new PopupWindow(popRoot, DDScreenUtils.to320(113), LayoutParams.WRAP_CONTENT, true);
		// Any touch on the popup content dismisses it. Returning false lets the touch still reach
		// the row click listeners.
		popRoot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (menuSwitchPop != null && menuSwitchPop.isShowing()) {
					menuSwitchPop.dismiss();
				}
				return false;
			}
		});

		// Restores the collapsed arrow however the popup was closed.
		menuSwitchPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				menuCorner.setImageResource(R.drawable.seekhelp2_menu_icon_nor);
			}
		});

		menu_newreply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu_reply_check.setVisibility(View.VISIBLE);
				menu_topic_check.setVisibility(View.INVISIBLE);
				// The adapter is attached before onRefresh because onLoadData reads the target
				// adapter from the list view. A refresh runs only when this list is empty;
				// otherwise the rows already loaded are shown again.
				seekhelp_list.getListView().setAdapter(newReplyAdapter);
				isReplyList = true;

				if (newReplyAdapter.isEmpty()) {
					seekhelp_list.onRefresh();
				}
				menuSwitchPop.dismiss();
			}
		});
		menu_newtopic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu_topic_check.setVisibility(View.VISIBLE);
				menu_reply_check.setVisibility(View.INVISIBLE);
				seekhelp_list.getListView().setAdapter(newTopicAdapter);
				isReplyList = false;
				if (newTopicAdapter.isEmpty()) {
					seekhelp_list.onRefresh();
				}
				menuSwitchPop.dismiss();
			}
		});
	}

	/**
	 * Three states: not built (build and show), showing (dismiss), hidden (show again). The x
	 * offset is the title's screen x plus 10 dip; for example, a title at x = 40 px with toDip(10)
	 * = 20 px opens the popup 60 px from the left of the bar.
	 */
	private void showMenuSwitch() {
		int[] location = new int[2];
		menuSwitch.getLocationOnScreen(location);
		int paddingLeft = location[0] + DDScreenUtils.toDip(10);
		if (menuSwitchPop == null) {
			initMenuSwitch();
			menuCorner.setImageResource(R.drawable.seekhelp2_menu_icon_exp);
			menuSwitchPop.showAsDropDown(actionBar, paddingLeft, 0);
		} else if (menuSwitchPop.isShowing()) {
			menuSwitchPop.dismiss();
		} else {
			menuCorner.setImageResource(R.drawable.seekhelp2_menu_icon_exp);
			menuSwitchPop.showAsDropDown(actionBar, paddingLeft, 0);
		}
	}

	/**
	 * Square 45 dip button with 10 dip padding on each side, leaving 25 dip for the icon.
	 */
	private ImageView getMenuView(ImageView v) {
		LayoutParams lp = new LayoutParams(DDScreenUtils.toDip(45), DDScreenUtils.toDip(45));
		int p = DDScreenUtils.toDip(10);
		v.setPadding(p, p, p, p);
		v.setLayoutParams(lp);
		return v;
	}

	private void initMenuSection() {
		sectionAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpSectionItem(mContext);
			}
		});

		section_shadow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sectionListHide();
			}
		});

		// The section list comes only from the cache entry keyed by CACHE_SECTION_LIST plus
		// sort_id. With no entry, sectionList stays null and the panel is empty.
		DDCacheBean cache = DDCacheUtils.readCache(db, SeekhelpUtil.CACHE_SECTION_LIST + mSection.sort_id);
		if (cache != null) {
			Type listType = new TypeToken<ArrayList<SeekhelpSectionBean>>() {
			}.getType();
			sectionList = DDJsonUtils.getGson().fromJson(cache.getData(), listType);
			sectionAdapter.appendData(sectionList);
		}

		section_list.setAdapter(sectionAdapter);
		section_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the panel, then asks the host to switch sections; the cast needs the host
				// to be a SeekhelpSectionActivity.
				sectionListHide();
				((SeekhelpSectionActivity) getActivity()).switchSection(sectionList.get(position));
			}
		});
	}

	private void initHeader() {
		// Header views are looked up in the refresh header, not in the fragment root.
		sk_main_header_bg = (ImageView) headerView.findViewById(R.id.sk_main_header_bg);
		sk_header_image = (ImageView) headerView.findViewById(R.id.sk_header_image);
		sk_header_name = (TextView) headerView.findViewById(R.id.sk_header_name);
		sk_header_member_count = (TextView) headerView.findViewById(R.id.sk_header_member_count);
		sk_header_topic_count = (TextView) headerView.findViewById(R.id.sk_header_topic_count);
	}

	private void showHeader(SeekhelpListBean sectionDetail) {
		// A missing background or avatar is passed as an empty URL instead of dereferencing null.
		// The background is requested square at screen width and the avatar at size 100.
		String headerBgUrl;
		if (sectionDetail.background == null) {
			headerBgUrl = "";
		} else {
			headerBgUrl = sectionDetail.background.getImageUrl(DDScreenUtils.WIDTH, DDScreenUtils.WIDTH);
		}
		DDImageLoader.loadImage(headerBgUrl, sk_main_header_bg, new DDImageConfig(R.drawable.seekhelp2_section_page_bg,
				R.drawable.seekhelp2_section_page_bg), DDFirstFadeInDisplay.getDefaultListener());
		DDImageLoader.loadImage(sectionDetail.avatar == null ? "" : sectionDetail.avatar.getImageUrl(100), sk_header_image, //
				new DDImageConfig(R.drawable.seekhelp2_default_logo, R.drawable.seekhelp2_default_logo),//
				DDFirstFadeInDisplay.getDefaultListener());
		sk_header_name.setText(sectionDetail.name);
		sk_header_member_count.setText("成员" + sectionDetail.memberTotal);
		sk_header_topic_count.setText("话题" + sectionDetail.seekhelpTotal);
	}

	@Override
	public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {

		@SuppressWarnings("unchecked")
		final DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();

		// Path is seekhelp/{app id} followed by /latest_comment or /seekhelp, then
		// ?section_id={id}, with start and count added as key-value pairs. For example, a
		// load-more on a list with 40 rows sends start 40, and a refresh sends start 0.
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/");
		builder.add(String.valueOf(DDConfig.appConfig.appInfo.id));
		if (isReplyList) {
			builder.add("/latest_comment");
		} else {
			builder.add("/seekhelp");
		}
		builder.add("?section_id=" + mSection.id);
		builder.add("start", isRefresh ? "0" : adapter.getCount());
		builder.add("count", SeekhelpUtil.PAGE_COUNT);
		// The full URL, including start, is also the cache key, so each section and list type
		// caches its own first page.
		final String url = builder.toString();

		// 设置下拉刷新进度条
		if (isRefresh) {
			listView.getListView().showRefreshProgress();
		}

		// 从数据库中读取缓存
		if (isRefresh && !listView.isNetWorkData()) {
			DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
			if (cacheBean != null) {
				String cacheData = DDJsonUtils.parseJsonBykey(cacheBean.getData(), "data");
				mListBean = DDJsonUtils.parseBean(cacheData, SeekhelpListBean.class);
				if (mListBean != null) {
					menuSwitch.setText(mListBean.name);
					ArrayList<SeekhelpDetailBean> tempList = mListBean.getList();
					if (tempList != null && tempList.size() > 0) {
						adapter.clearData();
						adapter.appendData(tempList);
						showHeader(mListBean);
						listView.updateRefreshTime(cacheBean.getSavetime());
						listView.showData(false);
					}
				}
			}
		}

		// On refresh the rows are cleared only when the response arrives, so cached rows stay
		// visible until then. getData() is saved under url, the key the cache read uses. An empty
		// page on load-more only shows a toast and leaves the rows as they are.
		DDHttp.GET(url, new ObjectRCB<SeekhelpListBean>() {
			@Override
			public void onSuccess(SeekhelpListBean ts) {
				if (activityIsNULL() || ts == null) {
					return;
				}
				mListBean = ts;
				menuSwitch.setText(mListBean.name);
				ArrayList<SeekhelpDetailBean> tempList = ts.getList();
				if (!isRefresh && tempList.size() == 0) {
					DDToast.showToast(mContext, "没有更多数据");
				} else {
					if (isRefresh) {
						listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
						DDCacheUtils.saveCache(db, new DDCacheBean(url, getData()));
						adapter.clearData();
					}
					adapter.appendData(ts.getList());
				}
				// The header and title are updated from every successful response, including an
				// empty load-more.
				showHeader(ts);
				listView.showData(true);
				// A page shorter than PAGE_COUNT is taken as the last one, so pull-to-load is
				// turned off; a full page keeps it on.
				listView.getListView().setPullLoadEnable(tempList.size() >= SeekhelpUtil.PAGE_COUNT);
			}

			@Override
			public void onError(NetCode netCode) {
				// A network error shows the failure view. A server failure shows the empty view;
				// with NO_ACCESS_TOKEN it also clears the stored user and opens login.
				if (activityIsNULL()) {
					return;
				}
				listView.showFailure();
			}

			@Override
			protected void onFail(int code, String msg) {
				if (activityIsNULL()) {
					return;
				}
				if (TextUtils.equals(msg, "NO_ACCESS_TOKEN")) {
					DDUserSharePreference.getSp().clear();
					DDToast.showToast(mContext, "请重新登录");
					listView.showEmpty();
					DDController.goToLogin(mActivity);
				} else {
					DDToast.showToast(mContext, msg);
					listView.showEmpty();
				}
			}
		});
	}

	/**
	 * Consumes only the ACTION_DOWN of back while the section panel is shown; the matching
	 * ACTION_UP returns false.
	 */
	public boolean onKeyBack(KeyEvent event) {
		if (section_layout.isShown() && event.getAction() == KeyEvent.ACTION_DOWN) {
			sectionListHide();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the user on every resume, so a login or avatar change made on another screen
		// shows in the bar.
		resetUserInfo();
	}

	protected void resetUserInfo() {
		DDUserBean userBean = DDUserSharePreference.getSp().getUser();
		// Falls back to the default icon when there is no stored user or the user has no avatar.
		if (userBean == null || userBean.avatar == null) {
			menuUser.setImageResource(R.drawable.seekhelp2_user_center_nor);
		} else {
			DDImageLoader.loadImage(userBean.avatar == null ? "" : userBean.avatar.getImageUrl(50), menuUser,
					new DDImageConfig(R.drawable.seekhelp2_user_center_nor, R.drawable.seekhelp2_user_center_nor), null);
		}
	}

	/**
	 * The shadow is made visible first so that it takes taps outside the panel while it is open.
	 */
	private void sectionListShow() {
		section_shadow.setVisibility(View.VISIBLE);
		section_layout.startAnimation(sectionShow);
		section_layout.setVisibility(View.VISIBLE);
	}

	private void sectionListHide() {
		// The panel and shadow become GONE only when the animation ends, so
		// section_layout.isShown() stays true during the hide animation.
		section_layout.startAnimation(sectionHide);
		sectionHide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				section_layout.setVisibility(View.GONE);
				section_shadow.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2000:
			// 提问详情
			if (resultCode == 2003) {
				// 删除
				resetItemView(cacheView, cacheBean, true);
			} else {
				SeekhelpDetailBean detail = (SeekhelpDetailBean) data
						.getSerializableExtra(SeekhelpUtil.SEEKHELP_DATA);
				resetItemView(cacheView, detail, false);
			}
			break;
		case 2002:
			// 评论
			if (resultCode == 2002) {
				SeekhelpCommentBean comment = (SeekhelpCommentBean) data.getSerializableExtra(SeekhelpUtil.COMMENT_DATA);
				DDUserBean user = DDUserSharePreference.getSp().getUser();
				// The returned comment is filled in with the current user's avatar, id and name,
				// then counted and appended to the tapped post before its row is redrawn.
				comment.memberAvatar = user.avatar;
				comment.memberId = user.memberId;
				comment.memberName = user.memberName;

				cacheBean.commentNum += 1;
				cacheBean.getCommentList().add(comment);
				resetItemView(cacheView, cacheBean, false);
			}
			break;
		case 2001:
			// Refreshes after the publish screen returns, whatever its result code.
			seekhelp_list.onRefresh();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each clickable row view carries its SeekhelpItem as its tag, which gives both the row and
	 * its bean.
	 */
	private OnClickListener operationListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			cacheView = (SeekhelpItem) v.getTag();
			cacheBean = cacheView.getData();
			switch (v.getId()) {
			case R.id.sk_item_layout:
				// 详情
				Intent detail = new Intent(mActivity, SeekhelpDetailActivity.class);
				detail.putExtra(SeekhelpUtil.SEEKHELP_DATA, cacheBean);
				startActivityForResult(detail, 2000);
				break;
			case R.id.ll_item_section:
				// 版块
				break;
			default:
				// 以下为需要登录的操作
				if (DDUserSharePreference.getSp().isLogin()) {
					switch (v.getId()) {
					case R.id.ll_comment_layout:
						// 评论
						Intent comment = new Intent(mActivity, SeekhelpCommentCreateActivity.class);
						SeekhelpCommentBean data = new SeekhelpCommentBean();
						data.cid = cacheBean.id;
						data.commentType = "main";
						data.sortId = cacheBean.sortId;
						comment.putExtra(SeekhelpUtil.COMMENT_DATA, data);
						startActivityForResult(comment, 2002);
						break;
					case R.id.ll_delete_layout:
						// 删除
						final DDAlert dialog = new DDAlert(getActivity());
						dialog.setTitle("提示");
						dialog.setMessage("确定要删除该帖子吗?");
						dialog.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Sends the delete and removes the row at once; the request's
								// outcome only shows a toast.
								postDelete(cacheBean);
								resetItemView(cacheView, cacheBean, true);
							}
						});
						dialog.addButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						break;
					case R.id.ll_praise_layout:
						// 点赞
						if (cacheBean.is_joint) {
							cacheBean.is_joint = false;
							cancelPraise(cacheBean.id);
							cacheBean.jointNum -= 1;
							if (cacheBean.jointNum < 0) {
								cacheBean.jointNum = 0;
							}
						} else {
							cacheBean.is_joint = true;
							postPraise(cacheBean.id);
							cacheBean.jointNum += 1;
						}
						resetItemView(cacheView, cacheBean, false);
						break;
					case R.id.ll_share_layout:
						// 分享
						DDImage img = null;
						// The title is the first 20 characters of the cleaned content and the text
						// is all of it; for 35 characters the title is characters 0 to 19. The
						// first content image, at size 200, is used when there is one.
						if (cacheBean != null && !cacheBean.content.isEmpty()) {
							if (cacheBean.getContentImg() != null && cacheBean.getContentImg().size() > 0) {
								img = cacheBean.getContentImg().get(0);
							}
							String str = SeekhelpUtil.contentReplace(cacheBean.content);
							int end = str.length() > 20 ? 20 : str.length();
							DDController.share(mActivity, str.substring(0, end), str,
									DDConfig.appConfig.appInfo.shareUrl, (img != null ? img.getImageUrl(200) : ""),
									"");
						}
						break;
					}
				} else {
					DDToast.showToast(mContext, "请登录后再操作");
					DDController.goToLogin(mActivity);
				}
				break;
			}
		}
	};

	private void postDelete(SeekhelpDetailBean detail) {
		// The access token goes into the URL path as seekhelp/delete/{id}/{token}.
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/delete/");
		builder.add(detail.id);
		builder.add("/");
		builder.add(token);

		DDHttp.GET(builder.toString(), new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String data) {
				// Parses the reply into a ResultBean and compares its code with RESULT_OK. A parse
				// exception goes to onError, which goes to onFail, so every failure ends in a
				// toast.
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
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				DDToast.showToast(mContext, "删除成功");
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	private void postPraise(String cid) {
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		// Sent as a POST with contentId, accessToken and jointType "main".
		builder.add("seekhelp/joint/create");
		RequestParams params = new RequestParams();
		params.put("contentId", cid);
		params.put("accessToken", token);
		params.put("jointType", "main");

		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String data) {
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
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				DDToast.showToast(mContext, "点赞成功");
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	/**
	 * Same request shape as postPraise but against the delete endpoint; success is silent and only
	 * failures show a toast.
	 */
	private void cancelPraise(String cid) {
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/joint/delete");
		RequestParams params = new RequestParams();
		params.add("contentId", cid);
		params.add("accessToken", token);
		params.add("jointType", "main");

		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String data) {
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
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void resetItemView(SeekhelpItem item, final SeekhelpDetailBean detail, final boolean isDelete) {
		// A delete removes the bean from whichever adapter is showing. An update writes the bean
		// into its row and replaces the entry with the same id in mListBean and in the adapter,
		// whose other rows stay.
		if (isDelete) {
			DataAdapter adapter = (DataAdapter) seekhelp_list.getListView().getMyAdapter();
			adapter.removeItem(detail);
		} else {
			// Passes position 0 to the row's setData.
			item.setData(0, detail);
			for (int i = 0; i < mListBean.getList().size(); i++) {
				if (TextUtils.equals(mListBean.getList().get(i).id, detail.id)) {
					mListBean.getList().set(i, detail);
				}
			}
			DataAdapter adapter = (DataAdapter) seekhelp_list.getListView().getMyAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (TextUtils.equals(((SeekhelpDetailBean) adapter.getItem(i)).id, detail.id)) {
					adapter.setItem(i, detail);
				}
			}
		}
	}
}
