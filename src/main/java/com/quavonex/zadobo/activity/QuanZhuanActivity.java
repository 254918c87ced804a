/*
 * Lets the user pass on a coupon, either by listing it on the market at a price or by giving it to
 * a friend by phone number. The coupon arrives as a serialized Quan under the ID extra, and its
 * image, name, face value and validity are shown. The launch type decides which input section is
 * visible. Submitting posts the coupon id, price, type and phone, and the screen closes on a
 * success status.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class QuanZhuanActivity extends BaseActivity {
    public static final String ID = "id";
    public static final String TYPE = "type";

    RadioButton shichangRb, haoyouRb;
    EditText moneyEdt, phoneEdt;
    ImageView img;
    TextView nameTxt, priceTxt, dateTxt;
    LinearLayout layoutGive;
    RelativeLayout layoutTran;

    Quan quan;
    /**
     * Transfer type, first read from the TYPE extra and then changed by the radio buttons. It is 0
     * when neither has supplied a value.
     */
    int type;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan_zhuan);
        initView();
    }

    private void initView() {
        type = getIntent().getIntExtra(TYPE, 0);
        shichangRb = (RadioButton) findViewById(R.id.shichang_rb);
        haoyouRb = (RadioButton) findViewById(R.id.haoyou_rb);
        moneyEdt = (EditText) findViewById(R.id.money_edt);
        phoneEdt = (EditText) findViewById(R.id.phone_edt);
        img = (ImageView) findViewById(R.id.img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        priceTxt = (TextView) findViewById(R.id.price_txt);
        layoutGive = (LinearLayout) findViewById(R.id.layout_give);
        layoutTran = (RelativeLayout) findViewById(R.id.layout_tran);
        dateTxt = (TextView) findViewById(R.id.date_txt);
        quan = (Quan) getIntent().getSerializableExtra(ID);
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + quan.getImg()).error(R.drawable.item_default_image).placeholder(R.drawable.item_default_image).into(img);
        nameTxt.setText(quan.getName());
        priceTxt.setText(quan.getFaceValue());
        // Both times need at least ten characters. The first ten are kept with dashes turned into
        // dots, so a value shaped like yyyy-MM-dd hh:mm:ss shows as yyyy.MM.dd.
        dateTxt.setText("有效期：" + quan.getStartTime().substring(0, 10).replace("-", ".") + "-" + quan.getEndTime().substring(0, 10).replace("-", "."));

        // Each radio listener unchecks the other button and switches type, so only one of the two
        // stays selected.
        shichangRb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked()) {
                    haoyouRb.setChecked(false);
                    type = 1;
                }
            }
        });
        haoyouRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked()) {
                    shichangRb.setChecked(false);
                    type = 2;
                }
            }
        });
        // Section visibility is set once from the launch type. Later radio taps change type but do
        // not swap the sections.
        if (type == 1) {
            layoutTran.setVisibility(View.VISIBLE);
            layoutGive.setVisibility(View.GONE);
        } else if (type == 2) {
            layoutTran.setVisibility(View.GONE);
            layoutGive.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String money = moneyEdt.getText().toString().trim();
                String phone = phoneEdt.getText().toString().trim();

                // Only the field for the current type is required, and with type 0 neither is
                // checked. Both the price and the phone are sent either way.
                if (type == 1) {
                    if (TextUtils.isEmpty(money)) {
                        showToast("请输入转让价");
                        return;
                    }

                } else if (type == 2) {
                    if (TextUtils.isEmpty(phone)) {
                        showToast("请输入转让好友的手机号码");
                        return;
                    }
                }
                // Shown before the request and closed in AssHandler.onFinish after success or
                // failure.
                dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
                RequestParams params = new RequestParams();
                params.put("couponsId", quan.getId());
                params.put("money", money);
                params.put("type", type); //转让类型（1市场转让2好友转让）
                params.put("telephone", phone);
                HttpUtil.post(mContext, ActionURL.ASSIGNMENT, params, new AssHandler());
            }
        });
    }

    /**
     * Status 0 shows success and finishes the screen, and other statuses show errMsg. Non-200
     * responses and transport failures show toasts, and parse errors are logged.
     */
    private class AssHandler extends TextHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            showToast("转让失败");

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    int status = json.optInt("status");
                    String errMsg = json.optString("errMsg");

                    if (status == 0) {
                        showToast("转让成功");
                        finish();
                    } else {
                        showToast(errMsg);
                    }

                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }

            } else {
                showToast("网络请求失败");
            }
        }
    }
}
