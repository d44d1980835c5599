// Stand-in for the maker's framework: short messages.
package com.alsavo.ui.dialog;

import android.content.Context;
import android.widget.Toast;

public class DDToast {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}
}
