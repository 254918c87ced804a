/*
 * Shows a full-width dialog at the bottom of the screen that holds a PasswordView. When input is
 * complete, it hands the entered password to the CallBack given at construction. It does not
 * dismiss itself at that point, so closing it is left to the callback's owner. The cancel icon
 * only dismisses. The forget link dismisses and then opens ForGetCradPassActivity.
 */
package com.quavonex.zadobo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.ForGetCradPassActivity;
import com.quavonex.zadobo.view.pay.OnPasswordInputFinish;
import com.quavonex.zadobo.view.pay.PasswordView;

public class PayDialog extends Dialog{
	
	private CallBack callBack;
	private Context context;
	
	public PayDialog(Context context,CallBack callBack) {
		super(context);
		this.context=context;
		this.callBack=callBack;
	}

	public PayDialog(Context context, int theme,CallBack callBack) {
		super(context, theme);
		this.context=context;
		this.callBack=callBack;
	}

	protected PayDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener,CallBack callBack) {
		super(context, cancelable, cancelListener);
		this.context=context;
		this.callBack=callBack;
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the PasswordView's own drawing show.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		super.onCreate(savedInstanceState);
		final PasswordView pwdView=new PasswordView(context);
		setContentView(pwdView);
		Window window = getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();
		int width=getContext().getResources().getDisplayMetrics().widthPixels;
		// 设置窗口的大小
		wl.width=width;
		window.setAttributes(wl);
		// 这句设置了dialog的进入出去效果
		window.setWindowAnimations(R.style.dialog_window_animation);
		window.setGravity(Gravity.BOTTOM);
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {
			
			@Override
			public void inputFinish() {
				// Called once PasswordView reports the input finished; the dialog stays open.
				callBack.finish(pwdView.getStrPassword());
			}
		});
		pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		pwdView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				context.startActivity(new Intent(context,ForGetCradPassActivity.class));
			}
		});
	}
	
	/**
	 * Receives the password string entered in the PasswordView.
	 */
	public interface CallBack{
		void finish(String pass);
	}
	
	
}
