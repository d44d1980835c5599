package com.alsavo.app.mc2;

import android.os.Bundle;

import com.alsavo.app.mc2.bean.PageListDetailBean;

/** What others did on the signed-in user's posts: the page-more list of dataType 1. */
public class SeekhelpRelateMe extends SeekhelpPageMoreActivity {

	/**
	 * The extra has to be in the intent before super.onCreate reads it and starts the first load;
	 * memberId stays unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageListDetailBean detail = new PageListDetailBean();
		detail.dataType = 1;
		getIntent().putExtra(SeekhelpUtil.HOMEPAGE_DATA, detail);
		super.onCreate(savedInstanceState);
	}
}
