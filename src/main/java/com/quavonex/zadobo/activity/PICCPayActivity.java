/*
 * Lets the user pay a PICC order: it shows the order number and amount, lets them pick a merchant
 * coupon and one of four payment ways, then submits. Picking a coupon or changing the amount
 * recomputes the amount due, and an amount due below zero forces payment from the account balance.
 * Submitting first posts the order to the discount-pay endpoint; ZheKouHandler stores the returned
 * orderId and money in fields and calls submit, which dispatches on payWay. Results come back by
 * callback, by broadcast for WeChat or through onActivityResult for UnionPay, and all end in a
 * shared success or failure dialog whose retry reuses the stored orderId and money.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.PayCompleter;
import com.quavonex.zadobo.model.PICCOrder;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.PayFailureDialog;
import com.quavonex.zadobo.view.dialog.PaySuccessDialog;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

/**
 * PICC购买
 */
public class PICCPayActivity extends BaseActivity {

    /**
     * Intent extra keys read in initView; TYPE falls back to 0 when the extra is absent.
     */
    public static final String ID = "merchantId";
    public static final String TYPE = "type";
    public static final String ORDER = "orderList";
    /**
     * Broadcast action carrying the WeChat payment result; the receiver for it is registered only
     * once WeChat payment starts.
     */
    public static final String ACTION_NAME ="sell_success";

    /**
     * Filled by the generated ViewBinder, which writes these package-visible fields directly.
     */
    @Bind(R.id.title_txt)
    TextView titleTxt;
    @Bind(R.id.money_edt)
    TextView moneyEdt;
    @Bind(R.id.coupon_txt)
    TextView couponTxt;
    @Bind(R.id.aa)
    LinearLayout aa;
    @Bind(R.id.zhekou_txt)
    TextView zhekouTxt;
    @Bind(R.id.zhe_txt)
    TextView zheTxt;
    @Bind(R.id.shi_money_txt)
    TextView shiMoneyTxt;
    @Bind(R.id.yueTitle)
    TextView yueTitle;
    @Bind(R.id.xiaofei)
    LinearLayout xiaofei;
    @Bind(R.id.aliPay)
    LinearLayout aliPay;
    @Bind(R.id.btn_submit)
    Button submit;
    @Bind(R.id.unionPay)
    LinearLayout unionPay;
    @Bind(R.id.weixin)
    LinearLayout weixin;
    @Bind(R.id.payWay_txt)
    TextView payWayTxt;
    @Bind(R.id.order_txt)
    TextView orderTxt;

    /**
     * Replaced from the intent in initView, where a missing extra makes it null rather than
     * keeping the empty default.
     */
    private String merchantId = "";
    /**
     * Read in initView for the order number and price, so the starting intent must carry it.
     */
    PICCOrder orderList;
    /**
     * Taken from the application at creation and replaced whenever RefreshUserHandler parses a
     * fresh user.
     */
    private User user;
    /**
     * Stays null until a coupon is picked; the text watcher uses its emptiness to decide whether
     * any coupon applies.
     */
    private String quanPrice;
    // A discount coupon's rate (0.8 is 8折); 0 for coupons that take their price off.
    private double quanZk;
    private String couponName = "";
    /**
     * Sent with the submit request; it is null until a coupon is chosen.
     */
    private String couponsId;
    /**
     * Taken from the intent; a value of 2 adds people=1 to the submit request.
     */
    private int type = 0;

    /**
     * Shown while a balance payment is in flight and dismissed in payByXiaoFei.onFinish.
     */
    ProgressDialog pro;

    /**
     * Payment-way codes stored in payWay; payWay starts at 0, which matches no case in submit, so
     * nothing is paid until a way is picked.
     */
    public static final int PAY_ALI = 2;
    public static final int PAY_UNION = 3;
    public static final int PAY_WEIXIN = 4;
    public static final int PAY_XIAOFEI = 5;
    private int payWay;
    /**
     * Keeps the WeChat receiver registered at most once when payment is retried.
     */
    private boolean receiverRegistered;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind can find views in it, and initView must
        // run after bind because it uses the bound fields.
        setContentView(R.layout.activity_picc_pay);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        Intent intent = getIntent();
        merchantId = intent.getStringExtra(ID);
        orderList = (PICCOrder) getIntent().getSerializableExtra(ORDER);
        type = intent.getIntExtra(TYPE, 0);
        // Shows the user's balance as underlined text.
        yueTitle.setText(user.getBalance() + "");
        yueTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        orderTxt.setText(orderList.getNumber());
        // The amount is set before the TextWatcher is added, so this first value fires no
        // recalculation and the amount due stays blank until a coupon is picked.
        moneyEdt.setText(orderList.getValuePrice() + "");
        SpannableString spanText = new SpannableString("温馨提示：消费余额\u201C通用券结算\u201D默认为优先通道，余额不足请\u201C购买通用券\u201D。");
        // Characters 29 to 35 of the notice (the end index is exclusive) become a blue underlined
        // link to ChongZhiPayActivity; the indices are tied to this literal, so editing the text
        // means moving them too.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent i = new Intent(mContext, ChongZhiPayActivity.class);
                startActivity(i);
            }
        }, 29, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight hides the tap colour.
        payWayTxt.setHighlightColor(Color.TRANSPARENT);
        payWayTxt.setText(spanText);
        payWayTxt.setMovementMethod(LinkMovementMethod.getInstance());
        moneyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty amount clears the amount due; without a coupon the raw amount is copied
                // over, with no ¥ prefix.
                if (!TextUtils.isEmpty(s)) {
                    if (!TextUtils.isEmpty(quanPrice)) {
                        double amount = Double.parseDouble(moneyEdt.getText().toString().trim());
                        // Example: an amount of 100 with rate 0.8 gives 80.00; with a 30-off
                        // coupon it gives 70.00; with a 120-off coupon it gives -20, which takes
                        // the negative branch.
                        double result = quanZk > 0 ? amount * quanZk : amount - Double.parseDouble(quanPrice);
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Only a negative result forces balance payment; exactly 0.00 takes the
                        // other branch and keeps every way enabled.
                        if (result < 0) {
                            shiMoneyTxt.setText("¥0.00");
                            payWay = PAY_XIAOFEI;
                            changeToggleBtnState(R.id.xiaofeiToggleBtn);
                            if (user.getIsPaymentCode() == 0) {
                                showToast("要使用余额支付请先设置支付密码");
                            }
                            // Balance becomes the only usable way; the balance row itself stays
                            // enabled.
                            aliPay.setEnabled(false);
                            unionPay.setEnabled(false);
                            weixin.setEnabled(false);
                        } else {
                            shiMoneyTxt.setText("¥" + df.format(result));
                            xiaofei.setEnabled(true);
                            aliPay.setEnabled(true);
                            unionPay.setEnabled(true);
                            weixin.setEnabled(true);
                        }
                    } else {
                        shiMoneyTxt.setText(moneyEdt.getText());
                    }
                } else {
                    shiMoneyTxt.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.btn_submit)
    public void btnSubmitOnClick(View view) {
        // Only an empty amount is rejected here; an unset payWay is not checked and leaves submit
        // with nothing to do.
        if (TextUtils.isEmpty(moneyEdt.getText().toString())) {
            showToast("请输入金额");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("merchantId", merchantId);
        params.put("couponsId", couponsId);
        params.put("money", moneyEdt.getText().toString());
        if (type == 2) {
            params.put("people", "1");
        }
        MyLog.e(ActionURL.ZHEKOUPAY + "?" + params.toString());
        // The order is created on the server first; ZheKouHandler then starts the chosen payment
        // with the returned id.
        HttpUtil.post(mContext, ActionURL.ZHEKOUPAY, params, new ZheKouHandler());
    }

    @OnClick({R.id.aliPay, R.id.unionPay, R.id.weixin, R.id.xiaofei, R.id.coupon_txt})
    public void onClick(View view) {
        // Each payment row only records payWay and highlights its icon; nothing is paid until
        // submit.
        switch (view.getId()) {
            case R.id.aliPay:
                payWay = PAY_ALI;
                changeToggleBtnState(R.id.aliPayToggleBtn);
                break;
            case R.id.unionPay:
                payWay = PAY_UNION;
                changeToggleBtnState(R.id.unionToggleBtn);
                break;
            case R.id.xiaofei:
                payWay = PAY_XIAOFEI;
                changeToggleBtnState(R.id.xiaofeiToggleBtn);
                if (user.getIsPaymentCode() == 0) {
                    showToast("要使用余额支付请先设置支付密码");
                }
                break;
            case R.id.weixin:
                payWay = PAY_WEIXIN;
                changeToggleBtnState(R.id.wenxinToggleBtn);
                break;
            case R.id.coupon_txt:
                // A coupon needs an amount first because onActivityResult parses the amount to
                // apply it; 3444 is the request code matched there.
                if (TextUtils.isEmpty(moneyEdt.getText().toString().trim())) {
                    showToast("请先输入消费结算金额");
                } else {
                    Intent coupon = new Intent(mContext, MerchantCouponActivity.class);
                    coupon.putExtra("merchantId", merchantId);
                    startActivityForResult(coupon, 3444);
                }
                break;
        }
    }

    private class ZheKouHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            showToast("请求失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            // Only status 200 is processed; any other success code shows nothing.
            if (statusCode == 200) {

                try {
                    JSONObject json = new JSONObject(responseString);
                    int status = json.optInt("status");
                    String errMsg = json.optString("errMsg");
                    switch (status) {
                        case 0:
                            // orderId and money go into fields because the success dialog and the
                            // failure dialog's retry read them later; if either is empty, no
                            // payment starts.
                            JSONObject result = json.optJSONObject("result");
                            orderId = result.optString("orderId");
                            money = result.optString("money");
                            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(money)) {
                                showToast("提交订单失败");
                            } else {
                                PICCPayActivity.this.submit(orderId, money);
                            }
                            break;
                        default:
                            showToast(errMsg);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("提交订单失败");
                }
            }
        }
    }

    private String money;
    private String orderId;
    private PayCompleter payCompleter;

    /**
     * Starts the payment for the way in payWay; the numeric arguments are passed to the payment
     * helpers as they stand.
     */
    private void submit(String orderId, String money) {
        switch (payWay) {
            case PAY_ALI:
                new AliPayUtil(PICCPayActivity.this, 1, 1, orderId, 1, new AliPayUtil.Callback() {
                    @Override
                    public void onComplete(int resCode) {
                        // resCode 0 shows success and 2 shows failure; any other code shows no
                        // dialog.
                        if (resCode == 0) {
                            PICCPayActivity.this.showSuccessDialog("支付宝支付");
                        } else if (resCode == 2) {
                            PICCPayActivity.this.showFailureDialog();
                        }
                    }
                });
                break;
            case PAY_UNION:
                // The UnionPay result comes back through onActivityResult, in its non-coupon
                // branch.
                UPMPUtil.pay(this, 1, 1, orderId, 1, "00");
                break;
            case PAY_WEIXIN:
                        // The receiver is registered before WeChat payment starts so the result
                        // broadcast is not missed; the flag stops a second registration on retry.
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ACTION_NAME);
                        if (!receiverRegistered) {
                            registerReceiver(mBroadcastReceiver, filter);
                            receiverRegistered = true;
                        }
                new WeiXinUtil(this).pay(1, 1, orderId, 1);
                break;
            case PAY_XIAOFEI:
                PICCPayActivity.this.xiaoFeiPay(orderId);
                break;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_NAME)) {
                // A missing success extra reads as 0 and so counts as failure; only 1 means
                // success.
                int code = intent.getIntExtra("success", 0);
                if (code == 1) {
                    showSuccessDialog("微信支付");
                } else {
                    showFailureDialog();
                }
            } else {
                showFailureDialog();
            }
        }
    };

    /**
     * Kept in a field so the password callback can dismiss it.
     */
    PayDialog dialog;

    /**
     * 消费余额
     *
     * @param orderId
     */
    private void xiaoFeiPay(final String orderId) {
        // Without a payment password the user is sent to set one and no payment is made; onResume
        // then refreshes the user so the flag updates, and the user has to submit again.
        if (user.getIsPaymentCode() == 0) {
            Intent intent = new Intent(mContext, SetCradPassWordActivity.class);
            PICCPayActivity.this.startActivity(intent);
        } else {
            dialog = new PayDialog(mContext, new PayDialog.CallBack() {
                @Override
                public void finish(String password) {
                    // The progress dialog must exist before the request is posted, because the
                    // handler's onFinish dismisses it.
                    pro = ProgressDialog.show(PICCPayActivity.this.mContext, "", "支付中...", true,
                            true);
                    RequestParams params = new RequestParams();
                    params.put("playerId", user.getPlayerId());
                    params.put("ordersId", orderId);
                    // The password is sent as its MD5 hash, not as typed.
                    params.put("paymentCode", MD5Util.getMD5(password));

                    MyLog.e(ActionURL.ZHIFU);
                    HttpUtil.post(PICCPayActivity.this.mContext, ActionURL.ZHIFU, params, new payByXiaoFei());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private class payByXiaoFei extends TextHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after both success and failure, so the progress dialog is dismissed in
            // every outcome.
            pro.dismiss();
        }
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            showToast("支付失败");
            showFailureDialog();
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            // Only status 200 is parsed; status 0 is success and -5 means the balance is too low.
            if (i == 200) {
                try {
                    JSONObject obj = new JSONObject(s);
                    int status = obj.optInt("status");
                    String errMsg = obj.optString("errMsg");
                    switch (status) {
                        case 0:
                            // payCompleter is set before the dialog is shown because the dialog
                            // reads it; updateUser then reloads the balance.
                            payCompleter = JsonUtil.fromJson(obj.optJSONObject("result").optJSONObject("PaymentMap").toString(), PayCompleter.class);
                            showSuccessDialog("通宝支付");
                            updateUser();
                            break;
                        case -5:
                            // A too-low balance shows only a toast, not the failure dialog with
                            // its retry.
                            showToast("通用券账户不足，请购买通用券");
                            break;
                        default:
                            showToast(errMsg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("支付失败");
                    showFailureDialog();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 3444 is the coupon picker; every other request code is treated as a UnionPay result.
        if (requestCode == 3444) {
            // A cancelled pick leaves any earlier coupon and amount due unchanged.
            if (resultCode == RESULT_OK) {
                Quan quan = (Quan) data.getSerializableExtra("coupons");
                quanPrice = quan.getCostPrice() + "";
                couponsId = quan.getCouponsId() + "";
                couponName = quan.getName();
                int type = quan.getType();
                // Example: type 1 with value 0.8 is labelled 8.0折, and an amount of 200 gives
                // 160.00.
                quanZk = type == 1 ? quan.getZkVlaue() : 0;
                // A coupon type outside the listed ones leaves result at 0.0, which shows ¥0.00
                // with every way enabled.
                double result = 0.0;
                if (type == 1) {
                    couponTxt.setText("【折扣券】 " + quan.getZkVlaue() * 10.0 + "折");
                    double before = Double.parseDouble(moneyEdt.getText().toString().trim());
                    double zhekou = Double.parseDouble(quan.getZkVlaue() + "");
                    result = before * zhekou;
                } else if (type == 2) {
                    // These types subtract the cost price: 100 minus 30 gives 70.00.
                    couponTxt.setText("【立减券】 -" + quan.getCostPrice());
                    result = Double.parseDouble(moneyEdt.getText().toString().trim()) - Double.parseDouble(quanPrice);
                } else if (type == 3) {
                    couponTxt.setText("【商品券】 -" + quan.getCostPrice());
                    result = Double.parseDouble(moneyEdt.getText().toString().trim()) - Double.parseDouble(quanPrice);
                } else if (type == 4) {
                    couponTxt.setText("【消费券】 -" + quan.getCostPrice());
                    result = Double.parseDouble(moneyEdt.getText().toString().trim()) - Double.parseDouble(quanPrice);
                } else if (type == 5) {
                    couponTxt.setText("【代金券】 -" + quan.getCostPrice());
                    result = Double.parseDouble(moneyEdt.getText().toString().trim()) - Double.parseDouble(quanPrice);
                } else if (type == 6) {
                    couponTxt.setText("【现金券】 -" + quan.getCostPrice());
                    result = Double.parseDouble(moneyEdt.getText().toString().trim()) - Double.parseDouble(quanPrice);
                } else if (type == 9) {// 通用券
                    couponTxt.setText("【通用券】 -" + quan.getCostPrice());
                    result = Double.parseDouble(moneyEdt.getText().toString().trim()) - Double.parseDouble(quanPrice);
                } else if (type == 10) {
                    couponTxt.setText("【通宝券】 -" + quan.getCostPrice());
                    result = Double.parseDouble(moneyEdt.getText().toString().trim()) - Double.parseDouble(quanPrice);
                }
                DecimalFormat df = new DecimalFormat("0.00");
                // The same rule as the text watcher applies: a result below zero forces balance
                // payment and disables the other three ways.
                if (result < 0) {
                    shiMoneyTxt.setText("¥0.00");
                    payWay = PAY_XIAOFEI;
                    changeToggleBtnState(R.id.xiaofeiToggleBtn);
                    if (user.getIsPaymentCode() == 0) {
                        showToast("要使用余额支付请先设置支付密码");
                    }
                    aliPay.setEnabled(false);
                    unionPay.setEnabled(false);
                    weixin.setEnabled(false);
                } else {
                    shiMoneyTxt.setText("¥" + df.format(result));
                    xiaofei.setEnabled(true);
                    aliPay.setEnabled(true);
                    unionPay.setEnabled(true);
                    weixin.setEnabled(true);
                }
            }
        } else {//银联操做
            // UPMPUtil reads the result from data; a cancel shows no dialog.
            UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
                @Override
                public void onSuccess() {
                    PICCPayActivity.this.showSuccessDialog("银联支付");
                }

                @Override
                public void onFailure() {
                    PICCPayActivity.this.showFailureDialog();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * One selection icon per payment row; changeToggleBtnState walks this list.
     */
    private int[] toggleBtnIds = {
            R.id.aliPayToggleBtn,
            R.id.unionToggleBtn,
            R.id.wenxinToggleBtn,
            R.id.xiaofeiToggleBtn
    };

    private void changeToggleBtnState(int id) {
        ImageView btn;
        for (int toggleBtnId : toggleBtnIds) {
            btn = (ImageView) findViewById(toggleBtnId);
            // The matching icon gets the selected image and the rest get the unselected one, so at
            // most one shows as chosen; an id not in the list clears them all.
            btn.setBackgroundResource(toggleBtnId == id ? R.mipmap.icon_selected : R.mipmap.icon_choose);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when returning from setting a password with balance chosen, so the password flag is
        // reloaded from the server.
        if (null != user && user.getIsPaymentCode() == 0 && payWay == PAY_XIAOFEI) {
            updateUser();
        }
    }


    private class RefreshUserHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                if (statusCode == 200) {
                    JSONObject json = new JSONObject(responseString);
                    int i = json.optInt("status");
                    if (i == 0) {
                        // A null parse keeps the current user; a parsed one also replaces the
                        // application-wide user.
                        User parsed = UserUtil.parseUser(responseString);
                        if (null != parsed) {
                            user = parsed;
                            MyApplication.getInstance().setUser(user);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asynchronous: user is replaced only when RefreshUserHandler succeeds.
     */
    private void updateUser() {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, params, new RefreshUserHandler());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            try {
                // Unregistering is always attempted; if WeChat was never chosen the receiver was
                // never registered, and the system's "Receiver not registered" exception is
                // swallowed while any other IllegalArgumentException is rethrown.
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
    }

    /**
     * The parameter hides the payWay field and is only the label shown. payCompleter is set only
     * by a balance payment, so other ways pass whatever it already holds. The positive button
     * opens BondMarketActivity and closes this screen; the negative one just closes it.
     */
    private void showSuccessDialog(String payWay) {
        PaySuccessDialog dialog = new PaySuccessDialog(mContext);
        dialog.setMoney(money)
                .setOrderNumber(orderId)
                .setPayWay(payWay)
                .setCoupon(couponName)
                .setPayCompleter(payCompleter)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, BondMarketActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dialog.show();
    }

    private void showFailureDialog() {
        PayFailureDialog dialog = new PayFailureDialog(mContext);
        dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry repeats submit with the stored orderId and money, using whatever payWay is
                // selected now.
                submit(orderId, money);
            }
        })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        dialog.show();
    }
}
