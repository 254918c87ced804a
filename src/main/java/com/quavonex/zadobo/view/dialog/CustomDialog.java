/*
 * General confirm dialog built on Dialog. Chainable setters store a title, message, optional
 * content view and up to two buttons; onCreate inflates dialog_custom, and initView applies the
 * stored values when the dialog is first created. Buttons with an empty label are hidden, the
 * remaining one takes a single-button background, and setAllButtonGone removes the whole button
 * row. Every button click dismisses the dialog before the stored listener runs.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;

/**
 * This is widget is for build the custom dialog
 */

public class CustomDialog extends Dialog {

    /**
     * These hide the DialogInterface constants of the same name, so listeners receive 0 or 1 here
     * rather than the platform's negative values.
     */
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    private View mView;
    private View mContentView;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private OnClickListener mPositiveButtonListener;
    private OnClickListener mNegativeButtonListener;
    private LinearLayout mLinearOkAndCancel;
    /**
     * Only ever set to true; nothing here resets it.
     */
    private boolean isAllButtonGone;

    public CustomDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom, null);
        setContentView(mView);
        initView();
    }

    protected void initView() {
        TextView titleTxt = (TextView) mView.findViewById(R.id.title);
        titleTxt.setText(mTitle);
        TextView messageTxt = (TextView) mView.findViewById(R.id.message);
        messageTxt.setText(mMessage);
        // Looked up on the dialog rather than on mView, which works because setContentView has
        // already run.
        mLinearOkAndCancel = (LinearLayout) findViewById(R.id.ll_ok_cacel);
        Button positiveBtn = (Button) mView.findViewById(R.id.positiveButton);
        Button negativeBtn = (Button) mView.findViewById(R.id.negativeButton);
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(mPositiveButtonText);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(CustomDialog.this, BUTTON_POSITIVE);
                    }
                }
            });
        } else {
            // With no positive label, the negative button is the only one and gets the
            // single-button background; if both labels are empty, both buttons end up hidden.
            positiveBtn.setVisibility(View.GONE);
            negativeBtn.setBackgroundResource(R.drawable.btn_single_selector);
        }
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(mNegativeButtonText);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(CustomDialog.this, BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            positiveBtn.setBackgroundResource(R.drawable.btn_single_selector);
            negativeBtn.setVisibility(View.GONE);
        }
        // A view given to setView replaces every child of content_layout.
        if (mContentView != null) {
            ViewGroup contentLayout = (ViewGroup) mView.findViewById(R.id.content_layout);
            contentLayout.removeAllViews();
            contentLayout.addView(mContentView);
        }

        if (isAllButtonGone) {
            mLinearOkAndCancel.setVisibility(View.GONE);
        }

        // Window sizing runs after the content is set; the width is four fifths of the screen, for
        // example 720 px gives 576 px.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        lp.width = (int) (4f / 5 * dm.widthPixels);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_window_animation); // 添加动画
    }

    /**
     * Must be called before the dialog is first shown, since the flag is read only in initView.
     */
    public void setAllButtonGone() {
        isAllButtonGone = true;
    }

    public CustomDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CustomDialog setMsg(CharSequence message) {
        mMessage = message;
        return this;
    }

    /**
     * Not chainable, unlike setTitle and setMsg.
     */
    public void setView(View view) {
        mContentView = view;
    }

    /**
     * Same effect as setMsg, but returns nothing.
     */
    @Deprecated
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    /**
     * A null or empty text hides this button even when a listener is given.
     */
    public CustomDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

}
