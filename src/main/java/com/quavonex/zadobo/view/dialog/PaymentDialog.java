/*
 * Builds a bottom-anchored payment sheet: callers set amounts, coupon text, an optional content
 * view and per-action listeners through chainable setters, then show the dialog, whose onCreate
 * inflates dialog_payment and whose initView copies the stored values into the views. Text values
 * are read once in initView, so they must be set before the first show, while listener fields are
 * read at click time and can be replaced later. Choosing a payment row moves the selected icon
 * with changeToggleBtnState and reports the choice as a PAY_ constant; the submit and pay-money
 * views report BUTTON_SUBMIT and BUTTON_PAY, and none of these taps dismisses the dialog.
 */
package com.quavonex.zadobo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.ChongZhiPayActivity;
import com.quavonex.zadobo.app.AppManager;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

/**
 * 支付对话框
 */
public class PaymentDialog extends Dialog {
    private View mView;
    private View mContentView;
    private CharSequence mPayMoney;// 实付金额
    private CharSequence mMoney;
    /**
     * Starts true and is not changed in this class, so initView pre-selects the xiaofei row each
     * time the layout is built.
     */
    boolean payType = true;
    private CharSequence mCouponText;//抵用券
    private DialogInterface.OnClickListener mCouponListener;
    private DialogInterface.OnClickListener mSubmitButtonListener;
    private DialogInterface.OnClickListener mPayMoneyListener;
    private DialogInterface.OnClickListener mAliPayLayoutListener;
    private DialogInterface.OnClickListener mUnionPayLayoutListener;
    private DialogInterface.OnClickListener mWeiXinLayoutListener;
    private DialogInterface.OnClickListener mXiaoFeiLayoutListener;
    /**
     * Toggle icons of the four payment rows; changeToggleBtnState walks this array, so a new
     * payment row needs its toggle id added here.
     */
    private int[] toggleBtnIds = {R.id.aliPayToggleBtn, R.id.unionToggleBtn, R.id.wenxinToggleBtn, R.id.xiaofeiToggleBtn};
    private Context context;

    /**
     * Set by setPayGone; it hides only the pay-money image, whose click listener is still
     * attached.
     */
    private boolean isAllButtonGone;// 不显示button
    /**
     * Set only by the boolean constructor; when true the back key exits the app through AppManager
     * instead of closing the dialog.
     */
    private boolean flag;
    User user;
    public PaymentDialog(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Stays 0 with the other constructors, which hides the actual-amount block; any other value
     * shows it filled from mPayMoney.
     */
    int type;
    public PaymentDialog(Context context, int type) {
        super(context);
        this.type = type;
        this.context = context;
    }
    public PaymentDialog(Context context, boolean flag) {
        super(context);
        this.flag = flag;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, since a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background lets the inflated layout's own background and
        // shape show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); // 使对话框背景透明
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payment, null);
        setContentView(mView);
        initView();
    }

    protected void initView() {
        user = MyApplication.getInstance().getUser_2();
        LinearLayout mLinearAliPay = (LinearLayout) mView.findViewById(R.id.aliPay);
        LinearLayout mLinearUnionPay = (LinearLayout) mView.findViewById(R.id.unionPay);
        LinearLayout weixin = (LinearLayout) mView.findViewById(R.id.weixin);
        LinearLayout xiaofei = (LinearLayout) mView.findViewById(R.id.xiaofei);
        Button mButtonSubmit = (Button) mView.findViewById(R.id.submit);
        ImageView payMoneyImage = (ImageView) mView.findViewById(R.id.pay_money);
        TextView txtYue = (TextView) mView.findViewById(R.id.yueTitle);
        TextView payWay_txt = (TextView) mView.findViewById(R.id.payWay_txt);
        TextView coupon_txt = (TextView) mView.findViewById(R.id.coupon_txt);
        TextView shi_money_txt = (TextView) mView.findViewById(R.id.shi_money_txt);
        LinearLayout aa = (LinearLayout) mView.findViewById(R.id.aa);
        // For example new PaymentDialog(ctx, 1) shows the aa block and fills shi_money_txt from
        // setFactMoney, while new PaymentDialog(ctx) leaves type at 0 and never reads mPayMoney.
        if (type == 0) {
            aa.setVisibility(View.GONE);
        } else {
            aa.setVisibility(View.VISIBLE);
            shi_money_txt.setText(mPayMoney);
        }
        // If setMoney was not called, mMoney is null and the TextView shows empty text.
        txtYue.setText(mMoney);
        txtYue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        // Offsets 29 to 36 in the span below cover the quoted phrase 购买通用券 together with its
        // quotation marks, so editing this sentence means recounting those offsets.
        SpannableString word = new SpannableString("温馨提示：消费余额“通用券结算”默认为优先通道，余额不足请“购买通用券”。");
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);   //设置文字颜色
                ds.setUnderlineText(true);      //设置下划线
            }

            @Override
            public void onClick(View widget) {
                // Starts the recharge screen from the constructor's context; the dialog itself is
                // not dismissed here.
                Intent intent = new Intent(context, ChongZhiPayActivity.class);
                PaymentDialog.this.context.startActivity(intent);
            }
        };
        word.setSpan(clickSpan, 29, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight removes the colored block that LinkMovementMethod otherwise
        // draws while the link is pressed.
        payWay_txt.setHighlightColor(Color.TRANSPARENT);
        payWay_txt.setText(word);
        //设置该句，否则不能响应点击事件
        payWay_txt.setMovementMethod(LinkMovementMethod.getInstance());
        if (payType) {
            changeToggleBtnState(R.id.xiaofeiToggleBtn);
        }
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not close itself on submit; the listener receives BUTTON_SUBMIT
                // and decides what happens next.
                if (mSubmitButtonListener != null) {

                    mSubmitButtonListener.onClick(PaymentDialog.this, BUTTON_SUBMIT);
                }
            }
        });
        // Empty or null coupon text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mCouponText)) {
            coupon_txt.setText(mCouponText);
        }
        coupon_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCouponListener != null) {
                    // The coupon tap keeps the dialog open and passes 0 as which.
                    mCouponListener.onClick(PaymentDialog.this, 0);


                }
            }
        });
        mLinearAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A payment row moves the selected icon only when its listener is set; a row
                // without a listener ignores taps and keeps the previous selection.
                if (mAliPayLayoutListener != null) {

                    changeToggleBtnState(R.id.aliPayToggleBtn);
                    mAliPayLayoutListener.onClick(PaymentDialog.this, PAY_ALI);
                }
            }
        });
        mLinearUnionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnionPayLayoutListener != null) {

                    changeToggleBtnState(R.id.unionToggleBtn);
                    mUnionPayLayoutListener.onClick(PaymentDialog.this, PAY_UNION);
                }
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeiXinLayoutListener != null) {
                    changeToggleBtnState(R.id.wenxinToggleBtn);
                    mWeiXinLayoutListener.onClick(PaymentDialog.this, PAY_WEIXIN);
                }
            }
        });
        xiaofei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mXiaoFeiLayoutListener != null) {
                    changeToggleBtnState(R.id.xiaofeiToggleBtn);
                    mXiaoFeiLayoutListener.onClick(PaymentDialog.this, PAY_XIAOFEI);
                }
            }
        });
        // The supplied view replaces everything in content_layout; it must not already have a
        // parent, or addView throws IllegalStateException.
        if (mContentView != null) {
            ViewGroup mLayoutView = (ViewGroup) mView.findViewById(R.id.content_layout);
            mLayoutView.removeAllViews();
            mLayoutView.addView(mContentView);
        }

        if (isAllButtonGone) {
            payMoneyImage.setVisibility(View.GONE);
        }
        payMoneyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayMoneyListener != null) {
                    mPayMoneyListener.onClick(PaymentDialog.this, BUTTON_PAY);
                }
            }
        });

        final Window window = this.getWindow();
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity设置为BOTTOM
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_window_animation);
    }

    /**
     * Only read in initView, so calling this after the dialog was first shown does not change the
     * displayed layout.
     */
    public void setView(View view) {
        mContentView = view;
    }

    /**
     * 不显示button
     */
    public void setPayGone() {
        isAllButtonGone = true;
    }

    /**
     * @param name
     * @return
     */
    public PaymentDialog setMoney(String name) {
        // Text for yueTitle, which initView draws underlined; returns this for chaining.
        mMoney = name;
        return this;
    }

    /**
     * 设置实付金额
     *
     * @param name
     * @return
     */
    public PaymentDialog setFactMoney(String name) {
        mPayMoney = name;
        return this;
    }

    /**
     * 设置抵用券
     *
     * @param text
     * @return
     */
    public PaymentDialog setCoupon(CharSequence text, DialogInterface.OnClickListener listener) {
        mCouponText = text;
        mCouponListener = listener;
        return this;
    }

    /**
     * 设置提交按钮
     *
     * @param listener
     * @return
     */
    public PaymentDialog setSubmitButton(DialogInterface.OnClickListener listener) {
        mSubmitButtonListener = listener;
        return this;
    }

    /**
     * 设置实付金额监听
     *
     * @param listener
     * @return
     */
    public PaymentDialog setPayMoney(DialogInterface.OnClickListener listener) {
        mPayMoneyListener = listener;
        return this;
    }

    /**
     * 设置支付宝支付方式监听
     *
     * @param listener
     * @return
     */
    public PaymentDialog setAliPay(DialogInterface.OnClickListener listener) {
        mAliPayLayoutListener = listener;
        return this;
    }

    /**
     * 设置银联支付方式监听
     *
     * @param listener
     * @return
     */
    public PaymentDialog setUnionPay(DialogInterface.OnClickListener listener) {
        mUnionPayLayoutListener = listener;
        return this;
    }

    /**
     * 设置微信支付方式监听
     *
     * @param listener
     * @return
     */
    public PaymentDialog setWeixinPay(DialogInterface.OnClickListener listener) {
        mWeiXinLayoutListener = listener;
        return this;
    }

    /**
     * 设置消费余额支付监听
     *
     * @param listener
     * @return
     */
    public PaymentDialog setXiaofeiPay(DialogInterface.OnClickListener listener) {
        mXiaoFeiLayoutListener = listener;
        return this;
    }

    /**
     * Values passed as which: BUTTON_PAY from the pay-money image, BUTTON_SUBMIT from the submit
     * button, and PAY_ALI through PAY_XIAOFEI from the four payment rows.
     */
    public static final int BUTTON_PAY = 0;
    public static final int BUTTON_SUBMIT = 1;
    public static final int PAY_ALI = 2;
    public static final int PAY_UNION = 3;
    public static final int PAY_WEIXIN = 4;
    public static final int PAY_XIAOFEI = 5;

    @Override
    public void onBackPressed() {
        if (flag) {
            AppManager.getAppManager().AppExit(context);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Gives the matching toggle the selected icon and the other three the plain icon; for example
     * unionToggleBtn marks index 1 and clears 0, 2 and 3, while an id outside the array clears all
     * four. Views are looked up through the dialog, so this must run after setContentView.
     */
    private void changeToggleBtnState(int id) {
        for (int i = 0; i < toggleBtnIds.length; i++) {
            ((ImageView) findViewById(toggleBtnIds[i])).setBackgroundResource((toggleBtnIds[i] == id) ? R.mipmap.icon_selected : R.mipmap.icon_choose);
        }
    }
}
