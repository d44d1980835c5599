package com.alsavo.app.mc2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ListViewLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** Runs the stub server on 127.0.0.1 (system property api.host), fresh from its seed for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SeekhelpTestBase {
	static ApiServer server;

	@Before
	public void seedServer() throws Exception {
		if (server == null) {
			server = new ApiServer(0);
			System.setProperty("api.host", "http://127.0.0.1:" + server.getPort() + "/");
		}
		server.seed();
	}

	static void signIn(String token) {
		DDUserBean user = new DDUserBean();
		user.memberId = "m1";
		user.memberName = "小林";
		user.avatar = new DDImage();
		user.avatar.url = System.getProperty("api.host") + "img/avatar1.png";
		DDUserSharePreference.getSp().saveUser(user, token);
	}

	/** Runs the main looper, letting the server answer, until condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(condition.call());
	}

	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The server's answer to a GET. */
	static String get(String path) throws Exception {
		try (InputStream in = new URL(System.getProperty("api.host") + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static SeekhelpSectionActivity startSection() throws Exception {
		SeekhelpSectionActivity activity = start(SeekhelpSectionActivity.class, null);
		waitFor(() -> list(activity) != null && adapter(activity).getCount() > 0);
		return activity;
	}

	static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	static ListViewLayout list(Activity activity) {
		return (ListViewLayout) activity.findViewById(activity instanceof SeekhelpSectionActivity ? R.id.seekhelp_list
				: R.id.sk_page_list);
	}

	static DataAdapter<?> adapter(Activity activity) {
		return list(activity).getListView().getMyAdapter();
	}

	/** The row that the list makes for the post whose text starts with prefix. */
	static View row(Activity activity, String prefix) {
		for (int i = 0; i < adapter(activity).getCount(); i++) {
			if (((SeekhelpDetailBean) adapter(activity).getItem(i)).content.startsWith(prefix)) {
				return adapter(activity).getView(i, null, list(activity).getListView());
			}
		}
		return null;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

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
}
