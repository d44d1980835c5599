package com.alsavo.app.mc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.ui.context.DDUserSharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

public class SectionListTest extends SeekhelpTestBase {

	/** The start (README): signed in, the first section's header and posts; prints them and a picture. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void start() throws Exception {
		signIn("token-m1");
		SeekhelpSectionActivity activity = startSection();
		View header = activity.findViewById(R.id.sk_header_name).getRootView();
		System.out.println(text(header, R.id.sk_header_name) + " " + text(header, R.id.sk_header_member_count) + " "
				+ text(header, R.id.sk_header_topic_count));
		for (int i = 0; i < adapter(activity).getCount(); i++) {
			View row = adapter(activity).getView(i, null, list(activity).getListView());
			System.out.println(text(row, R.id.sk_item_name) + ": " + text(row, R.id.sk_item_content) + " | "
					+ text(row, R.id.ll_praise_layout) + " " + text(row, R.id.ll_comment_layout));
		}
		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/seekhelp-start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals("电脑求助成员3话题12", text(header, R.id.sk_header_name) + text(header, R.id.sk_header_member_count)
				+ text(header, R.id.sk_header_topic_count));
		assertEquals(SeekhelpUtil.PAGE_COUNT, adapter(activity).getCount());
		assertEquals("笔记本开机黑屏,风扇在转,怎么办?", text(row(activity, "笔记本"), R.id.sk_item_content));
	}

	@Test
	public void laterStartShowsTheCachedPageAndFailureShowsTheEmptyState() throws Exception {
		startSection();
		signIn("expired");
		SeekhelpSectionActivity activity = startSection();
		assertEquals("电脑求助", text(activity.getWindow().getDecorView(), R.id.sk_header_name));
		SeekhelpSectionBean gone = new SeekhelpSectionBean();
		gone.id = "gone";
		gone.sort_id = "1";
		activity.switchSection(gone);
		waitForToast("版块不存在");
		assertNotNull(find(list(activity), "暂无数据"));
	}

	@Test
	public void pullDownRefreshesAndTheBottomLoadsMore() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		ListView listView = list(activity).getListView();
		listView.setSelection(listView.getCount() - 1);
		waitFor(() -> adapter(activity).getCount() == 12);

		get("seekhelp/delete/p12/token-m1");
		listView.setSelection(0);
		listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> adapter(activity).getCount() == 10 && row(activity, "求推荐") == null);

		listView.setSelection(listView.getCount() - 1);
		waitFor(() -> adapter(activity).getCount() == 11);
		listView.setSelection(0);
		list(activity).getListView().setPullLoadEnable(true);
		listView.setSelection(listView.getCount() - 1);
		waitForToast("没有更多数据");
	}

	@Test
	public void titlePopupSwitchesToTheLatestTopics() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		((ViewGroup) activity.findViewById(1004)).getChildAt(0).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.seekhelp2_menu_newtopic).performClick();
		waitFor(() -> adapter(activity).getCount() > 0);
		assertEquals("求推荐", text(adapter(activity).getView(0, null, null), R.id.sk_item_content).substring(0, 3));
	}

	@Test
	public void sectionPanelPicksAnotherSectionAndBackClosesIt() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		activity.findViewById(1003).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.section_layout).getVisibility());
		((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		waitFor(() -> row(activity, "水龙头") != null);
		assertEquals("生活求助", text(activity.getWindow().getDecorView(), R.id.sk_header_name));

		activity.findViewById(1003).performClick();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> activity.findViewById(R.id.section_layout).getVisibility() == View.GONE);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void expiredTokenSignsOutAndAsksForLogin() throws Exception {
		signIn("expired");
		SeekhelpSectionActivity activity = start(SeekhelpSectionActivity.class, null);
		waitForToast("请重新登录");
		assertFalse(DDUserSharePreference.getSp().isLogin());
		assertEquals(DDController.ACTION_LOGIN, next(activity).getAction());
	}
}
