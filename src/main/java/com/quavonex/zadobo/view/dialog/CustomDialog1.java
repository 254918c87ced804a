/*
 * Shows a title, message and up to two buttons whose texts and listeners are stored by setters and
 * applied only in initView. initView runs from onCreate, which Android calls on first show, so
 * setters must be called before show. A button with empty text is hidden and the other gets a
 * single-button background. With flag true the positive button is always hidden and Back exits the
 * app through AppManager. This makes it a blocking dialog.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.AppManager;

public class CustomDialog1 extends Dialog {
	private View mView;

	private CharSequence		mTitle;
	private CharSequence		mMessage;
	private CharSequence		mPositiveButtonText;
	private OnClickListener mPositiveButtonListener;
	private CharSequence		mNegativeButtonText;
	private OnClickListener	mNegativeButtonListener;
	
	public static final int BUTTON_POSITIVE = 0;
	public static final int BUTTON_NEGATIVE = 1;

	private Context      context;
	private View mContentView;
	private LinearLayout mLinearOkAndCancel;
	
	private boolean isAllButtonGone;
	/**
	 * When true, the positive button is hidden and Back exits the app instead of closing the
	 * dialog.
	 */
	private boolean flag;
	
	public CustomDialog1(Context context) {
		super(context);
		this.context=context;
	}
	
	
	public CustomDialog1(Context context,boolean flag) {
		super(context);
		this.flag=flag;
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		super.onCreate(savedInstanceState);
		mView=LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null);
		setContentView(mView);
		initView();
	}
	
	
	protected void initView(){
		((TextView) mView.findViewById(R.id.title)).setText(mTitle);
		((TextView) mView.findViewById(R.id.message)).setText(mMessage);
		mLinearOkAndCancel = (LinearLayout) findViewById(R.id.ll_ok_cacel);
		Button okBtn = (Button) mView.findViewById(R.id.positiveButton);
		Button cancelBtn = (Button) mView.findViewById(R.id.negativeButton);
		
		// Empty or null positive text hides the button and gives the cancel button the
		// single-button background.
		if (!TextUtils.isEmpty(mPositiveButtonText)) {
			okBtn.setVisibility(View.VISIBLE);
			if(flag)okBtn.setVisibility(View.GONE);
			okBtn.setText(mPositiveButtonText);
			okBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so the listener cannot
					// keep it open.
					dismiss();
					if (mPositiveButtonListener != null){
						mPositiveButtonListener.onClick(CustomDialog1.this, BUTTON_POSITIVE);
					}
				}
			});
		}else {
			okBtn.setVisibility(View.GONE);
			cancelBtn.setBackgroundResource(R.drawable.btn_single_selector);
		}
		if (!TextUtils.isEmpty(mNegativeButtonText)) {
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(mNegativeButtonText);
			cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mNegativeButtonListener != null){
						mNegativeButtonListener.onClick(CustomDialog1.this, BUTTON_NEGATIVE);
					}
				}
			});
		}else{
			okBtn.setBackgroundResource(R.drawable.btn_single_selector);
			cancelBtn.setVisibility(View.GONE);
		}
		// A view given to setView replaces whatever content_layout held in the inflated layout.
		if(mContentView != null){
		  final ViewGroup vgContent = (ViewGroup) mView.findViewById(R.id.content_layout);
		  vgContent.removeAllViews();
		  vgContent.addView(mContentView);
		}
		if (isAllButtonGone) {
			mLinearOkAndCancel.setVisibility(View.GONE);
		}
		
		Window window = getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();
		int width=getContext().getResources().getDisplayMetrics().widthPixels;
		// 设置窗口的大小
		wl.width=(int) (width*4/5.0);
		window.setAttributes(wl);
		// 这句设置了dialog的进入出去效果
		window.setWindowAnimations(R.style.dialog_window_animation);
		
	}
	
	/**
	 * Only has effect if called before the dialog is first shown, as initView reads it once.
	 */
	public void setAllButtonGone() {
		this.isAllButtonGone = true;
	}
	
	public CustomDialog1 setTitle(String title) {
		this.mTitle = title;
		return this;
	}

	public CustomDialog1 setMsg(CharSequence message) {
		this.mMessage = message;
		return this;
	}

	public void setView(View view) {
		mContentView = view;
	}

	/**
	 * 暂不使用
	 */
	@Deprecated
	public void setMessage(CharSequence message) {
		this.mMessage = message;
	}
	


	public CustomDialog1 setPositiveButton(CharSequence text,
			OnClickListener listener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
		return this;
	}

	public CustomDialog1 setNegativeButton(CharSequence text,OnClickListener listener) {
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
		return this;
	}
	
	
	@Override
	public void onBackPressed() {
		if(flag){
			AppManager.getAppManager().AppExit(context);
		}else{
			super.onBackPressed();
		}
	}

}
