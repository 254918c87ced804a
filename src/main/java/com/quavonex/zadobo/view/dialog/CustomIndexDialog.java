/*
 * A builder-style wrapper that forwards title, message and button settings to one CustomDialog1
 * created up front.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框构建器：标题、内容和两个按钮，显示用 CustomDialog1。
 */
public class CustomIndexDialog {

	public static class Builder {
		private final CustomDialog1 dialog;

		public Builder(Context context) {
			dialog = new CustomDialog1(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			dialog.setMsg(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setNegativeButton(text, listener);
			return this;
		}

		public Dialog create() {
			// Returns the same instance on every call, so setters called after create still change
			// it; the caller must show it.
			return dialog;
		}
	}
}
