// Stand-in for the maker's framework: the base of its screens, with the action
// bar, the cache database and menu clicks.
package com.alsavo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.alsavo.ui.utils.DDCacheUtils;

public class DDBaseActivity extends Activity implements DDActionBar.OnMenuClickListener {
	protected Context mContext;
	protected Activity mActivity;
	protected DDActionBar actionBar;
	protected SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		db = DDCacheUtils.open(this);
	}

	public void setContentView(int layout, boolean belowActionBar) {
		actionBar = new DDActionBar(this, this);
		initActionBar();
		setContentView(actionBar.attach(getLayoutInflater().inflate(layout, null), belowActionBar));
	}

	protected void initActionBar() {
	}

	protected View getActionView(int drawable) {
		return actionBar.icon(drawable);
	}

	@Override
	public void onMenuClick(int mid, View v) {
	}

	protected boolean activityIsNULL() {
		return isFinishing() || isDestroyed();
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
}
