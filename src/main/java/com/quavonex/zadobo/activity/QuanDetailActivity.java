/*
 * Shows the details of one coupon. The id and falg extras from the launching Intent choose which
 * coupon is fetched and how the screen is coloured. loadDate posts the id, stores the parsed
 * CouponsDetails in cd, and setDate fills the name, expiry date, address and logo from it. The
 * phone and submit buttons read cd when tapped, so until the reply arrives they only show a toast.
 * Submit passes the consume code on to ConsumeCodelActivity.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.CouponsDetails;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class QuanDetailActivity extends BaseActivity {
    TextView addressTxt, nameTxt, dateTxt;
    ImageView touImg, phone;
    LinearLayout fu;
    Button submit;
    /**
     * Intent extra key for the coupon id. If the extra is missing, the id is 0.
     */
    public static final String ID = "id";
    private int id;
    private CouponsDetails cd;
    ProgressDialog dialog;
    /**
     * Style selector read from the "falg" extra. It is also passed on to the consume-code screen.
     */
    private int falg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan_detail);
        // initView must run first, because it reads the id that loadDate sends.
        initView();
        loadDate();
    }

    /**
     * json参数:
     * couponsId	商家优惠券id
     */
    private void loadDate() {
        // The progress dialog can be cancelled by the user. onFinish dismisses it after either
        // success or failure.
        dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
        RequestParams params = new RequestParams();
        params.put("couponsId", id);
        MyLog.e(ActionURL.MYCOPONSLISTDETAILS + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.MYCOPONSLISTDETAILS, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject res = new JSONObject(responseString);
                        int status = res.optInt("status");
                        String errMsg = res.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = res.optJSONObject("result");
                            // couponsDetails is read as a string and then parsed into the model by
                            // JsonUtil.
                            String couponsDetails = result.optString("couponsDetails");
                            cd = JsonUtil.fromJson
                                    (couponsDetails, CouponsDetails.class);
                            setDate();

                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                        showToast("获取失败");
                    }
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable error) {
                showToast("获取失败");
            }
        });
    }

    /**
     * Does nothing while cd is null, so the layout's default contents stay on screen.
     */
    public void setDate() {
        if (cd != null) {
            nameTxt.setText(cd.getName());
            // Keeps only the part of endTime before its first space. A value holding a date, a
            // space and a time shows only the date after the prefix.
            dateTxt.setText("有效期至" + cd.getEndTime().split(" ")[0]);
            addressTxt.setText(cd.getAddress());

            // The logo URL is ActionURL.URL_IMAGE followed by the logo path. The default image
            // shows while loading and if loading fails.
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + cd.getLogo()).error(R.drawable.item_default_image).placeholder(R.drawable.item_default_image).into(touImg);
        }
    }

    private void initView() {
        fu = (LinearLayout) findViewById(R.id.fu);
        submit = (Button) findViewById(R.id.submit);
        touImg = (ImageView) findViewById(R.id.tou_img);
        phone = (ImageView) findViewById(R.id.phone);
        addressTxt = (TextView) findViewById(R.id.address_txt);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        dateTxt = (TextView) findViewById(R.id.date_txt);
        id = getIntent().getIntExtra(ID, 0);
        falg = getIntent().getIntExtra("falg", 0);

        // falg values 5 to 8 each set a background colour, a button drawable and a label; 7 gets a
        // different label from the others. Any other value keeps the layout's defaults.
        if (falg == 5) {
            fu.setBackgroundColor(Color.parseColor("#27b052"));
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.quan_detail_btn_mian));
            submit.setText("立即使用");
        } else if (falg == 6) {
            fu.setBackgroundColor(Color.parseColor("#fa666c"));
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.quan_detail_btn_shi));
            submit.setText("立即使用");
        } else if (falg == 7) {
            fu.setBackgroundColor(Color.parseColor("#f0a227"));
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.quan_detail_btn_huo));
            submit.setText("免费领取");
        } else if (falg == 8) {
            fu.setBackgroundColor(Color.parseColor("#17bde0"));
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.quan_detail_btn_chao));
            submit.setText("立即使用");
        }

        findViewById(R.id.phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd != null) {
                    String telephone = cd.getTelephone();
                    if (!TextUtils.isEmpty(telephone)) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + telephone));
                        startActivity(intent);
                    } else {
                        showToast("暂无商家联系方式");
                    }
                } else {
                    showToast("暂无商家联系方式");
                }
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd != null) {
                    String consumeCode = cd.getConsumeCode();
                    if (!TextUtils.isEmpty(consumeCode)) {
                        // Passes the consume code, falg, logo path and coupon name to the
                        // consume-code screen. This happens only when a consume code is present.
                        startActivity(new Intent(mContext, ConsumeCodelActivity.class).putExtra("consumeCode", consumeCode).putExtra("falg", falg).putExtra("logo", cd.getLogo()).putExtra("name", cd.getName()));
                    } else {
                        showToast("暂无二维码");
                    }
                } else {
                    showToast("暂无二维码");
                }
            }
        });

    }

}
