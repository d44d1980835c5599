/*
 * Posts the text typed in publish_input to seekhelp/create for the section passed under
 * SECTION_DATA, then returns RESULT_OK and closes. Empty text is refused with a toast before any
 * request. Submit is made unclickable while a request is pending and clickable again only on
 * failure, so repeated taps cannot send the post twice.
 */
package com.alsavo.app.mc2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.dialog.DDToast;

public class SeekhelpPublishActivity extends DDBaseActivity implements OnClickListener {
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekhelp2_publish_layout, true);
		input = (EditText) findViewById(R.id.publish_input);
		findViewById(R.id.publish_submit).setOnClickListener(this);
	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		actionBar.setActionView(getActionView(R.drawable.seekhelp2_navbar_back_selector));
	}

	@Override
	public void onClick(final View submit) {
		String content = input.getText().toString();
		// TextUtils.isEmpty rejects only null or zero length, so text made only of spaces is still
		// sent.
		if (TextUtils.isEmpty(content)) {
			DDToast.showToast(mContext, R.string.tip_no_content);
			return;
		}
		submit.setClickable(false);
		// Read from the launching intent on each tap; its id is sent as sectionId.
		SeekhelpSectionBean section = (SeekhelpSectionBean) getIntent().getSerializableExtra(SeekhelpUtil.SECTION_DATA);
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/create");
		RequestParams params = new RequestParams();
		params.put("sectionId", section.id);
		params.put("content", content);
		DDHttp.POST(builder.toString(), params, new ObjectRCB<SeekhelpDetailBean>() {
			@Override
			protected void onSuccess(SeekhelpDetailBean detail) {
				DDToast.showToast(mContext, "发布成功");
				// Submit stays disabled on success because the screen is finishing.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
				// Re-enabled only here, so after a failure the same text can be sent again.
				submit.setClickable(true);
			}
		});
	}
}
