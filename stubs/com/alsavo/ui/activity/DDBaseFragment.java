// Stand-in for the maker's framework: the base of its fragments; it builds the
// action bar and the content view in onCreate.
package com.alsavo.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.ui.utils.DDCacheUtils;

public abstract class DDBaseFragment extends Fragment implements DDActionBar.OnMenuClickListener {
	protected Context mContext;
	protected Activity mActivity;
	protected DDActionBar actionBar;
	protected SQLiteDatabase db;
	protected final Handler mHandler = new Handler(Looper.getMainLooper());
	private View root;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = mActivity;
		db = DDCacheUtils.open(mActivity);
		actionBar = new DDActionBar(mActivity, this);
		initActionBar();
		root = actionBar.attach(getContentView(mActivity.getLayoutInflater()), isBelowActionBar());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return root;
	}

	protected abstract View getContentView(LayoutInflater inflater);

	protected boolean isBelowActionBar() {
		return true;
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
		Activity activity = getActivity();
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		db.close();
		super.onDestroy();
	}
}
