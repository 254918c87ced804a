/*
 * Shows a two-choice dialog from picc_dialog in which the choices are two FrameLayout areas rather
 * than buttons. The chained setters store the listeners, and initView wires them when onCreate
 * runs once on first show. Tapping either area dismisses the dialog and then calls that area's
 * listener, if one is set.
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
import android.widget.FrameLayout;

import com.quavonex.zadobo.R;

public class PICCDialog extends AlertDialog{
    private DialogInterface.OnClickListener mCarButtonListener,
            mPayButtonListener;

    private View mView;

    public PICCDialog(Context context) {
        super(context);
    }

    public PICCDialog(Context context, int theme) {
        super(context, theme);
    }

    public PICCDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features must come before content. The transparent background leaves only the
        // layout's own drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(
                R.layout.picc_dialog, null);
        setContentView(mView);
        initView();
    }

    public void initView() {

        // Both views must exist in picc_dialog; the casts and listener wiring below assume they
        // are found.
        FrameLayout carButton = (FrameLayout) mView.findViewById(R.id.car_haggle);
        FrameLayout payButton = (FrameLayout) mView.findViewById(R.id.pay_policy);


        carButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mCarButtonListener) {
                    // The car area reports BUTTON_POSITIVE and the pay area reports
                    // BUTTON_NEGATIVE, so one shared listener can tell the two apart by which.
                    mCarButtonListener.onClick(PICCDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mPayButtonListener) {
                    mPayButtonListener.onClick(PICCDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

    }

    /**
     * The text argument is ignored, since initView sets no text on either area. A null listener
     * means a tap only dismisses the dialog.
     */
    public PICCDialog setCarButton(CharSequence text, OnClickListener listener) {
        this.mCarButtonListener = listener;
        return this;
    }

    public PICCDialog setPayButton(CharSequence text, OnClickListener listener) {
        this.mPayButtonListener = listener;
        return this;
    }
}
