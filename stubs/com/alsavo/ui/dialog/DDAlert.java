// Stand-in for the maker's framework: a dialog with a message and a row of buttons.
package com.alsavo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.ui.utils.DDScreenUtils;

public class DDAlert {
	private final Dialog dialog;
	private final TextView message;
	private final LinearLayout buttons;

	public DDAlert(Activity activity) {
		dialog = new Dialog(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		int p = DDScreenUtils.toDip(16);
		root.setPadding(p, p, p, p);
		message = new TextView(activity);
		root.addView(message);
		buttons = new LinearLayout(activity);
		root.addView(buttons);
		dialog.setContentView(root);
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/** Adds a button; a tap closes the dialog, then calls the listener. */
	public void addButton(String text, final OnClickListener listener) {
		Button button = new Button(dialog.getContext());
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
