/*
 * A centered dialog at four fifths of the screen width with a title, a message or replacement
 * content view, and up to two buttons. Setters only store fields; onCreate inflates dialog_unified
 * and initView copies those fields into the views, so text, content and button settings must be
 * set before the first show. A button is shown only when its text is non-empty, and tapping it
 * dismisses the dialog and then calls its listener with this class's BUTTON_POSITIVE or
 * BUTTON_NEGATIVE.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * 统一对话框, 可设置title, content和two-buttons
 */
public class UnifiedDialog extends Dialog {
    /**
     * These hide the inherited DialogInterface constants inside this class, so listeners receive 0
     * for positive and 1 for negative rather than -1 and -2.
     */
    public static final int BUTTON_NEGATIVE = 1;
    public static final int BUTTON_POSITIVE = 0;

    private View mView;
    private View mContentView;
    private CharSequence mMessage;
    private CharSequence mTitle;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private LinearLayout mLinearOkAndCancel; // 确定和取消按钮所在的view
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private boolean isAllButtonGone; // 标志是否显示ok和cancel按钮
    private Context context;
    /**
     * Set by the boolean constructor; it hides the positive button and turns the back key into an
     * app exit through AppManager.
     */
    private boolean flag;

    public UnifiedDialog(Context context) {
        super(context);
        this.context = context;
    }

    public UnifiedDialog(Context context, boolean flag) {
        super(context);
        this.flag = flag;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); // 使对话框背景透明
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unified, null);
        setContentView(mView);
        initView();
    }

    protected void initView() {
        TextView titleView = (TextView) mView.findViewById(R.id.title); // title
        titleView.setText(mTitle);
        TextView messageView = (TextView) mView.findViewById(R.id.message); // msg
        messageView.setText(mMessage);
        // Looked up through the dialog rather than mView, which works because setContentView has
        // already run.
        mLinearOkAndCancel = (LinearLayout) findViewById(R.id.ll_ok_cacel);
        Button btnOk = (Button) mView.findViewById(R.id.positiveButton); // OK
        Button btnCancel = (Button) mView.findViewById(R.id.negativeButton); // Cancel

        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            btnOk.setVisibility(View.VISIBLE);

            // flag overrides the visibility just set, so the positive button stays hidden even
            // when it has text; its listener is still attached.
            if (flag){
                btnOk.setVisibility(View.GONE);
            }
            btnOk.setText(mPositiveButtonText);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(UnifiedDialog.this, BUTTON_POSITIVE);
                    }
                }
            });
        } else {
            btnOk.setVisibility(View.GONE);
            // 只剩取消按钮时使用单按钮样式
            btnCancel.setBackgroundResource(R.drawable.btn_single_selector);
        }

        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(mNegativeButtonText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(UnifiedDialog.this, BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            // 只剩确定按钮时使用单按钮样式
            btnOk.setBackgroundResource(R.drawable.btn_single_selector);
            btnCancel.setVisibility(View.GONE);
        }

        if (mContentView != null) {
            ViewGroup mLayoutView = (ViewGroup) mView.findViewById(R.id.content_layout);
            mLayoutView.removeAllViews();
            mLayoutView.addView(mContentView);
        }

        // Hides the whole button row whatever button texts were set.
        if (isAllButtonGone) {
            mLinearOkAndCancel.setVisibility(View.GONE);
        }

        final Window window = this.getWindow(); // 设置dialog的宽为屏幕4/5
        final WindowManager.LayoutParams wlp = window.getAttributes();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // For example a 1080-pixel-wide screen gives 4 * 1080 / 5 = 864, and a 1081-pixel screen
        // gives 864.8, truncated to 864 by the int cast.
        wlp.width = (int) (4.0f * screenWidth / 5.0f);
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.dialog_window_animation);  // 设置dialog展开时动画
    }

    public void setAllButtonGone() {
        isAllButtonGone = true;
    }

    /**
     * 设置title
     *
     * @param str
     * @return UnifiedDialog
     */
    public UnifiedDialog setTitle(String str) {
        // Overloads Dialog.setTitle(CharSequence) for String arguments only; another CharSequence
        // reaches the inherited method, which leaves mTitle unset and so leaves the title view
        // unchanged.
        mTitle = str;
        return this;
    }

    /**
     * 设置content
     *
     * @param text
     */
    public UnifiedDialog setMsg(CharSequence text) {
        mMessage = text;
        return this;
    }

    /**
     * 设置view替换content
     *
     * @param view
     */
    public void setView(View view) {
        // Replaces the children of content_layout in initView; the view must not already have a
        // parent.
        mContentView = view;
    }

    /**
     * 不建议使用此方法设置dialog的content
     *
     * @param text
     */
    @Deprecated
    public void setMessage(CharSequence text) {
        // Same effect as setMsg, but it returns nothing, so it cannot be chained.
        mMessage = text;
    }

    /**
     * 设置确定按钮
     *
     * @param text
     * @param listener
     * @return UnifiedDialog
     */
    public UnifiedDialog setPositiveButton(CharSequence text,
                                           DialogInterface.OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    /**
     * 设置取消按钮
     *
     * @param text
     * @param listener
     * @return UnifiedDialog
     */
    public UnifiedDialog setNegativeButton(CharSequence text,
                                           DialogInterface.OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

    @Override
    public void onBackPressed() {
        // With flag set, the back key does not cancel the dialog; AppManager.AppExit is called
        // with the stored context instead.
        if (flag) {
            AppManager.getAppManager().AppExit(context);
        } else {
            super.onBackPressed();
        }
    }
}
