/*
 * Binds one post to the seekhelp2_item layout: avatar, name, section, plain-text content, the
 * comment thread, like and comment counts, and a delete part shown only to the author. The
 * constructor finds the parts once and sends six clickable ones to the caller's listener. show
 * then refreshes them for each post bound.
 */
package com.alsavo.app.mc2.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.SeekhelpPageActivity;
import com.alsavo.app.mc2.SeekhelpUtil;
import com.alsavo.app.mc2.bean.SeekhelpCommentBean;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.image.DDImageConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.ViewHolder;

/** A post row; each clickable part carries this item as its tag, and the avatar opens the author's page. */
public class SeekhelpItem extends ViewHolder<SeekhelpDetailBean> {
	private final ImageView avatar;
	private final TextView name;
	private final TextView section;
	private final TextView content;
	private final TextView comments;
	private final TextView praise;
	private final TextView comment;
	private final View delete;

	public SeekhelpItem(final Activity activity, OnClickListener listener) {
		// Inflated with no parent, so the root stays detached until a caller adds it, as
		// SeekhelpDetailActivity does.
		super(activity.getLayoutInflater().inflate(R.layout.seekhelp2_item, null));
		View root = getView();
		avatar = (ImageView) root.findViewById(R.id.sk_item_avatar);
		name = (TextView) root.findViewById(R.id.sk_item_name);
		section = (TextView) root.findViewById(R.id.ll_item_section);
		content = (TextView) root.findViewById(R.id.sk_item_content);
		comments = (TextView) root.findViewById(R.id.sk_item_comments);
		praise = (TextView) root.findViewById(R.id.ll_praise_layout);
		comment = (TextView) root.findViewById(R.id.ll_comment_layout);
		delete = root.findViewById(R.id.ll_delete_layout);
		// All six parts share one listener, which tells them apart by view id, as
		// SeekhelpDetailActivity does for delete.
		for (int id : new int[] { R.id.sk_item_layout, R.id.ll_item_section, R.id.ll_comment_layout,
				R.id.ll_delete_layout, R.id.ll_praise_layout, R.id.ll_share_layout }) {
			View part = root.findViewById(id);
			part.setTag(this);
			part.setOnClickListener(listener);
		}
		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a signed-in user may open a member page; anyone else gets a toast and the
				// login screen.
				if (DDUserSharePreference.getSp().isLogin()) {
					Intent page = new Intent(activity, SeekhelpPageActivity.class);
					page.putExtra(SeekhelpUtil.MEMBER_ID, getData().memberId);
					activity.startActivity(page);
				} else {
					DDToast.showToast(activity, "请登录后再操作");
					DDController.goToLogin(activity);
				}
			}
		});
	}

	@Override
	protected void show(int position, SeekhelpDetailBean detail) {
		// A null memberAvatar falls back to an empty URL; size 80 is requested, and the default
		// portrait fills both image slots of the config.
		DDImageLoader.loadImage(detail.memberAvatar == null ? "" : detail.memberAvatar.getImageUrl(80), avatar,
				new DDImageConfig(R.drawable.seekhelp2_default_portrait, R.drawable.seekhelp2_default_portrait), null);
		name.setText(detail.memberName);
		section.setText(detail.sectionName);
		content.setText(SeekhelpUtil.contentReplace(detail.content));
		StringBuilder text = new StringBuilder();
		// One comment per line, with a newline before every entry but the first: two comments give
		// "A: x\nB: y". The part is hidden exactly when the list is empty.
		for (SeekhelpCommentBean c : detail.getCommentList()) {
			text.append(text.length() == 0 ? "" : "\n").append(c.memberName).append(": ").append(c.content);
		}
		comments.setText(text);
		comments.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		// Label and colour follow is_joint: the first colour and the liked word when the user has
		// liked the post, the second colour otherwise.
		praise.setText((detail.is_joint ? "已赞 " : "赞 ") + detail.jointNum);
		praise.setTextColor(detail.is_joint ? 0xFFE53935 : 0xFF616161);
		comment.setText("评论 " + detail.commentNum);
		DDUserBean user = DDUserSharePreference.getSp().getUser();
		// Delete shows only for a signed-in user whose memberId equals the post's;
		// TextUtils.equals also counts two null ids as equal.
		delete.setVisibility(user != null && TextUtils.equals(user.memberId, detail.memberId) ? View.VISIBLE : View.GONE);
	}
}
