/*
 * Shows the recharge_dialog layout as an AlertDialog whose submit button starts
 * ChongZhiPayActivity from the stored context and then dismisses the dialog; tapping outside also
 * cancels it.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.ChongZhiPayActivity;

public class RechargeDialog extends AlertDialog {
    private View mView;
    /**
     * Kept by every constructor because the submit handler starts the activity from it.
     */
    private Context mContext;
    private Button submit;
    public RechargeDialog(Context context) {
        super(context);
        mContext =context;
    }

    public RechargeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext =context;
    }

    public RechargeDialog(Context context, int theme) {
        super(context, theme);
        mContext =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.recharge_dialog, null);
        submit = (Button) mView.findViewById(R.id.submit);
        // Setting the content after super.onCreate replaces AlertDialog's standard layout with the
        // inflated view.
        setContentView(mView);
        setCanceledOnTouchOutside(true);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChongZhiPayActivity.class);
                mContext.startActivity(intent);
                dismiss();
            }
        });

    }
}
