/*
 * Shows a comment form that slides up from the bottom, sends the typed text to the seekhelp
 * comment-create endpoint and returns the created comment to the caller. onCreate reads the target
 * SeekhelpCommentBean from the launching intent under SeekhelpUtil.COMMENT_DATA. The submit button
 * reaches postComment only after a connectivity check. postComment builds the request from that
 * bean's cid and commentType, adding commentFid only for "vice" replies. On success the server's
 * bean goes back as result data under the same key and the activity finishes; on failure a toast
 * shows and submit becomes clickable again.
 */
package com.alsavo.app.mc2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpCommentBean;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.utils.DDUtil;

public class SeekhelpCommentCreateActivity extends Activity implements OnClickListener {
	/**
	 * The comment target from the caller; postComment reads contentId, commentType and commentFid
	 * from it.
	 */
	private SeekhelpCommentBean mCommentBean;
	private EditText mCommentContent;
	private Context mContext;
	private ImageView mCloseView;
	private ImageView mSubmitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied at once so the form enters with the bottom slide animation.
		overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
		setContentView(R.layout.seekhelp2_comment_create_layout);
		mContext = this;
		setFullScreen();
		initViews();
		mCommentBean = (SeekhelpCommentBean) getIntent().getSerializableExtra(SeekhelpUtil.COMMENT_DATA);
	}

	/**
	 * Only the width changes, set to DDScreenUtils.WIDTH; the height stays as the layout defines
	 * it.
	 */
	private void setFullScreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = DDScreenUtils.WIDTH;
		getWindow().setAttributes(lp);
	}

	private void initViews() {
		((TextView) findViewById(R.id.share_title)).setText("评论");
		mSubmitView = (ImageView) findViewById(R.id.comment_submit);
		mCloseView = (ImageView) findViewById(R.id.share_close_btn);
		mCloseView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSubmitView.setOnClickListener(this);

		mCommentContent = (EditText) findViewById(R.id.comment_edit_input);
	}
	@Override
	public void finish() {
		super.finish();
		// Zero resources clear the exit transition, so closing plays no slide-out animation.
		overridePendingTransition(0, 0);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_submit:
			// When offline no request is built, and submit stays clickable because
			// setClickable(false) is never reached.
			if (!DDUtil.isConnected()) {
				DDToast.showToast(mContext, R.string.tip_no_connection);
			} else {
				postComment(mCommentBean);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Submit is disabled while the request runs and set clickable again when it fails, so the
	 * user can send again.
	 */
	private void postComment(SeekhelpCommentBean detail) {
		String content = mCommentContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			DDToast.showToast(mContext, R.string.tip_no_content);
			return;
		}
		// Disabled before the request so repeated taps cannot post the same text twice while
		// waiting.
		mSubmitView.setClickable(false);
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/comment/create");
		RequestParams params = new RequestParams();
		params.put("contentId", detail.cid);
		params.put("accessToken", token);
		params.put("location", "");
		// commentFid is added only for the "vice" comment type; other types send no such field.
		if (TextUtils.equals(detail.commentType, "vice")) {
			params.put("commentFid", detail.commentFid);
		}
		params.put("commentType", detail.commentType);
		params.put("content", content);
		DDHttp.POST(builder.toString(), params, new ObjectRCB<SeekhelpCommentBean>() {

			@Override
			protected void onSuccess(SeekhelpCommentBean bean) {
				DDToast.showToast(mContext, "评论成功");
				// Reusing the launching intent keeps the caller's extras and replaces the
				// COMMENT_DATA entry with the server's bean.
				Intent data = getIntent();
				data.putExtra(SeekhelpUtil.COMMENT_DATA, bean);
				setResult(2002, data);
				finish();
			}

			@Override
			public void onError(NetCode netCode) {
				// Network errors go through onFail with code 0, so both failure paths show the
				// message and re-enable submit.
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
				mSubmitView.setClickable(true);
			}
		});
	}

}
