/*
 * Shows a payment-success receipt with the amount, order number and payment method, plus merchant
 * name, order time and a cash-back line when a PayCompleter is present. Chained setters stage
 * values and listeners, and initView reads them once when onCreate runs on first show, so they
 * must be set before show. Four controls (a submit button, receive and share icons, and a close
 * icon) each dismiss the dialog and then call their own listener if one was set.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.PayCompleter;
import com.quavonex.zadobo.util.DensityUtil;

public class PaySuccessDialog extends AlertDialog {

    private DialogInterface.OnClickListener mReceiveButtonListener,
            mPositiveButtonListener,
            mNegativeButtonListener, mShareButtonListener;

    /**
     * The order number and payment method come from these setters, not from mCompleter, so they
     * are shown even when no completer is given.
     */
    private CharSequence money, orderNumber, coupon, payWay;
    PayCompleter mCompleter;

    private View mView;


    public PaySuccessDialog(Context context) {
        super(context);
    }

    public PaySuccessDialog(Context context, int theme) {
        super(context, theme);
    }

    public PaySuccessDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The missing title and transparent background are set up before the layout is attached,
        // as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(
                R.layout.paysuccess_dialog, null);
        setContentView(mView);
        initView();
    }

    public void initView() {
        TextView moneyText = (TextView) mView.findViewById(R.id.money_txt);
        TextView orderNumber = (TextView) mView.findViewById(R.id.order_number);
        TextView couponText = (TextView) mView.findViewById(R.id.coupon_txt);
        TextView payWay = (TextView) mView.findViewById(R.id.pay_way);
        Button button = (Button) mView.findViewById(R.id.submit);
        ImageView iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        TextView pay_time = (TextView) mView.findViewById(R.id.pay_time);
        TextView pay_return = (TextView) mView.findViewById(R.id.pay_return);
        ImageView pay_receive = (ImageView) mView.findViewById(R.id.pay_receive);
        ImageView pay_share = (ImageView) mView.findViewById(R.id.pay_share);


        // lastIndexOf("") equals the string length, so the 22dp span runs from just after the
        // currency sign to the end. For example, "¥8.00" enlarges indices 1 to 5.
        String strMoney = "¥" + money;
        Spannable word = new SpannableString(strMoney);
        word.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 22f)), 1, strMoney.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyText.setText(word);
        // The local TextView named orderNumber shadows the field, so the field is reached through
        // this.
        orderNumber.setText(this.orderNumber);
        // 第三方支付成功时没有支付明细（mCompleter 为空）
        if (mCompleter != null) {
            couponText.setText(mCompleter.getMerchantName());
            pay_time.setText(mCompleter.getOrderCreateTime());
        }
        payWay.setText(this.payWay);
        // The reward line appears only when a completer is present and getPlayerFan is non-zero.
        // For example, 5 makes the line visible with text starting "5" followed by a fixed suffix,
        // while 0 or a missing completer hides it.
        if (mCompleter != null && mCompleter.getPlayerFan() != 0) {
            pay_return.setVisibility(View.VISIBLE);
            pay_return.setText(mCompleter.getPlayerFan() + "元消费奖励已到通用券账户可直接消费");
        } else {
            pay_return.setVisibility(View.GONE);
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Submit, receive and share all report BUTTON_POSITIVE, so only their separate
                // listeners, not the which value, tell them apart; only the close icon reports
                // BUTTON_NEGATIVE.
                if (null != mPositiveButtonListener) {
                    mPositiveButtonListener.onClick(PaySuccessDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        pay_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mReceiveButtonListener) {
                    mReceiveButtonListener.onClick(PaySuccessDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        pay_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mShareButtonListener) {
                    mShareButtonListener.onClick(PaySuccessDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mNegativeButtonListener) {
                    mNegativeButtonListener.onClick(PaySuccessDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

    }

    /**
     * 消费金额
     *
     * @param money
     * @return
     */
    public PaySuccessDialog setMoney(String money) {
        this.money = money;
        return this;
    }

    public PaySuccessDialog setPayCompleter(PayCompleter completer) {
        // May be left null; initView checks it before each use.
        this.mCompleter = completer;
        return this;
    }


    public PaySuccessDialog setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }


    public PaySuccessDialog setCoupon(String coupon) {
        this.coupon = coupon;
        return this;
    }


    public PaySuccessDialog setPayWay(String payWay) {
        this.payWay = payWay;
        return this;
    }

    public PaySuccessDialog setReceiveButton(CharSequence text, OnClickListener listener) {
        // As with the other button setters, the text is not stored, and initView sets no label
        // from it.
        this.mReceiveButtonListener = listener;
        return this;
    }

    public PaySuccessDialog setShareButton(CharSequence text, OnClickListener listener) {
        this.mShareButtonListener = listener;
        return this;
    }

    public PaySuccessDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        this.mPositiveButtonListener = listener;
        return this;
    }


    public PaySuccessDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        this.mNegativeButtonListener = listener;
        return this;
    }
}
