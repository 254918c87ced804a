/*
 * Shows one merchant's details, fetched by a merchant id passed in the launching intent. onCreate
 * binds the views, reads the id and starts a POST request. The asynchronous response handler
 * parses the JSON reply and hands the resulting Merchant to setData. setData fills the text views
 * and image, then attaches two handlers: one opens the phone dialler with the merchant's number,
 * and one opens a map location.
 */
package com.quavonex.zadobo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Merchant;
import com.quavonex.zadobo.util.CommonUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XianShangMerchantActivity extends BaseActivity {

    @Bind(R.id.img_shopping)
    ImageView img;
    @Bind(R.id.merchant_txt)
    TextView merchantTxt;
    @Bind(R.id.type_txt)
    TextView typeTxt;
    @Bind(R.id.year_txt)
    TextView yearTxt;
    @Bind(R.id.license_txt)
    TextView licenseTxt;
    @Bind(R.id.email_txt)
    TextView emailTxt;
    @Bind(R.id.address_txt)
    TextView addressTxt;
    @Bind(R.id.praise_txt)
    TextView praiseTxt;
    @Bind(R.id.firstTime_txt)
    TextView createTimeTxt;
    @Bind(R.id.serviceAttitude_txt)
    TextView serviceAttitudeTxt;
    @Bind(R.id.speed_txt)
    TextView speedTxt;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.contact_txt)
    TextView contactTxt;
    @Bind(R.id.collect_txt)
    TextView collectTxt;
    @Bind(R.id.one)
    LinearLayout one;
    /**
     * Intent extra key the caller must set to the merchant id. The same string is also used as the
     * request parameter name.
     */
    public static final String ID = "merchantId";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xianshang_merchant);
        // Binding must happen before loadData, because setData writes to these fields when the
        // response arrives.
        ButterKnife.bind(this);
        initView();
        loadData();
    }



    /**
     * Null when the launching intent carries no extra under ID. It is sent as given in the
     * request.
     */
    String id;

    private void initView() {

        id = getIntent().getStringExtra(ID);
    }


    /**
     * Returns at once. The result arrives later in merchantHandler, which either shows a toast or
     * calls setData.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("merchantId", id);


        HttpUtil.post(mContext, ActionURL.MYORDERMERCHANT, params,new merchantHandler());
    }
    private class merchantHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            showToast("获取失败");
        }

        @Override
        public void onSuccess(int i, Header[] headers, String response) {
            // Only HTTP 200 is processed. Any other success code is ignored without feedback.
            if (i==200){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    // A status of 0 means success: the "merchantInfo" string inside "result" is
                    // parsed into a Merchant. Any other status shows the server's errMsg as a
                    // toast.
                    if (status == 0) {
                        JSONObject object = jsonObject.optJSONObject("result");
                        String merchantStr =object.optString("merchantInfo");
                        Merchant merchant = JsonUtil.fromJson(merchantStr,
                                Merchant.class);
                        setData(merchant);
                    } else {
                        showToast(errMsg);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, so the screen stays unfilled and no
                    // message is shown.
                    e.printStackTrace();
                }
            }
        }
    }
     private void setData(final Merchant merchant) {
        Picasso.with(mContext).load(ActionURL.URL_IMAGE+merchant.getLogo()).placeholder(R.mipmap.default_item1)
                .error(R.mipmap.default_item1).into(img);
        merchantTxt.setText(merchant.getName());
        typeTxt.setText(merchant.getCategoryName());
        // The " 年" suffix is added only when a duration is present. Otherwise the field is cleared
        // rather than showing a bare suffix.
        if (!TextUtils.isEmpty(merchant.getPlantingDuration())){
            yearTxt.setText(merchant.getPlantingDuration()+" 年");
        }else {
            yearTxt.setText("");
        }
        licenseTxt.setText(merchant.getBlicenseName());
        emailTxt.setText(merchant.getEmail());
        addressTxt.setText(merchant.getAddress());
        DecimalFormat df = new DecimalFormat("0");
        // The rate is scaled to a percentage and formatted with no decimals. For example, 0.956
        // becomes 95.6, which DecimalFormat rounds to "96%".
        praiseTxt.setText(df.format(merchant.getFeedbackRate()*100)+"%");
        createTimeTxt.setText(merchant.getCreateTime());
        speedTxt.setText(merchant.getDeliverySpeed());
        serviceAttitudeTxt.setText(merchant.getServiceAttitude());
        final String tel =  merchant.getTelephone();
        contactTxt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {

                //用intent启动拨打电话

                try {
                    // ACTION_DIAL opens the dialler with the number filled in, and the user still
                    // has to place the call. Any failure to start it is printed and otherwise
                    // ignored.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + tel));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        });
         addressTxt.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // merchant is the final parameter captured when setData ran, so this check sees
                 // that value rather than any later data.
                 if (merchant != null) {
                     CommonUtil.locate(XianShangMerchantActivity.this, merchant.getLongitude(), merchant.getLatitude());
                 } else {
                     showToast("无法获取商家详细地址");
                 }
             }
         });
    }
}
