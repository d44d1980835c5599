// Stand-in: sign-in and the user centre belong to the host app, not to this one; these start an
// Intent for them. Sharing hands the text to the system's share Intent.
package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Intent;

public class DDController {
	public static final String ACTION_LOGIN = "com.alsavo.action.LOGIN";
	public static final String ACTION_USER_CENTER = "com.alsavo.action.USER_CENTER";

	public static void goToLogin(Activity activity) {
		activity.startActivity(new Intent(ACTION_LOGIN));
	}

	public static void goToUserCenter(Activity activity) {
		activity.startActivity(new Intent(ACTION_USER_CENTER));
	}

	public static void share(Activity activity, String title, String text, String url, String image, String platform) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
		activity.startActivity(send);
	}
}
