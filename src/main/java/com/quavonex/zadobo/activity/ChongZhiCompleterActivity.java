/*
 * Shows the outcome of an order identified by an intent extra: the amount in large type, a bonus
 * figure and, when one applies, a voucher card. initView looks up the views, reads the order
 * number and price, and posts the order number with the current user's player id. VoucherHandler
 * fills the views from the JSON reply. The completer button just closes the screen.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChongZhiCompleterActivity extends BaseActivity {
    public static final String ORDERNUMBER = "orderNumber";
    TextView moneyTxt;
    TextView moneyAddTxt;
    ImageView imgg;
    TextView nameTxt;
    TextView priceTxt;
    LinearLayout lin;
    private String orderNumber;
    private String price;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi_completer);
        initView();
    }

    private void initView() {
        moneyTxt = (TextView) findViewById(R.id.money_txt);
        moneyAddTxt = (TextView) findViewById(R.id.money_add_txt);
        imgg = (ImageView) findViewById(R.id.img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        priceTxt = (TextView) findViewById(R.id.price_txt);
        lin = (LinearLayout) findViewById(R.id.lin);
        // Both extras come from the caller; a missing price shows as the text null in the amount
        // line.
        orderNumber = getIntent().getStringExtra(ORDERNUMBER);
        price = getIntent().getStringExtra("price");
        // The player id is read below without a null check, so onCreate needs getUser_2 to return
        // a user.
        user = MyApplication.getInstance().getUser_2();
        findViewById(R.id.completer_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RequestParams params = new RequestParams();
        params.put("orderNumber", orderNumber);
        params.put("playerId", user.getPlayerId());

        // Replies arrive in VoucherHandler; on failure only a toast appears, and the views keep
        // the layout's defaults.
        HttpUtil.post(mContext, ActionURL.VOUCHERRETURN, params, new VoucherHandler());
    }

    private class VoucherHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    int status = json.optInt("status");
                    String errMsg = json.optString("errMsg");

                    if (status == 0) {
                        JSONObject result = json.optJSONObject("result");
                        // isVoucher 1 hides the voucher card, 2 fills and shows it, and any other
                        // value leaves the card as the layout set it.
                        int isVoucher = result.optInt("isVoucher");
                        if (isVoucher == 1) {
                            lin.setVisibility(View.GONE);
                        } else if(isVoucher == 2) {
                            lin.setVisibility(View.VISIBLE);
                            // A missing voucherInfo makes the next line throw; the catch only
                            // logs, so the amount and scale below are not shown either.
                            JSONObject voucherInfo = result.optJSONObject("voucherInfo");
                            String img = voucherInfo.optString("img");
                            String name = voucherInfo.optString("name");
                            String faceValue = voucherInfo.optString("face_value");
                            nameTxt.setText(name);
                            String s = faceValue + "元";
                            Spannable spannable = new SpannableString(s);
                            // The span ends at the index of 元, so only the number grows to 26 dp;
                            // for a face value of 50 the text is 50元 and the span covers 0 to 2.
                            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 26)), 0,
                                    s.lastIndexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            priceTxt.setText(spannable);
                            Picasso.with(mContext).load(ActionURL.URL_IMAGE + img).error(R.drawable.item_default_image).placeholder(R.drawable.item_default_image).into(imgg);
                        }
                        // Runs for any isVoucher value once status is 0, e.g. a price of 100 gives
                        // 100通宝 with its first three characters enlarged.
                        String s1 = price + "通宝";
                        Spannable spannable = new SpannableString(s1);
                        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 26)), 0,
                                s1.lastIndexOf("通"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        moneyTxt.setText(spannable);
                        String scale = result.optString("scale");
                        // scale is shown as returned, prefixed with a plus sign.
                        moneyAddTxt.setText("+" + scale);
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    // A null result also ends here, since optInt is then called on null; only the
                    // exception message is logged.
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }
    }
}
