/*
 * Shows a payment receipt. The paid amount comes from the "price" extra. The detail rows come from
 * one of two sources. With flag 1, a PayCompleter object is passed in the intent. With flag 2, it
 * is fetched from the server by order and player id. Either way the object goes through setData,
 * which shows or hides each row depending on whether its value is present. The completion button
 * may lead on to a merchant comment screen when payType is 1 and the details have arrived.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.PayCompleter;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayCompleterTwoActivity extends BaseActivity {

    @Bind(R.id.money_txt)
    TextView moneyTxt;
    @Bind(R.id.completer_txt)
    TextView completerTxt;
    @Bind(R.id.money_fan_txt)
    TextView moneyFanTxt;
    @Bind(R.id.lin_fan)
    LinearLayout linFan;
    @Bind(R.id.merchant_txt)
    TextView merchantTxt;
    @Bind(R.id.lin_merchant)
    LinearLayout linMerchant;
    @Bind(R.id.pay_txt)
    TextView payTxt;
    @Bind(R.id.lin_pay)
    LinearLayout linPay;
    @Bind(R.id.createTime_txt)
    TextView createTimeTxt;
    @Bind(R.id.lin_time)
    LinearLayout linTime;
    @Bind(R.id.number_txt)
    TextView numberTxt;
    @Bind(R.id.lin_number)
    LinearLayout linNumber;
    @Bind(R.id.quan_txt)
    TextView quanTxt;
    @Bind(R.id.lin_quan)
    LinearLayout linQuan;

    /**
     * This key has the same value as the "flag" literal that onCreate reads.
     */
    public static final String FLAG = "flag";
    /**
     * Intent key for the serialized PayCompleter used in the flag 1 case.
     */
    public static final String PC = "pc";
    /**
     * Set either from the intent or by DetailHandler. It stays null until the server reply
     * arrives, and onFinish checks for that.
     */
    PayCompleter payCompleter;
    String orderId, playerId;
    int flag;
    DecimalFormat df;
    /**
     * Read only by onFinish. The value 1 is the only one that leads to the comment screen.
     */
    int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_completer_two);
        ButterKnife.bind(this);
        String price = getIntent().getStringExtra("price");
        df = new DecimalFormat("0.00");
        // For example, a price of "88" shows as "¥88.00". A missing or non-numeric price throws
        // here, before any detail loads.
        moneyTxt.setText("¥" + df.format(Double.parseDouble(price)));
        flag = getIntent().getIntExtra("flag", 0);
        payType = getIntent().getIntExtra("payType", 0);
        // With any flag other than 1 or 2, only the amount is shown and the rows keep their layout
        // defaults.
        if (flag == 1) {
            payCompleter = (PayCompleter) getIntent().getSerializableExtra(PC);
            setData(payCompleter);
        } else if (flag == 2) {
            orderId = getIntent().getStringExtra("orderId");
            playerId = getIntent().getStringExtra("playerId");
            loadData();
        }
    }

    /**
     * The server expects the key "ordersId", even though the field is orderId. The reply is
     * handled on the DetailHandler callback.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("ordersId", orderId);
        params.put("playerId", playerId);
        MyLog.e(ActionURL.SANZHIFUMESSAGE + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.SANZHIFUMESSAGE, params, new DetailHandler());
    }

    /**
     * Every row is set explicitly to visible or gone. This means the result of a repeat call never
     * depends on the state an earlier call left behind.
     */
    private void setData(PayCompleter payCompleter) {
        // Only an isSendTongbao value of 2 shows the bonus row. For example, a tongbao of 5 is
        // shown as "+5.00".
        if (payCompleter.getIsSendTongbao() == 2) {
            linFan.setVisibility(View.VISIBLE);
            moneyFanTxt.setText("+" + df.format(payCompleter.getTongbao()));
        } else {
            linFan.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(payCompleter.getMerchantName())) {
            linMerchant.setVisibility(View.VISIBLE);
            merchantTxt.setText(payCompleter.getMerchantName());
        } else {
            linMerchant.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(payCompleter.getSerialNum())) {
            linNumber.setVisibility(View.VISIBLE);
            numberTxt.setText(payCompleter.getSerialNum());
        } else {
            linNumber.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(payCompleter.getOrderCreateTime())) {
            linTime.setVisibility(View.VISIBLE);
            createTimeTxt.setText(payCompleter.getOrderCreateTime());
        } else {
            linTime.setVisibility(View.GONE);
        }
        // A payment type of 0 hides the row. Types 1 to 5 map to labels. Any other non-zero type
        // shows the row but leaves payTxt's current text in place.
        if (payCompleter.getPaymentType() != 0) {
            linPay.setVisibility(View.VISIBLE);
            if (payCompleter.getPaymentType() == 1) {
                payTxt.setText("微信服务号支付");
            } else if (payCompleter.getPaymentType() == 2) {
                payTxt.setText("支付宝支付");
            } else if (payCompleter.getPaymentType() == 3) {
                payTxt.setText("银联支付");
            } else if (payCompleter.getPaymentType() == 4) {
                payTxt.setText("微信第三方平台支付");
            }else if (payCompleter.getPaymentType()==5) {
                payTxt.setText("用券结算");
            }
        } else {
            linPay.setVisibility(View.GONE);
        }
        // isCoupons is compared as a string, so only the exact text "2" shows the coupon row.
        if ("2".equals(payCompleter.getIsCoupons())) {
            linQuan.setVisibility(View.VISIBLE);
            // df must already be set by onCreate before this line runs.
            String txt = df.format(payCompleter.getFaceValue()) + " 元";
            SpannableString ss = new SpannableString(txt);
            AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 30));
            // For a face value of 50, the text is "50.00 元". The "元" is at index 6, so the 30dp
            // size covers "50.00 " and the unit keeps its default size.
            ss.setSpan(textSpan, 0, txt.lastIndexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            quanTxt.setText(ss);
        } else {
            linQuan.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.completer_txt)
    public void onFinish(View view) {
        // After a flag 2 load that has not finished or has failed, payCompleter is null, so the
        // button just closes the screen.
        if (payType == 1 && payCompleter != null) {
            startActivity(new Intent(mContext, QuanReportCommentActivity.class).putExtra("merchantId", payCompleter.getMerchantId()));
            finish();
        } else
            finish();

    }

    private class DetailHandler extends TextHttpResponseHandler {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Only HTTP 200 replies are parsed. Any other status only shows a toast.
            if (statusCode == 200) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    int flag = obj.optInt("status");
                    String errMsg = obj.optString("errMsg");
                    // A "status" of 0 means success. A missing status also reads as 0, through
                    // optInt.
                    if (flag == 0) {
                        JSONObject resultObj = obj.optJSONObject("result");
                        // If "result" is absent, resultObj is null. The exception that follows is
                        // caught below, so no rows are filled.
                        payCompleter = JsonUtil.fromJson(resultObj.toString(), PayCompleter.class);
                        setData(payCompleter);
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    // Parse errors only go to the log. The user sees no message, and every row
                    // keeps its layout default.
                    MyLog.e(e.getMessage());
                }

            } else {
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Transport failures show a single generic message. No retry is made.
            showToast("请求详情失败");
        }
    }
}
