/*
 * Order screen for a single item. It reads the item's name, unit price and id from the launching
 * intent and shows the price, the total and the current user's masked phone number. On submit it
 * posts the item id and the player id to the server. A reply that carries an order id and an
 * amount opens the payment screen with both values and closes this screen; any other reply only
 * shows a toast.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BondMarketDetailOrderActivity extends BaseActivity {

    /**
     * Intent extra keys a caller must use; the money extra must be a numeric string.
     */
    public static final String NAME = "name";
    public static final String MONEY = "money";
    public static final String ID = "id";
    String name;
    String money;
    int id;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.single_price)
    TextView singlePrice;
    @Bind(R.id.count_txt)
    TextView countTxt;
    @Bind(R.id.number_reduce)
    TextView numberReduce;
    @Bind(R.id.number_txt)
    TextView numberTxt;
    @Bind(R.id.number_add)
    TextView numberAdd;
    @Bind(R.id.sum_price)
    TextView sumPrice;
    @Bind(R.id.phone_txt)
    TextView phoneTxt;
    @Bind(R.id.submit)
    Button submit;


    /**
     * count is shown as the purchase limit, and num multiplies the unit price to give the
     * displayed total.
     */
    long count = 1;
    int num = 1;// 申购数量
    DecimalFormat df;
    User user;

    /**
     * Order matters: the layout must be set before ButterKnife.bind looks up its views, and
     * initView writes to those bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_market_detail_order);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        name = getIntent().getStringExtra(NAME);
        money = getIntent().getStringExtra(MONEY);
        // A missing id extra becomes 0 and is sent unchanged in the order request.
        id = getIntent().getIntExtra(ID, 0);
        df = new DecimalFormat("0.00");
        nameTxt.setText(name);
        // Double.parseDouble throws if the money extra is absent or not numeric; with money "12.5"
        // and num 1 the total reads "12.50".
        sumPrice.setText(df.format(Double.parseDouble(money) * num));
        singlePrice.setText("单价：¥" + df.format(Double.parseDouble(money)));
        countTxt.setText("  (最多买" + count + "张)");
        // Keeps the first three and last four digits of an eleven-digit run and stars the middle
        // four, so "12345678901" becomes "123****8901"; a null telephone would throw here.
        phoneTxt.setText(user.getTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        numberTxt.setText("1");

    }

    @OnClick({R.id.number_reduce, R.id.number_add, R.id.submit})
    public void onClick(View v) {
        // Only the submit id leads to an action; taps on the reduce and add views reach the
        // default branch.
        switch (v.getId()) {
            case R.id.submit:
                submitOrder(numberTxt.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder(String number) {
        // The request carries only the assignment id from the intent and the current user's player
        // id.
        RequestParams params = new RequestParams();
        params.put("assignmentId", id);
        params.put("playerId", user.getPlayerId());
        MyLog.e(ActionURL.DAIJINLISTDETIALPAY + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.DAIJINLISTDETIALPAY, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only a 200 reply is parsed; any other success code shows nothing.
                if (statusCode == 200) {

                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        String errMsg = object.optString("errMsg");

                        // A status of 0 means success; any other status shows the server's errMsg
                        // as it is.
                        if (status == 0) {
                            JSONObject resultObj = object.optJSONObject("result");
                            String orderId = resultObj.optString("orderId");
                            String money = resultObj.optString("money");
                            // The payment screen needs both values, so a missing one is reported
                            // the same way as a failed request.
                            if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(money)) {
                                Intent intent = new Intent(mContext, GoToPayBondMarketCouponActivity.class)
                                        .putExtra("money", money)
                                        .putExtra("orderId", orderId)
                                        .putExtra("name", name);
                                startActivity(intent);
                                // Finishing removes this screen, so going back from payment does
                                // not return to this order form.
                                finish();
                            } else {
                                showToast("请求失败");
                            }

                        } else {
                            showToast(errMsg);
                        }

                    } catch (JSONException e) {
                        // A malformed body is logged and reported to the user as a failed request.
                        e.printStackTrace();
                        showToast("请求失败");
                    }
                }
            }
        });
    }
}
