/*
 * Shows a payment-failure dialog from payfailure_dialog with a submit button and a close icon. The
 * setters only store listeners; initView, run once from onCreate on first show, wires both
 * controls so that each dismisses the dialog and then calls its listener if one was set. The
 * submit button reports BUTTON_POSITIVE and the close icon reports BUTTON_NEGATIVE, so one shared
 * listener can tell them apart.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quavonex.zadobo.R;

public class PayFailureDialog extends AlertDialog{

    private DialogInterface.OnClickListener mPositiveButtonListener,
            mNegativeButtonListener;


    private View mView;


    public PayFailureDialog(Context context) {
        super(context);
    }

    public PayFailureDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayFailureDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting no title has to happen before setContentView. The transparent window
        // background leaves the layout's own shape as the only visible frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(
                R.layout.payfailure_dialog, null);
        setContentView(mView);
        initView();
    }


    public void initView() {


        Button button = (Button) mView.findViewById(R.id.submit);
        ImageView iv_close = (ImageView) mView.findViewById(R.id.iv_close);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every tap, even when no listener was set.
                dismiss();
                if (null != mPositiveButtonListener) {
                    mPositiveButtonListener.onClick(PayFailureDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mNegativeButtonListener) {
                    mNegativeButtonListener.onClick(PayFailureDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

    }

    /**
     * The text is accepted but not stored, and initView never sets the button's label. If the
     * listener is null, a tap only dismisses the dialog.
     */
    public PayFailureDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        this.mPositiveButtonListener = listener;
        return this;
    }

    public PayFailureDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        this.mNegativeButtonListener = listener;
        return this;
    }
}
