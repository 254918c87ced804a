/*
 * Lets the user type a top-up amount, previews that amount times a server-loaded ratio, pick one
 * of three payment channels and start payment. onCreate builds the views and requests the ratio,
 * and a text watcher recomputes the preview on each edit. submit dispatches on payWay to one of
 * three channels. AliPayUtil reports back through a callback, UPMPUtil through onActivityResult,
 * and WeiXinUtil through an ACTION_NAME broadcast. Each success path reads the order number from
 * MyApplication and, only when it is non-empty, opens ChongZhiCompleterActivity with that number
 * and the amount saved in price1, then finishes.
 */
package com.quavonex.zadobo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.HttpUtil;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

/**
 * 支付界面
 */
public class ChongZhiPayActivity extends BaseActivity implements View.OnClickListener {

    public final static String MONEY = "money";
    public final static String GOLD = "gold";
    /**
     * 支付广播Action
     */
    public final static String ACTION_NAME = "sell_success";
    /**
     * 支付方式--支付宝
     */
    public final static int PAY_ALI = 2;
    /**
     * 支付方式--银联
     */
    public final static int PAY_UNION = 3;
    /**
     * 支付方式--微信
     */
    public final static int PAY_WEIXIN = 4;
    /**
     * 支付方式
     */
    private int payWay;
    /**
     * Set once the PAY_WEIXIN path has registered mBroadcastReceiver, so repeated submits register
     * it only once.
     */
    private boolean receiverRegistered;
    /**
     * 充值金额输入框
     */
    private EditText payPrice;
    /**
     * Amount captured at the last submit. The completion screen opened from any payment result
     * receives this value, not whatever payPrice holds at that moment.
     */
    private String price1;
    /**
     * 切换按钮组
     */
    private int[] toggleBtnIds = {R.id.aliPayToggleBtn, R.id.unionToggleBtn, R.id.wenxinToggleBtn};

    /**
     * Multiplier from loadRatio, applied to the typed amount for the tvPrice preview. It stays 0.0
     * until that request succeeds, so the preview reads 0.00 before then.
     */
    private double ratio;

    /**
     * Shows the converted amount computed in the text watcher.
     */
    TextView tvPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi_pay);
        initViews();
    }

    private void initViews() {
        payPrice = (EditText) findViewById(R.id.pay_price);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.aliPay).setOnClickListener(this);
        findViewById(R.id.unionPay).setOnClickListener(this);
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.rule_iv).setOnClickListener(this);

        // The ratio request is asynchronous, so edits made before it returns are previewed with
        // whatever ratio holds at that moment.
        loadRatio();

        payPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input and input that does not parse as a double both show 0. Otherwise the
                // preview is amount × ratio formatted to two decimals, e.g. 12.5 with ratio 0.8
                // gives 10.00.
                if (!TextUtils.isEmpty(payPrice.getText())) {
                    DecimalFormat df = new java.text.DecimalFormat("0.00");//格式化小数
                    String p = payPrice.getText().toString();
                    try {
                        double dou = Double.parseDouble(p);
                        tvPrice.setText(df.format(dou*ratio));
                    } catch (NumberFormatException e) {
                        tvPrice.setText("0");
                    }


                } else {

                    tvPrice.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 加载资金比率
     */
    private void loadRatio() {
        // Posts with no parameters. Status 0 sets ratio from result.ratios, any other status shows
        // errMsg, and a body that is not valid JSON is only logged, leaving ratio unchanged.
        HttpUtil.post(mContext, ActionURL.RATIO, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("加载失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jObj = new JSONObject(responseString);
                        int status = jObj.optInt("status");
                        JSONObject res = jObj.optJSONObject("result");
                        String errMsg = jObj.optString("errMsg");
                        if (status == 0) {
                            ratio = res.optDouble("ratios");


                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The channel buttons only record payWay and update the toggle icons; nothing is paid
        // until submit.
        switch (v.getId()) {
            case R.id.aliPay:// 支付宝支付
                payWay = PAY_ALI;
                changeToggleBtnState(R.id.aliPayToggleBtn);
                break;
            case R.id.unionPay:// 银联支付
                payWay = PAY_UNION;
                changeToggleBtnState(R.id.unionToggleBtn);
                break;
            case R.id.weixin:// 微信支付
                payWay = PAY_WEIXIN;
                changeToggleBtnState(R.id.wenxinToggleBtn);
                break;
            case R.id.submit:// 支付
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 提交支付
     */
    private void submit() {
        String price = payPrice.getText().toString().trim();
        // Kept in a field because the payment results arrive later, in a callback, a broadcast or
        // onActivityResult.
        price1 = price;
        if (!TextUtils.isEmpty(price)) {
            // payWay starts at 0, so submitting before choosing a channel falls to the default
            // branch and asks the user to pick one.
            switch (payWay) {
                case PAY_ALI:// 支付宝支付
                    // Only callback status 0 is treated as success; any other status leaves the
                    // user on this screen.
                    new AliPayUtil(ChongZhiPayActivity.this, 1, price, new AliPayUtil.Callback() {

                        @Override
                        public void onComplete(int status) {
                            if (status == 0) {
                                String orderNumber = MyApplication.getInstance().getOrderNumber();
                                if (!TextUtils.isEmpty(orderNumber)) {
                                    startActivity(new Intent(mContext, ChongZhiCompleterActivity.class).putExtra("orderNumber", orderNumber).putExtra("price", price1));
                                    finish();
                                }

                            }
                        }
                    });
                    break;
                case PAY_UNION:// 银联支付
                    // The outcome is not handled here; it comes back through onActivityResult.
                    UPMPUtil.pay(ChongZhiPayActivity.this, 1, price, "00");
                    break;
                case PAY_WEIXIN:// 微信支付
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ACTION_NAME);
                    // Registering before calling pay means the receiver is already listening when
                    // the ACTION_NAME result broadcast is sent.
                    if (!receiverRegistered) {
                        registerReceiver(mBroadcastReceiver, filter);
                        receiverRegistered = true;
                    }
                    new WeiXinUtil(ChongZhiPayActivity.this).pay(1, price);
                    break;
                default:
                    showToast("请选择结算方式");
                    break;
            }
        } else {
            showToast("请输入充值金额");
        }
    }

    /**
     * 广播更新查询交易结果
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 支付结果
            if (action.equals(ACTION_NAME)) {
                // Only a success extra equal to 1 counts as paid. A missing extra defaults to 0
                // and is ignored.
                int pay = intent.getIntExtra("success", 0);
                if (pay == 1) {
                    String orderNumber = MyApplication.getInstance().getOrderNumber();
                    if (!TextUtils.isEmpty(orderNumber)) {
                        ChongZhiPayActivity.this.startActivity(new Intent(mContext, ChongZhiCompleterActivity.class).putExtra("orderNumber", orderNumber).putExtra("price", price1));
                        finish();
                    }
                }
            }
        }
    };

    /**
     * 获取银联支付状态
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result delivered to this activity is passed to UPMPUtil whatever its requestCode.
        // Only onSuccess navigates; failure and cancel keep the screen open.
        UPMPUtil.getResultByUPMP(ChongZhiPayActivity.this, data, new UPMPUtil.Listener() {

            @Override
            public void onSuccess() {
                String orderNumber = MyApplication.getInstance().getOrderNumber();
                if (!TextUtils.isEmpty(orderNumber)) {
                    startActivity(new Intent(mContext, ChongZhiCompleterActivity.class).putExtra("orderNumber", orderNumber).putExtra("price", price1));
                    finish();
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 切换支付方式后改变按钮状态
     *
     * @param id
     */
    private void changeToggleBtnState(int id) {
        // Shows the selected image on the icon whose id matches and the unselected image on the
        // other two. An id outside toggleBtnIds leaves all three unselected.
        for (int btnId : toggleBtnIds) {
            ((ImageView) findViewById(btnId)).setBackgroundResource(btnId == id ? R.mipmap.icon_selected
                    :
                    R.mipmap.icon_choose);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver runs even when the PAY_WEIXIN path never registered. The resulting
        // IllegalArgumentException whose message contains "Receiver not registered" is swallowed,
        // and any other one is rethrown.
        if (mBroadcastReceiver != null) {
            try {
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

}
