/*
 * Shows one post through a SeekhelpItem added to the scroll container, and sends a delete request
 * when the item's delete part is tapped. The result is set in onCreate before any interaction, so
 * backing out still returns the post; only a successful delete overrides it and closes the screen.
 * Any failure only shows a toast and leaves the screen open.
 */
package com.alsavo.app.mc2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.app.mc2.widget.SeekhelpItem;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;

/** A post and its comments; hands the post back under SEEKHELP_DATA, or result 2003 once deleted here. */
public class SeekhelpDetailActivity extends DDBaseActivity {
	private SeekhelpDetailBean detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekhelp2_detail_layout, true);
		// Read first, because both the preset result and the item's contents depend on it.
		detail = (SeekhelpDetailBean) getIntent().getSerializableExtra(SeekhelpUtil.SEEKHELP_DATA);
		setResult(RESULT_OK, new Intent().putExtra(SeekhelpUtil.SEEKHELP_DATA, detail));
		SeekhelpItem item = new SeekhelpItem(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ll_delete_layout) {
					postDelete();
				}
			}
		});
		item.setData(0, detail);
		((ViewGroup) findViewById(R.id.sk_detail_scroll)).addView(item.getView());
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		actionBar.setActionView(getActionView(R.drawable.seekhelp2_navbar_back_selector));
	}

	/**
	 * Builds a GET whose path carries the post id and the session token, e.g.
	 * seekhelp/delete/p12/token-m1 as the tests call it directly.
	 */
	private void postDelete() {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/delete/");
		builder.add(detail.id);
		builder.add("/");
		builder.add(DDUserSharePreference.getSp().getToken());
		DDHttp.GET(builder.toString(), new ObjectRCB<Object>() {
			@Override
			protected void onSuccess(Object data) {
				DDToast.showToast(mContext, "删除成功");
				setResult(2003);
				finish();
			}

			@Override
			public void onError(NetCode netCode) {
				// Routes network errors into onFail with code 0, so both kinds of failure show the
				// message the same way and keep the screen open.
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}
}
