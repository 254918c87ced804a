/*
 * Order form for buying some number of coupons for one item. initView reads the item's id, name,
 * unit price and purchase limit from the launching intent and fills the views. onClick keeps the
 * quantity in numberTxt between 1 and the limit and recomputes the total, and submit posts the
 * displayed quantity. A successful reply that carries an order id and an amount opens
 * GoToPayCouponActivity and closes this screen.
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

public class IndexCouponOrderActivity extends BaseActivity {

    /**
     * Intent extra keys a caller must supply; MONEY is read as a string that must parse as a
     * number, and COUNT is read as a long.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String MONEY = "money";
    public static final String COUNT = "count";

    @Bind(R.id.single_price)
    TextView singlePrice;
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
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.count_txt)
    TextView countTxt;

    String name;
    String money;
    long count;
    String id;

    DecimalFormat df;

    User user;
    /**
     * Quantity last computed by onClick; it starts at 1 to match the text that initView sets.
     */
    int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_coupon_order);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        name = getIntent().getStringExtra(NAME);
        money = getIntent().getStringExtra(MONEY);
        // Without a COUNT extra the limit is 0, so the add button can never raise the quantity.
        count = getIntent().getLongExtra(COUNT, 0);
        id = getIntent().getStringExtra(ID);
        df = new DecimalFormat("0.00");
        nameTxt.setText(name);
        // The "0.00" pattern always shows two decimals, e.g. money "12.5" at quantity 3 gives
        // 37.5, shown as "37.50".
        sumPrice.setText(df.format(Double.parseDouble(money) * num));
        singlePrice.setText("单价：¥" + df.format(Double.parseDouble(money)));
        countTxt.setText("  (最多买" + count + "张)");
        // Masks the middle four digits of an eleven-digit run, e.g. 12345678901 becomes
        // 123****8901; text with no such run is shown unchanged.
        phoneTxt.setText(user.getTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        numberTxt.setText("1");
    }

    @OnClick({R.id.number_reduce, R.id.number_add, R.id.submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.number_reduce:
                // The quantity is read back from the displayed text rather than from num; at 1 the
                // result is 0, which is shown as 1, and the total stays at one unit.
                num = Integer.parseInt(numberTxt.getText().toString()) - 1;
                numberTxt.setText(String.valueOf(num < 1 ? 1 : num));
                sumPrice.setText(df.format(Double.parseDouble(money) * (num < 1 ? 1 : num)));
                break;
            case R.id.number_add:
                num = Integer.parseInt(numberTxt.getText().toString()) + 1;
                // The limit is inclusive: with count 3, pressing add at 3 computes 4, shows the
                // toast and leaves the text at 3.
                if (num <= count) {
                    numberTxt.setText(String.valueOf(num));
                    sumPrice.setText(df.format(Double.parseDouble(money) * num));
                } else {
                    showToast("已超出数量范围");
                }
                break;

            case R.id.submit:
                // Sends the displayed quantity, which onClick keeps between 1 and the limit.
                submitOrder(numberTxt.getText().toString());
                break;
        }

    }

    private void submitOrder(String trim) {
        RequestParams params = new RequestParams();
        // hrId carries the item id from the ID extra, and people carries the quantity.
        params.put("hrId", id);
        params.put("people", trim);
        params.put("playerId", user.getPlayerId());
        MyLog.e(ActionURL.INDEXQUANORDER + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.INDEXQUANORDER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int status, Header[] headers, String s) {
                if (status == 200) {
                    try {
                        JSONObject jo = new JSONObject(s);
                        int Tstatus = jo.optInt("status");
                        String Terr = jo.optString("errMsg");
                        if (Tstatus == 0) {
                            JSONObject result = jo.optJSONObject("result");
                            String orderId = result.optString("orderId");
                            // This local money is the amount returned by the server and hides the
                            // unit-price field; it is the value the payment screen receives.
                            String money = result.optString("money");
                            if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(money)) {
                                startActivity(new Intent(mContext, GoToPayCouponActivity.class)
                                        .putExtra("money", money)
                                        .putExtra("orderId", orderId)
                                        .putExtra("name",name));
                                // The form is finished only after the payment screen has been
                                // started.
                                IndexCouponOrderActivity.this.finish();
                            } else {
                                showToast("请求失败");
                            }
                        } else {
                            // A non-zero status shows the server's errMsg as it was sent.
                            showToast(Terr);
                        }
                    } catch (JSONException e) {
                        // Unparseable bodies are printed and reported with a toast.
                        e.printStackTrace();
                        showToast("请求失败");
                    }
                }
            }
        });
    }
}
