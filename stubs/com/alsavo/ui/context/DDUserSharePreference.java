// Stand-in for the maker's framework: the signed-in member and token, which the
// host app's sign-in stores.
package com.alsavo.ui.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.utils.DDJsonUtils;

public class DDUserSharePreference {
	private final SharedPreferences sp;

	private DDUserSharePreference(Context context) {
		sp = context.getSharedPreferences("dd_user", Context.MODE_PRIVATE);
	}

	public static DDUserSharePreference getSp() {
		return new DDUserSharePreference(DDUIApplication.getContext());
	}

	public void saveUser(DDUserBean user, String token) {
		sp.edit().putString("user", DDJsonUtils.getGson().toJson(user)).putString("token", token).apply();
	}

	public DDUserBean getUser() {
		return DDJsonUtils.parseBean(sp.getString("user", null), DDUserBean.class);
	}

	public String getToken() {
		return sp.getString("token", null);
	}

	public boolean isLogin() {
		return getToken() != null;
	}

	public void clear() {
		sp.edit().clear().apply();
	}
}
