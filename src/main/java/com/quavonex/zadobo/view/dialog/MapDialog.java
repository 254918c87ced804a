/*
 * Builds a no-title confirm-style dialog. Chained setters stage its title, message, optional
 * custom content view and up to two buttons, and initView applies them once when onCreate runs on
 * first show. Each button dismisses the dialog first and then calls its stored DialogInterface
 * listener, passing this class's own 0/1 constants rather than the framework's button codes. The
 * flag given to the two-argument constructor changes two things: it hides the positive button even
 * when that button has text, and it sends the back key to AppExit instead of the default cancel.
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

public class MapDialog extends Dialog {

    /**
     * Listeners receive these values as the which argument. They are 0 and 1, not
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, so a listener shared with framework
     * dialogs must compare against these constants.
     */
    public static final int BUTTON_POSITIVE = 0; // 确定按钮
    public static final int BUTTON_NEGATIVE = 1; // 取消按钮

    private DialogInterface.OnClickListener mPositiveButtonListener,
            mNegativeButtonListener;
    // 按钮监听事件

    private CharSequence mPositiveButtonText, mNegativeButtonText;

    private CharSequence mMessage;

    private CharSequence mTitle; // 提示框标题

    /**
     * Only setAllButtonGone sets this; when true, initView hides the whole button row after wiring
     * both buttons.
     */
    private boolean isAllButtonGone;// 判断是否隐藏了所有按钮
    private LinearLayout mLinearOkAndCancel;
    private View mView;
    private View mContentView;

    private Context context;

    /**
     * Defaults to false; only the (Context, boolean) constructor sets it.
     */
    private boolean flag ;

    public MapDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MapDialog(Context context,boolean flag) {
        super(context);
        this.flag = flag;
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, so these window calls come
        // before the layout is inflated; the transparent background lets the layout's own shape
        // show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_map, null);
        setContentView(mView);
        initView();
    }

    /**
     * Reads every staged field once, so setters called after the dialog is first shown do not
     * change the visible views.
     */
    protected void initView() {


        ((TextView) mView.findViewById(R.id.title)).setText(mTitle);


        ((TextView) mView.findViewById(R.id.message)).setText(mMessage);

        // Looked up on the dialog rather than on mView; this works because setContentView has
        // already attached mView.
        mLinearOkAndCancel = (LinearLayout) findViewById(R.id.ll_ok_cacel);

        Button positiveButtonView = (Button) mView.findViewById(R.id.positiveButton);
        Button negButtonView = (Button) mView.findViewById(R.id.negativeButton);
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            positiveButtonView.setVisibility(View.VISIBLE);
            // With flag set, the positive button stays hidden, but its text and click listener are
            // still applied below.
            if(flag == true){
                positiveButtonView.setVisibility(View.GONE);
            }
            positiveButtonView.setText(mPositiveButtonText);
            positiveButtonView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                    if (null != mPositiveButtonListener) {
                        mPositiveButtonListener.onClick(MapDialog.this,
                                BUTTON_POSITIVE);
                    }
                }
            });
        } else {
            positiveButtonView.setVisibility(View.GONE);
            // When only one button remains visible it takes the single-button background; if both
            // texts are empty, both buttons are hidden.
            negButtonView.setBackgroundResource(R.drawable.btn_single_selector);
        }
        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            negButtonView.setVisibility(View.VISIBLE);
            negButtonView.setText(mNegativeButtonText);
            negButtonView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                    if (null != mNegativeButtonListener) {
                        mNegativeButtonListener.onClick(MapDialog.this,
                                BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            positiveButtonView.setBackgroundResource(R.drawable.btn_single_selector);
            negButtonView.setVisibility(View.GONE);
        }

        // The custom view replaces whatever content_layout held, including any children inflated
        // from the layout file.
        if (mContentView != null) {
            ViewGroup layout = (ViewGroup) mView
                    .findViewById(R.id.content_layout);
            layout.removeAllViews();
            layout.addView(mContentView);
        }
        if (isAllButtonGone) {
            mLinearOkAndCancel.setVisibility(View.GONE);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is four fifths of the screen width in pixels; for example, a 1080 px wide screen
        // gives 864.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 4.0f / 5.0f);// 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_window_animation);
    }

    public void setAllButtonGone() {
        isAllButtonGone = true;
    }

    /**
     * 标题
     *
     * @param title
     * @return
     */
    public MapDialog setTitle(String title) {
        // Returns this, like the other builder setters, so calls can be chained before show.
        this.mTitle = title;
        return this;
    }

    /**
     * 提示框所需信息
     *
     * @param msg
     * @return
     */
    public MapDialog setMsg(CharSequence msg) {
        this.mMessage = msg;
        return this;
    }

    /**
     * Must be called before the first show, because initView attaches the view only at that point.
     */
    public void setView(View v) {
        mContentView = v;
    }

    @Deprecated
    public void setMessage(CharSequence msg) {
        // Has the same effect as setMsg but returns nothing, so it cannot be chained.
        this.mMessage = msg;
    }

    public MapDialog setPositiveButton(CharSequence text,
                                       android.content.DialogInterface.OnClickListener listener) {
        // A null or empty text hides the positive button entirely, whatever listener is given.
        this.mPositiveButtonText = text;
        this.mPositiveButtonListener = listener;

        return this;
    }

    public MapDialog setNegativeButton(CharSequence text,
                                       android.content.DialogInterface.OnClickListener listener) {
        this.mNegativeButtonText = text;
        this.mNegativeButtonListener = listener;

        return this;
    }

    @Override
    public void onBackPressed() {
        // With flag set, Back does not cancel the dialog; it calls AppExit with the context stored
        // at construction.
        if(flag == true){
            AppManager.getAppManager().AppExit(context);
        }else{
            super.onBackPressed();
        }

    }
}
