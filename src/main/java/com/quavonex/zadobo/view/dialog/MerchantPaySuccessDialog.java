/*
 * Shows a merchant payment receipt: the amount with everything after the currency sign enlarged,
 * the serial number, merchant name, order time, and a payment-method label mapped from the
 * PayCompleter's numeric type. Chained setters stage the data and listeners, and initView reads
 * them once from onCreate, so all must be set before show. The int given to the theme constructor
 * also acts as a mode: 1 shows the receive button and one label for the next button, while any
 * other value hides it and uses a different label. Every clickable view dismisses the dialog
 * first, then calls its listener if one was set.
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

public class MerchantPaySuccessDialog extends AlertDialog {

    private DialogInterface.OnClickListener mReceiveButtonListener,
            mPositiveButtonListener,
            mNegativeButtonListener;

    private CharSequence money;
    PayCompleter mCompleter;
    private View mView;
    /**
     * Stays 0 unless the (Context, int) constructor ran, so dialogs built with the other
     * constructors always take the non-1 branch.
     */
    int flag;


    public MerchantPaySuccessDialog(Context context) {
        super(context);
    }

    public MerchantPaySuccessDialog(Context context, int theme) {
        super(context, theme);
        flag = theme;
    }

    public MerchantPaySuccessDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_merchant_pay, null);
        setContentView(mView);
        initView();
    }

    public void initView() {
        TextView moneyText = (TextView) mView.findViewById(R.id.money_txt);
        TextView orderNumber = (TextView) mView.findViewById(R.id.order_number);
        TextView couponText = (TextView) mView.findViewById(R.id.coupon_txt);
        TextView payWay = (TextView) mView.findViewById(R.id.pay_way);
        Button button = (Button) mView.findViewById(R.id.submit);
        Button next = (Button) mView.findViewById(R.id.next);
        ImageView iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        TextView pay_time = (TextView) mView.findViewById(R.id.pay_time);
        if(flag == 1){
            button.setVisibility(View.VISIBLE);
            next.setText("继续购买");
        }else{
            button.setVisibility(View.GONE);
            next.setText("返回");
        }


        // lastIndexOf("") returns the string length, so the size span covers every character after
        // the currency sign. For example, money "12.50" gives "¥12.50", with the 22dp span over
        // indices 1 to 6.
        String strMoney = "¥" + money;
        Spannable word = new SpannableString(strMoney);
        word.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(getContext(), 22f)), 1, strMoney.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyText.setText(word);
        // mCompleter is used here without a check, so setPayCompleter must be called before the
        // dialog is shown.
        orderNumber.setText(mCompleter.getSerialNum());
        couponText.setText(mCompleter.getMerchantName());
        pay_time.setText(mCompleter.getOrderCreateTime());
        String way = null;
        // Types 1 to 5 each pick a fixed label; any other value leaves way null, so payWay shows
        // no text.
        if (mCompleter.getPaymentType() == 1) {
            way = "微信服务号支付";
        } else if (mCompleter.getPaymentType() == 2) {
            way = "支付宝支付";
        } else if (mCompleter.getPaymentType() == 3) {
            way = "银联支付";
        } else if (mCompleter.getPaymentType() == 4) {
            way = "微信第三方平台支付";
        } else if (mCompleter.getPaymentType() == 5) {
            way = "余额支付";
        }
        payWay.setText(way);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mReceiveButtonListener) {
                    // The receive and next buttons both report BUTTON_POSITIVE, so a listener
                    // cannot tell them apart by the which argument.
                    mReceiveButtonListener.onClick(MerchantPaySuccessDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mPositiveButtonListener) {
                    mPositiveButtonListener.onClick(MerchantPaySuccessDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mNegativeButtonListener) {
                    mNegativeButtonListener.onClick(MerchantPaySuccessDialog.this, DialogInterface.BUTTON_NEGATIVE);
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
    public MerchantPaySuccessDialog setMoney(String money) {
        this.money = money;
        return this;
    }

    public MerchantPaySuccessDialog setPayCompleter(PayCompleter completer) {
        this.mCompleter = completer;
        return this;
    }


    /**
     * The text argument is not stored; only the listener is kept, and initView sets no label from
     * it.
     */
    public MerchantPaySuccessDialog setReceiveButton(CharSequence text, OnClickListener listener) {
        this.mReceiveButtonListener = listener;
        return this;
    }

    public MerchantPaySuccessDialog setNextButton(CharSequence text, OnClickListener listener) {
        this.mPositiveButtonListener = listener;
        return this;
    }


    public MerchantPaySuccessDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        this.mNegativeButtonListener = listener;
        return this;
    }
}
