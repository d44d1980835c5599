/*
 * Loads the section list for sort 1 and opens the first section in a SeekhelpSectionFragment that
 * covers the whole content area; switchSection does the same for any later pick. Back presses go
 * to the current fragment first. An empty or failed reply leaves no fragment on screen, and a
 * failure is shown as a toast.
 */
package com.alsavo.app.mc2;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.DDCacheUtils;

import java.util.ArrayList;

/** The start: fetches, caches and shows the sections of sort 1. */
public class SeekhelpSectionActivity extends DDBaseActivity {
	private SeekhelpSectionFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String sortId = "1";
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		// The path is seekhelp/{app id}/section, with sort_id added as a named value.
		builder.add("seekhelp/");
		builder.add(String.valueOf(DDConfig.appConfig.appInfo.id));
		builder.add("/section");
		builder.add("sort_id", sortId);
		DDHttp.GET(builder.toString(), new ObjectRCB<ArrayList<SeekhelpSectionBean>>() {
			@Override
			protected void onSuccess(ArrayList<SeekhelpSectionBean> sections) {
				if (activityIsNULL() || sections == null || sections.isEmpty()) {
					return;
				}
				// The cache key joins CACHE_SECTION_LIST with the sort id, giving
				// seekhelp_section_list_1.
				DDCacheUtils.saveCache(db, new DDCacheBean(SeekhelpUtil.CACHE_SECTION_LIST + sortId, resultData));
				switchSection(sections.get(0));
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	public void switchSection(SeekhelpSectionBean section) {
		// A new fragment is made each time, and the field is updated so onKeyDown reaches the one
		// now shown.
		fragment = new SeekhelpSectionFragment();
		Bundle args = new Bundle();
		args.putSerializable(SeekhelpUtil.SECTION_DATA, section);
		fragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the back key first and consumes it by returning true; otherwise, or
		// before any section has loaded, normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.onKeyBack(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
