/*
 * Shows one balance-record detail screen: the record ID comes from the launching intent, is sent
 * by HTTP GET, and the reply's JSON envelope (status, errMsg, result) is unwrapped into a
 * JiaoYiDetail. setDate then writes the amounts, fee, payment method, time and number into the
 * bound views and hides the rows whose value is absent. A progress dialog covers the request from
 * its start until the response handler finishes. Tapping problemTxt opens the phone dialer.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quavonex.zadobo.model.JiaoYiDetail;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

public class JiaoYiDetailActivity extends BaseActivity {
    @Bind(R.id.money_txt)
    TextView moneyTxt;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.account_number_txt)
    TextView accountNumberTxt;
    @Bind(R.id.account_number_lin)
    LinearLayout accountNumberLin;
    @Bind(R.id.way_txt)
    TextView wayTxt;
    @Bind(R.id.way_lin)
    LinearLayout wayLin;
    @Bind(R.id.date_txt)
    TextView dateTxt;
    @Bind(R.id.date_lin)
    LinearLayout dateLin;
    @Bind(R.id.number_txt)
    TextView numberTxt;
    @Bind(R.id.number_lin)
    LinearLayout numberLin;
    @Bind(R.id.status_txt)
    TextView statusTxt;
    @Bind(R.id.counterFee_txt)
    TextView counterFeeTxt;
    @Bind(R.id.counterFee_lin)
    LinearLayout counterFeeLin;
    @Bind(R.id.problem_txt)
    TextView problemTxt;

    /**
     * Record ID from the intent extra "id"; it stays 0 when the extra is missing, and 0 is still
     * sent to the server.
     */
    private int id;
    /**
     * Set only by a successful response, just before setDate reads it.
     */
    JiaoYiDetail jiaoYiDetail;
    /**
     * Shown by loadDate and dismissed in onFinish.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoyi_detail);
        ButterKnife.bind(this);
        id = getIntent().getIntExtra("id", 0);
        loadDate();
    }

    private void loadDate() {
        // The dialog is indeterminate and cancelable; cancelling it hides it but does not stop the
        // HTTP request, which still fills the views when it returns.
        dialog = ProgressDialog.show(mContext, "", "获取中...", true, true);
        RequestParams params = new RequestParams();
        params.put("id", id);
        // Logs the full request URL with its query string.
        MyLog.e(ActionURL.NEWBLAANCE_LIST_DETAIL + "?" +params.toString());
        HttpUtil.get(mContext, ActionURL.NEWBLAANCE_LIST_DETAIL, params, new TextHttpResponseHandler() {
            // The async HTTP handler calls onFinish after both success and failure, so the dialog
            // is dismissed on every outcome.
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("获取失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // optInt gives 0 when "status" is missing, so a reply without a status
                        // field takes the success branch.
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            // optJSONObject returns null when "result" is absent; calling toString
                            // on it then throws, and the catch below only logs it, leaving the
                            // views unfilled with no toast.
                            JSONObject result = jsonObject.optJSONObject("result");
                            jiaoYiDetail = JsonUtil.fromJson(result.toString(), JiaoYiDetail.class);
                            setDate();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        // Parse and mapping errors reach only the log; the user sees just the
                        // dialog closing.
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    /**
     * 页面赋值
     */
    private void setDate() {
        if (jiaoYiDetail != null) {
            // Always two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
            DecimalFormat df = new DecimalFormat("0.00");
            // The sign comes from the type, not from the amount: types 1 to 13 get "+" and types
            // -9 to -1 get "-"; any other type, including 0, leaves moneyTxt with its layout text.
            if (jiaoYiDetail.getType() == 1 || jiaoYiDetail.getType() == 2 || jiaoYiDetail.getType() == 3 || jiaoYiDetail.getType() == 4 || jiaoYiDetail.getType() == 5 || jiaoYiDetail.getType() == 6 || jiaoYiDetail.getType() == 7 || jiaoYiDetail.getType() == 8 || jiaoYiDetail.getType() == 9 || jiaoYiDetail.getType() == 10 || jiaoYiDetail.getType() == 11 || jiaoYiDetail.getType() == 12 || jiaoYiDetail.getType() == 13) {
                moneyTxt.setText("+" + df.format(jiaoYiDetail.getChangeBalance()));
                moneyTxt.setTextColor(getResources().getColor(R.color.darkgray));
            } else if (jiaoYiDetail.getType() == -1 || jiaoYiDetail.getType() == -2 || jiaoYiDetail.getType() == -3 || jiaoYiDetail.getType() == -4 || jiaoYiDetail.getType() == -5 || jiaoYiDetail.getType() == -6 || jiaoYiDetail.getType() == -7 || jiaoYiDetail.getType() == -8 || jiaoYiDetail.getType() == -9) {
                moneyTxt.setText("-" + df.format(jiaoYiDetail.getChangeBalance()));
                moneyTxt.setTextColor(getResources().getColor(R.color.darkgray));
            }
            accountNumberTxt.setText(jiaoYiDetail.getRemark());
            // With changeBalance 100 and counterFee 2 this line shows "+102.00", and the fee row
            // further down shows "-2.00".
            if (jiaoYiDetail.getCounterFee() != 0) {
                nameTxt.setText("+" + df.format(jiaoYiDetail.getChangeBalance() + jiaoYiDetail.getCounterFee()));
            } else {
                nameTxt.setText("+" + df.format(jiaoYiDetail.getChangeBalance()));
            }
            // Type 0 hides the payment row; a type outside 1 to 5 leaves the row visible with the
            // layout's default text.
            if (jiaoYiDetail.getPaymentType() != 0) {
                if (jiaoYiDetail.getPaymentType() == 1) {
                    wayTxt.setText("微信服务号支付");
                } else if (jiaoYiDetail.getPaymentType() == 2) {
                    wayTxt.setText("支付宝支付");
                } else if (jiaoYiDetail.getPaymentType() == 3) {
                    wayTxt.setText("银联支付");
                } else if (jiaoYiDetail.getPaymentType() == 4) {
                    wayTxt.setText("微信第三方平台支付");
                } else if (jiaoYiDetail.getPaymentType() == 5) {
                    wayTxt.setText("用券结算");
                }
            } else {
                wayLin.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty is true for both null and "", so either case hides the date row.
            if (!TextUtils.isEmpty(jiaoYiDetail.getCreateTime())) {
                dateTxt.setText(jiaoYiDetail.getCreateTime());
            } else {
                dateLin.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(jiaoYiDetail.getTransactionNumber())) {
                numberTxt.setText(jiaoYiDetail.getTransactionNumber());
            } else {
                numberLin.setVisibility(View.GONE);
            }
            if (jiaoYiDetail.getCounterFee() != 0) {
                // Set visible explicitly so that the row appears for any non-zero fee, negative
                // ones included.
                counterFeeLin.setVisibility(View.VISIBLE);
                counterFeeTxt.setText("-" + df.format(jiaoYiDetail.getCounterFee()));
            } else {
                counterFeeLin.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.problem_txt)
    public void problemTxtOnClick(View view) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed; the catch covers devices without a dialer.
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + "4000-000-000")));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
