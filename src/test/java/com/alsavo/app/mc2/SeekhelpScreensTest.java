/*
 * Drives the app's screens under Robolectric against a local ApiServer stub. The server is created
 * once, its address is put into the api.host system property, and it is reseeded before every test
 * so each test starts from the same data. Replies arrive later than the calls that request them,
 * so waitFor polls, idling the main looper between checks. The helpers start activities, pop the
 * next started intent, find list rows by content prefix, and carry a child screen's result back to
 * its opener through open.
 */
package com.alsavo.app.mc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.app.mc2.bean.SeekhelpCommentBean;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ListViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** The screens from the start, against the stub server, fresh from its seed for each test. */
@RunWith(RobolectricTestRunner.class)
public class SeekhelpScreensTest {
	/**
	 * Text of post p12, written by member m1 in the seed; deleting p12 on the server removes this
	 * row.
	 */
	static final String MINE = "求推荐一款适合写代码的笔记本电脑,预算五千左右,谢谢大家";
	/**
	 * Static, so one server serves every test in the class.
	 */
	static ApiServer server;

	@Before
	public void seedServer() throws Exception {
		// Created only for the first test; later tests reuse it and just reseed.
		if (server == null) {
			server = new ApiServer(0);
			System.setProperty("api.host", "http://127.0.0.1:" + server.getPort() + "/");
		}
		server.seed();
	}

	/**
	 * Signs in as member m1; the tests pass token-m1 for a working session and expired for one the
	 * server rejects.
	 */
	static void signIn(String token) {
		DDUserBean user = new DDUserBean();
		user.memberId = "m1";
		user.memberName = "小林";
		DDUserSharePreference.getSp().saveUser(user, token);
	}

	/** Runs the main looper, letting the server answer, until condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 200 rounds of a 10 ms sleep plus 50 ms of looper time; after that the final
		// assert fails if the condition still does not hold.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(condition.call());
	}

	static void waitForToast(String text) throws Exception {
		// Matches only while this text is the latest toast.
		waitFor(() -> text.equals(getTextOfLatestToast()));
	}

	static String get(String path) throws Exception {
		// Reads a URL from the stub directly, bypassing the app, to check server state or to
		// change it behind the app's back.
		return new String(new URL(System.getProperty("api.host") + path).openStream().readAllBytes(), "UTF-8");
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume and makes it visible, so its
		// views exist and its onCreate requests have been sent when it returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static SeekhelpSectionActivity startSection() throws Exception {
		SeekhelpSectionActivity activity = start(SeekhelpSectionActivity.class, null);
		// The section list exists only once the fragment is in place, so list can still be null at
		// first.
		waitFor(() -> list(activity) != null && adapter(activity).getCount() > 0);
		return activity;
	}

	static Intent next(Activity from) {
		// The shadow hands out each started intent once, so each call consumes one.
		return shadowOf(from).getNextStartedActivity();
	}

	static ListViewLayout list(Activity activity) {
		// Section screens hold seekhelp_list, member pages sk_page_list.
		return (ListViewLayout) activity.findViewById(activity instanceof SeekhelpSectionActivity ? R.id.seekhelp_list
				: R.id.sk_page_list);
	}

	static DataAdapter<?> adapter(Activity activity) {
		return list(activity).getListView().getMyAdapter();
	}

	/**
	 * Builds a fresh row view for the first item whose content starts with prefix; returns null
	 * when there is none, which tests use to check that a row was removed.
	 */
	static View row(Activity activity, String prefix) {
		for (int i = 0; i < adapter(activity).getCount(); i++) {
			if (((SeekhelpDetailBean) adapter(activity).getItem(i)).content.startsWith(prefix)) {
				return adapter(activity).getView(i, null, null);
			}
		}
		return null;
	}

	static String row(Activity page, int position) {
		// For timeline adapters, whose rows are bare TextViews.
		return ((TextView) adapter(page).getView(position, null, null)).getText().toString();
	}

	static String text(View root, int id) {
		// Searches from the window root, so ids outside the given view are found too.
		return ((TextView) root.getRootView().findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for a TextView showing exactly this text; used for dialog buttons and the
	 * empty-state label.
	 */
	static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The start (README): prints the header and rows. */
	@Test
	public void start() throws Exception {
		signIn("token-m1");
		SeekhelpSectionActivity activity = startSection();
		View window = activity.getWindow().getDecorView();
		String header = text(window, R.id.sk_header_name) + " " + text(window, R.id.sk_header_member_count) + " "
				+ text(window, R.id.sk_header_topic_count);
		System.out.println(header);
		for (int i = 0; i < adapter(activity).getCount(); i++) {
			View row = adapter(activity).getView(i, null, null);
			System.out.println(text(row, R.id.sk_item_name) + ": " + text(row, R.id.sk_item_content) + " | "
					+ text(row, R.id.ll_praise_layout) + " " + text(row, R.id.ll_comment_layout));
		}
		assertEquals("电脑求助 成员3 话题12", header);
		// The first page holds exactly PAGE_COUNT rows of the seeded section.
		assertEquals(SeekhelpUtil.PAGE_COUNT, adapter(activity).getCount());
		assertEquals("阿美", text(adapter(activity).getView(0, null, null), R.id.sk_item_name));
	}

	@Test
	public void laterStartShowsTheCachedPageAndFailureShowsTheEmptyState() throws Exception {
		// The first start writes the section cache; the second, signed in with an expired token,
		// must still show rows.
		startSection();
		signIn("expired");
		SeekhelpSectionActivity activity = startSection();
		// A section id the stub does not know, so its load fails and leaves the empty state.
		SeekhelpSectionBean gone = new SeekhelpSectionBean();
		gone.id = "gone";
		gone.sort_id = "1";
		activity.switchSection(gone);
		waitForToast("版块不存在");
		assertNotNull(find(list(activity), "暂无数据"));
	}

	@Test
	public void pullDownRefreshesAndTheBottomLoadsMore() throws Exception {
		signIn("token-m1");
		SeekhelpSectionActivity activity = startSection();
		ListViewLayout.PullListView listView = list(activity).getListView();
		// Scrolling to the last row loads more; the section holds 12 posts, so 10 rows grow to 12.
		listView.setSelection(listView.getCount() - 1);
		waitFor(() -> adapter(activity).getCount() == 12);
		// praising a row of the second page keeps the first page's rows
		row(activity, "电脑没声音").findViewById(R.id.ll_praise_layout).performClick();
		// Liking a row of the second page must not reload the list.
		assertEquals(12, adapter(activity).getCount());

		get("seekhelp/delete/p12/token-m1");
		// p12 was just deleted on the server directly, so only a refresh can show it: 11 posts
		// remain, and the refresh brings back the first 10 without MINE.
		listView.setSelection(0);
		// A downward drag from y 10 to y 400 on the top row acts as pull-to-refresh.
		listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> adapter(activity).getCount() == 10 && row(activity, MINE) == null);

		// Loading more after the refresh brings the 11th post.
		listView.setSelection(listView.getCount() - 1);
		waitFor(() -> adapter(activity).getCount() == 11);
		listView.setSelection(0);
		// The short second page turned loading off; turning it back on forces one more load, which
		// returns nothing and shows the no-more toast.
		listView.setPullLoadEnable(true);
		listView.setSelection(listView.getCount() - 1);
		waitForToast("没有更多数据");
	}

	@Test
	public void titlePopupSwitchesToTheLatestTopics() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		((ViewGroup) activity.findViewById(1004)).getChildAt(0).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.seekhelp2_menu_newtopic).performClick();
		waitFor(() -> adapter(activity).getCount() > 0);
		assertEquals("小林", text(adapter(activity).getView(0, null, null), R.id.sk_item_name));
	}

	@Test
	public void sectionPanelPicksAnotherSectionAndBackClosesIt() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		activity.findViewById(1003).performClick();
		((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		waitFor(() -> row(activity, "水龙头") != null);
		// The header name follows the picked section.
		assertEquals("生活求助", text(list(activity), R.id.sk_header_name));

		activity.findViewById(1003).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.section_layout).getVisibility());
		// Back reaches the fragment through onKeyDown, which closes the open panel instead of the
		// screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> activity.findViewById(R.id.section_layout).getVisibility() == View.GONE);
	}

	@Test
	public void expiredTokenSignsOutAndAsksForLogin() throws Exception {
		// A rejected token ends the session: the user is signed out and the login action is the
		// next started intent.
		signIn("expired");
		SeekhelpSectionActivity activity = start(SeekhelpSectionActivity.class, null);
		waitForToast("请重新登录");
		assertFalse(DDUserSharePreference.getSp().isLogin());
		assertEquals(DDController.ACTION_LOGIN, next(activity).getAction());
	}

	@Test
	public void praiseShareAndDeleteOnRows() throws Exception {
		signIn("token-m1");
		SeekhelpSectionActivity activity = startSection();
		// Stub listing URL with count=1, read raw to check the like state and the section total on
		// the server.
		String list = "seekhelp/1/seekhelp?section_id=s1&start=0&count=1&accessToken=token-m1";
		row(activity, MINE).findViewById(R.id.ll_share_layout).performClick();
		// Sharing uses the first 20 characters of the content as the subject.
		assertEquals(MINE.substring(0, 20), next(activity).getStringExtra(Intent.EXTRA_SUBJECT));

		// Liking toggles the row at once and is then confirmed on the server: 1 to 2 and back to
		// 1.
		row(activity, MINE).findViewById(R.id.ll_praise_layout).performClick();
		assertEquals("已赞 2", text(row(activity, MINE), R.id.ll_praise_layout));
		waitFor(() -> get(list).contains("\"jointNum\":2,\"is_joint\":true"));
		row(activity, MINE).findViewById(R.id.ll_praise_layout).performClick();
		assertEquals("赞 1", text(row(activity, MINE), R.id.ll_praise_layout));
		waitFor(() -> get(list).contains("\"jointNum\":1,\"is_joint\":false"));

		// Another member's post hides delete, and a direct delete of p1 with m1's token is
		// refused.
		assertEquals(View.GONE, row(activity, "笔记本").findViewById(R.id.ll_delete_layout).getVisibility());
		assertTrue(get("seekhelp/delete/p1/token-m1").contains("只能删除自己的帖子"));
		row(activity, MINE).findViewById(R.id.ll_delete_layout).performClick();
		// Delete asks for confirmation in a dialog; the row goes at once, before the success
		// toast, and the server total drops to 11.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertNull(row(activity, MINE));
		waitForToast("删除成功");
		assertTrue(get(list).contains("\"seekhelpTotal\":11"));
	}

	@Test
	public void rowActionsAskSignedOutUsersToLogIn() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		row(activity, MINE).findViewById(R.id.ll_praise_layout).performClick();
		// Signed out, a row action shows a toast and starts login instead.
		assertEquals("请登录后再操作", getTextOfLatestToast());
		assertEquals(DDController.ACTION_LOGIN, next(activity).getAction());
	}

	interface Inside {
		void run(Activity activity) throws Exception;
	}

	/** Opens what a tap on a row's part starts, runs inside there and hands its result back. */
	static void open(SeekhelpSectionActivity list, String prefix, int part, Class<? extends Activity> type, Inside inside)
			throws Exception {
		// Clicks the part, starts the activity from the captured intent, then feeds its result
		// code and intent back to the list as a real result would arrive.
		row(list, prefix).findViewById(part).performClick();
		Intent request = next(list);
		Activity opened = start(type, request);
		inside.run(opened);
		waitFor(opened::isFinishing);
		shadowOf(list).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	@Test
	public void commentShowsOnTheRowWithTheNewCount() throws Exception {
		signIn("token-m1");
		SeekhelpSectionActivity activity = startSection();
		// After commenting on MINE, the row shows the new comment under the signed-in name, with a
		// count of 1.
		open(activity, MINE, R.id.ll_comment_layout, SeekhelpCommentCreateActivity.class, comment -> {
			((EditText) comment.findViewById(R.id.comment_edit_input)).setText("看看轻薄本");
			comment.findViewById(R.id.comment_submit).performClick();
		});
		assertEquals("评论成功", getTextOfLatestToast());
		assertEquals("小林: 看看轻薄本", text(row(activity, MINE), R.id.sk_item_comments));
		assertEquals("评论 1", text(row(activity, MINE), R.id.ll_comment_layout));
	}

	@Test
	public void commentRefusesEmptyTextNoConnectionAndServerFailureThenSendsAgain() throws Exception {
		signIn("token-m1");
		SeekhelpCommentBean post = new SeekhelpCommentBean();
		post.cid = "gone";
		post.commentType = "main";
		// Started directly with a comment on a post id the stub lacks, so the final send fails on
		// the server.
		Activity comment = start(SeekhelpCommentCreateActivity.class, new Intent().putExtra(SeekhelpUtil.COMMENT_DATA, post));
		View submit = comment.findViewById(R.id.comment_submit);
		submit.performClick();
		assertEquals(comment.getString(R.string.tip_no_content), getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.comment_edit_input)).setText("?");
		ConnectivityManager connectivity = (ConnectivityManager) comment.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the send stops locally with the no-connection tip; the network is
		// restored afterwards.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		submit.performClick();
		assertEquals(comment.getString(R.string.tip_no_connection), getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		submit.performClick();
		waitForToast("帖子不存在");
		// After the server failure, submit is clickable again for another try.
		assertTrue(submit.isClickable());
	}

	@Test
	public void detailHandsThePostBackAndItsDeleteDropsTheRow() throws Exception {
		signIn("token-m1");
		SeekhelpSectionActivity activity = startSection();
		// Opening the detail and backing out returns the post, and the row keeps its comment count
		// of 1.
		open(activity, "笔记本", R.id.sk_item_layout, SeekhelpDetailActivity.class, detail -> {
			assertEquals("老周: 先拔电池再试", text(detail.getWindow().getDecorView(), R.id.sk_item_comments));
			detail.finish();
		});
		assertEquals("评论 1", text(row(activity, "笔记本"), R.id.ll_comment_layout));
		// Deleting inside the detail ends it with result 2003, and the list then drops the row.
		open(activity, MINE, R.id.sk_item_layout, SeekhelpDetailActivity.class,
				detail -> detail.findViewById(R.id.ll_delete_layout).performClick());
		assertNull(row(activity, MINE));
	}

	@Test
	public void publishPostsToTheSectionAndTheListShowsIt() throws Exception {
		signIn("token-m1");
		SeekhelpSectionActivity activity = startSection();
		// The intent started by view 1002 is opened as the publish screen; an empty submit is
		// refused first.
		activity.findViewById(1002).performClick();
		Intent request = next(activity);
		Activity publish = start(SeekhelpPublishActivity.class, request);
		publish.findViewById(R.id.publish_submit).performClick();
		assertEquals(publish.getString(R.string.tip_no_content), getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.publish_input)).setText("显卡很吵");
		publish.findViewById(R.id.publish_submit).performClick();
		waitFor(publish::isFinishing);
		// RESULT_OK handed back makes the list reload and show the new post.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		waitFor(() -> row(activity, "显卡很吵") != null);
	}

	static SeekhelpPageActivity ownPage() throws Exception {
		signIn("token-m1");
		SeekhelpSectionActivity section = startSection();
		// The intent started by view 1000 opens m1's own page, whose timeline has 2 rows.
		section.findViewById(1000).performClick();
		SeekhelpPageActivity page = start(SeekhelpPageActivity.class, next(section));
		waitFor(() -> adapter(page).getCount() == 2);
		return page;
	}

	static SeekhelpPageActivity othersPage() throws Exception {
		SeekhelpSectionActivity section = startSection();
		// Another member's page is reached through a row's avatar and is ready once its header
		// shows that member.
		row(section, "笔记本").findViewById(R.id.sk_item_avatar).performClick();
		SeekhelpPageActivity page = start(SeekhelpPageActivity.class, next(section));
		waitFor(() -> "阿美".equals(text(list(page), R.id.mypage_header_name)));
		return page;
	}

	@Test
	public void ownAndOthersPagesShowHeaderTimelineAndMenu() throws Exception {
		SeekhelpPageActivity page = ownPage();
		assertEquals("小林", text(list(page), R.id.mypage_header_name));
		assertEquals("1", text(list(page), R.id.mypage_header_count));
		assertEquals("小林 发帖: " + MINE, row(page, 1));

		// a page whose timeline fails shows no cached timeline of another member's
		SeekhelpPageActivity unknown = start(SeekhelpPageActivity.class, new Intent().putExtra(SeekhelpUtil.MEMBER_ID, "m9"));
		waitForToast("用户不存在");
		assertEquals(0, adapter(unknown).getCount());

		SeekhelpPageActivity other = othersPage();
		// Another member's page hides the mine part, and their timeline has 7 rows.
		assertEquals(View.GONE, other.findViewById(R.id.mypage_mine_layout).getVisibility());
		waitFor(() -> adapter(other).getCount() == 7);
		assertEquals("阿美 发帖: 水龙头一直滴水怎么修", row(other, 0));
		other.findViewById(1001).performClick();
		// The posts entry of the menu opens the page-more list with the same 7 rows.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "他的发帖").performClick();
		SeekhelpPageMoreActivity posts = start(SeekhelpPageMoreActivity.class, next(other));
		waitFor(() -> adapter(posts).getCount() == 7);
	}

	@Test
	public void menuOpensPostsCommentsAndLikesAndMineOpensRelatedToMe() throws Exception {
		SeekhelpPageActivity page = ownPage();
		page.findViewById(1001).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		int[] buttons = { R.id.mypage_menu_seekhelp, R.id.mypage_menu_comment, R.id.mypage_menu_joint };
		Intent more = null;
		// Each menu button starts page-more with dataType 0, 2 and 3 in turn; the last intent, for
		// likes, is then opened.
		for (int i = 0; i < 3; i++) {
			page.findViewById(1001).performClick();
			menu.findViewById(buttons[i]).performClick();
			more = next(page);
			assertEquals(new int[] { 0, 2, 3 }[i], ((PageListDetailBean) more.getSerializableExtra(SeekhelpUtil.HOMEPAGE_DATA)).dataType);
		}
		SeekhelpPageMoreActivity likes = start(SeekhelpPageMoreActivity.class, more);
		waitFor(() -> adapter(likes).getCount() == 1);
		assertEquals("小林 赞了: 鼠标滚轮 上下乱跳", row(likes, 0));
		page.findViewById(1001).performClick();
		menu.findViewById(R.id.mypage_menu_cancel).performClick();
		assertFalse(menu.isShowing());

		page.findViewById(R.id.mypage_mine_layout).performClick();
		// Opening the related-to-me list hides the header count.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.mypage_header_count).getVisibility());
		// SeekhelpRelateMe sets dataType 1 itself, listing what others did on m1's posts.
		SeekhelpRelateMe relate = start(SeekhelpRelateMe.class, next(page));
		waitFor(() -> adapter(relate).getCount() == 1);
		assertEquals("老周 赞了: " + MINE, row(relate, 0));
	}

	@Test
	public void avatarOpensUserCentreOrTheEnlargedAvatar() throws Exception {
		SeekhelpPageActivity own = ownPage();
		own.findViewById(R.id.mypage_header_image).performClick();
		// The own avatar goes to the user centre; another member's avatar is shown enlarged and
		// closed by a tap.
		assertEquals(DDController.ACTION_USER_CENTER, next(own).getAction());

		SeekhelpPageActivity other = othersPage();
		other.findViewById(R.id.mypage_header_image).performClick();
		ImageView avatar = (ImageView) other.findViewById(R.id.sk_page_avatar);
		waitFor(() -> avatar.getDrawable() != null);
		assertEquals(View.VISIBLE, avatar.getVisibility());
		avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.GONE, avatar.getVisibility());

		// For m3 the enlarged avatar ends up hidden without any tap.
		SeekhelpPageActivity broken = start(SeekhelpPageActivity.class, new Intent().putExtra(SeekhelpUtil.MEMBER_ID, "m3"));
		waitFor(() -> "老周".equals(text(list(broken), R.id.mypage_header_name)));
		broken.findViewById(R.id.mypage_header_image).performClick();
		waitFor(() -> broken.findViewById(R.id.sk_page_avatar).getVisibility() == View.GONE);
	}
}
