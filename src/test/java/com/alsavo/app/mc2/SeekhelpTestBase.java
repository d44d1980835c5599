package com.alsavo.app.mc2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.app.mc.R;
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

	/** Signs in as a seeded member, as the host app's sign-in does. */
	static void signIn(String memberId, String name, String avatar, String token) {
		DDUserBean user = new DDUserBean();
		user.memberId = memberId;
		user.memberName = name;
		if (avatar != null) {
			user.avatar = new DDImage();
			user.avatar.url = System.getProperty("api.host") + avatar;
		}
		DDUserSharePreference.getSp().saveUser(user, token);
	}

	static void signInM1() {
		signIn("m1", "小林", "img/avatar1.png", "token-m1");
	}

	/** Runs the main looper, letting the server answer, until condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(condition.call());
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app and waits for the first section's posts. */
	static SeekhelpSectionActivity startSection() throws Exception {
		SeekhelpSectionActivity activity = start(SeekhelpSectionActivity.class, null);
		waitFor(() -> list(activity) != null && adapter(activity).getCount() > 0);
		return activity;
	}

	/** The activity started next, for the activity that started it. */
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

	/** The view under root that shows text. */
	static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
