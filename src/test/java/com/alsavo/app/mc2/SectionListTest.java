package com.alsavo.app.mc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.ListViewLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

public class SectionListTest extends SeekhelpTestBase {

	static String content(SeekhelpSectionActivity activity, int position) {
		return ((SeekhelpDetailBean) adapter(activity).getItem(position)).content;
	}

	@Test
	public void startShowsHeaderAndPostsThenTheCachedPage() throws Exception {
		signInM1();
		SeekhelpSectionActivity activity = startSection();
		assertEquals("电脑求助", ((TextView) activity.findViewById(R.id.sk_header_name)).getText());
		assertEquals("成员3", ((TextView) activity.findViewById(R.id.sk_header_member_count)).getText());
		assertEquals("话题12", ((TextView) activity.findViewById(R.id.sk_header_topic_count)).getText());
		assertEquals(SeekhelpUtil.PAGE_COUNT, adapter(activity).getCount());
		assertEquals("笔记本开机黑屏,风扇在转,怎么办?", content(activity, 0));

		// a later start whose list request fails still shows the cached page
		signIn("m1", "小林", null, "expired");
		activity = startSection();
		assertEquals(SeekhelpUtil.PAGE_COUNT, adapter(activity).getCount());
		assertEquals("电脑求助", ((TextView) activity.findViewById(R.id.sk_header_name)).getText());
	}

	@Test
	public void serverFailureShowsItsMessageAndTheEmptyState() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		SeekhelpSectionBean gone = new SeekhelpSectionBean();
		gone.id = "gone";
		gone.sort_id = "1";
		activity.switchSection(gone);
		waitFor(() -> "版块不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(text(list(activity), "暂无数据"));
	}

	@Test
	public void pullDownRefreshesAndTheBottomLoadsMore() throws Exception {
		signInM1();
		SeekhelpSectionActivity activity = startSection();
		ListView listView = list(activity).getListView();
		listView.setSelection(listView.getCount() - 1);
		waitFor(() -> adapter(activity).getCount() == 12);

		new URL(System.getProperty("api.host") + "seekhelp/delete/p12/token-m1").openStream().close();
		listView.setSelection(0);
		ShadowLooper.idleMainLooper();
		listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> adapter(activity).getCount() == 10 && !content(activity, 1).startsWith("求推荐"));

		// load-more on a page past the end
		listView.setSelection(listView.getCount() - 1);
		waitFor(() -> adapter(activity).getCount() == 11);
		list(activity).getListView().setPullLoadEnable(true);
		listView.setSelection(listView.getCount() - 1);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void titlePopupSwitchesToTheLatestTopics() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		((ViewGroup) activity.findViewById(1004)).getChildAt(0).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.seekhelp2_menu_newtopic).performClick();
		waitFor(() -> adapter(activity).getCount() > 0);
		assertEquals("求推荐一款适合写代码的笔记本电脑,预算五千左右,谢谢大家", content(activity, 0));
	}

	@Test
	public void sectionPanelPicksAnotherSectionAndBackClosesIt() throws Exception {
		SeekhelpSectionActivity activity = startSection();
		activity.findViewById(1003).performClick();
		ListView sections = (ListView) activity.findViewById(R.id.section_list);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.section_layout).getVisibility());
		sections.performItemClick(null, 1, 1);
		waitFor(() -> "生活求助".equals(((TextView) activity.findViewById(R.id.sk_header_name)).getText().toString()));
		assertEquals("水龙头一直滴水怎么修", content(activity, 0));

		activity.findViewById(1003).performClick();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> activity.findViewById(R.id.section_layout).getVisibility() == View.GONE);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void expiredTokenSignsOutAndAsksForLogin() throws Exception {
		signIn("m1", "小林", null, "expired");
		SeekhelpSectionActivity activity = start(SeekhelpSectionActivity.class, null);
		waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(DDUserSharePreference.getSp().isLogin());
		assertEquals(DDController.ACTION_LOGIN, next(activity).getAction());
	}
}
