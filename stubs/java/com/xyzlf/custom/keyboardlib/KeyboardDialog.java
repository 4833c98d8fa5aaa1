// Stand-in for the xyzlf custom keyboard: com.xyzlf.custom.keyboardlib.KeyboardDialog
// (a bottom dialog with six password boxes, "忘记密码" and a digit keypad)
package com.xyzlf.custom.keyboardlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyboardDialog extends Dialog {
	private static final int LENGTH = 6;
	private final StringBuilder mPassword = new StringBuilder();
	private final TextView[] mBoxes = new TextView[LENGTH];
	private IKeyboardListener mListener;

	public KeyboardDialog(Context context) {
		super(context);
	}

	public void setKeyboardLintener(IKeyboardListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		TextView title = new TextView(context);
		title.setText("请输入支付密码");
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		LinearLayout boxes = new LinearLayout(context);
		for (int i = 0; i < LENGTH; i++) {
			mBoxes[i] = new TextView(context);
			mBoxes[i].setGravity(Gravity.CENTER);
			mBoxes[i].setBackgroundColor(0xFFEEEEEE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 120, 1);
			lp.setMargins(4, 4, 4, 4);
			boxes.addView(mBoxes[i], lp);
		}
		root.addView(boxes);

		TextView forget = new TextView(context);
		forget.setText("忘记密码");
		forget.setGravity(Gravity.END);
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onForgetPwd();
			}
		});
		root.addView(forget);

		GridLayout keys = new GridLayout(context);
		keys.setColumnCount(3);
		String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
		for (final String label : labels) {
			Button key = new Button(context);
			key.setText(label);
			key.setEnabled(!label.isEmpty());
			key.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					press(label);
				}
			});
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
					GridLayout.spec(GridLayout.UNDEFINED, 1f));
			lp.width = 0;
			keys.addView(key, lp);
		}
		root.addView(keys);
		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void press(String label) {
		if (label.equals("删除")) {
			if (mPassword.length() == 0) return;
			mPassword.deleteCharAt(mPassword.length() - 1);
		} else {
			if (mPassword.length() >= LENGTH) return;
			mPassword.append(label);
		}
		for (int i = 0; i < LENGTH; i++) mBoxes[i].setText(i < mPassword.length() ? "●" : "");
		String password = mPassword.toString();
		if (mListener == null) return;
		mListener.onPasswordChange(password);
		if (password.length() == LENGTH) mListener.onPasswordComplete(password);
	}
}
