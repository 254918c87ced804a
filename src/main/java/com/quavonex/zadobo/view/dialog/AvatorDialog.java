/*
 * Two-button picture-source dialog. The caller sets a title, button labels and listeners through
 * chainable setters, and onCreate, which runs when the dialog is first shown, sizes the window and
 * binds those values into the dialog_select_image layout. Each button dismisses the dialog before
 * calling its listener, and empty labels fall back to built-in defaults.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavonex.zadobo.R;

/**
 * 头像选择对话框：拍照或从相册选择
 */
public class AvatorDialog extends AlertDialog {

    private View mView;

    private CharSequence mTitle;

    private CharSequence mPositiveButtonText;

    private CharSequence mNegativeButtonText;

    private OnClickListener mPositiveButtonListener;

    private OnClickListener mNegativeButtonListener;

    public AvatorDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set on the window, so it
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width is four fifths of the screen width; for example, 1080 px gives 864 px.
        lp.width = (int) (4f / 5 * dm.widthPixels);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_window_animation); // 添加动画
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_image, null);
        setContentView(mView);
        initView();
    }

    /**
     * Reads the setter fields when it runs, so values set after onCreate appear only if initView
     * is called again.
     */
    public void initView() {
        TextView titleText = (TextView) mView.findViewById(R.id.title_text);
        titleText.setText(mTitle);
        Button photoBtn = (Button) mView.findViewById(R.id.layout_photo);
        Button chooseBtn = (Button) mView.findViewById(R.id.layout_choose);
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            photoBtn.setText(mPositiveButtonText);
        } else {
            photoBtn.setText("拍 照");
        }
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositiveButtonListener != null) {
                    // Passes the DialogInterface constant BUTTON_POSITIVE inherited through
                    // AlertDialog, so callers can compare against the platform value.
                    mPositiveButtonListener.onClick(AvatorDialog.this, BUTTON_POSITIVE);
                }
            }
        });

        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            chooseBtn.setText(mNegativeButtonText);
        } else {
            chooseBtn.setText("从手机相册选择");
        }
        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(AvatorDialog.this, BUTTON_NEGATIVE);
                }
            }
        });
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence); only this String version
     * feeds the custom title view.
     */
    public AvatorDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public AvatorDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        return this;
    }

    public AvatorDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonListener = listener;
        return this;
    }

}
