/*
 * A wait dialog that shows an indeterminate spinner beside the hint text, with its layout built in
 * code. Touching outside does not close it, but the Back key still can.
 */
package com.quavonex.zadobo.util.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求时的等待框：转圈加提示文字（界面用代码搭建）
 */
public class LoadingDialog extends Dialog {

	private String hint;

	public LoadingDialog(Context context, String hint) {
		super(context);
		this.hint = hint;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate so the title bar is removed before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 16dp in pixels; for example, 32px at density 2.
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setText(hint);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}
}
