/*
 * Shows one exchangeable commodity fetched from the server by its id and offers a purchase button.
 * onCreate reads the user and the id from the launching intent, initView finds the views and sizes
 * the two large images, and loadData posts the id. A successful response is mapped to a
 * WareHouseDetial, which setData pushes into the images and text views. The buy button sends a
 * known user to the order screen with the commodity id and anyone else to login, and onRestart
 * rereads the user so a login made meanwhile takes effect on return.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.model.WareHouseDetial;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 兑换详情
 */

public class WareHouseDetialActivity extends BaseActivity {

    /**
     * Intent extra key for the commodity id, also the request parameter name in loadData and the
     * key passed on to the order screen.
     */
    public static final String ID = "externalCommodityId";

    private ImageView pictureImg;
    private ImageView logoImg;
    private ImageView merchandiseImg;
    private ImageView urlImg;

    private TextView nameTxt;
    private TextView namedesTxt;
    private TextView merchantNameTxt;
    private TextView moneyTxt;
    private TextView money2Txt;
    private TextView faceValueTxt;
    private TextView ruleTxt;
    private TextView buy;

    private String id;
    private User user;
    private WareHouseDetial wareHouseDetial;
    private MyApplication application;
    /**
     * Created in loadData and dismissed in onFinish, which runs after both success and failure.
     */
    ProgressDialog dialog;
    private int widthPixels;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ware_house_detial);
        application = (MyApplication) getApplication();
        user = application.getUser_2();

        // The id arrives as an int extra and is kept as text: a missing extra yields 0, so id
        // becomes "0", and 42 becomes "42".
        id = getIntent().getIntExtra(ID, 0) + "";

        initView();
        loadData();
    }

    private void initView() {

        nameTxt = (TextView) findViewById(R.id.name_txt);
        namedesTxt = (TextView) findViewById(R.id.name_des_txt);
        merchantNameTxt = (TextView) findViewById(R.id.merchantName_txt);
        moneyTxt = (TextView) findViewById(R.id.money_txt);
        money2Txt = (TextView) findViewById(R.id.money2_txt);
        faceValueTxt = (TextView) findViewById(R.id.faceValue_txt);
        ruleTxt = (TextView) findViewById(R.id.rule_txt);

        pictureImg = (ImageView) findViewById(R.id.img_picture);
        logoImg = (ImageView) findViewById(R.id.img_logo);
        merchandiseImg = (ImageView) findViewById(R.id.img_merchandise);
        urlImg = (ImageView) findViewById(R.id.img_url);

        buy = (TextView) findViewById(R.id.txt_buy);

        // Both images get a height equal to the screen width in pixels, so at full width they are
        // square; on a 1080-pixel-wide screen each becomes 1080 pixels tall.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = pictureImg.getLayoutParams();
        layoutParams.height = widthPixels;
        pictureImg.setLayoutParams(layoutParams);

        // 将图片设置为正方形
        ViewGroup.LayoutParams layoutParams1 = merchandiseImg.getLayoutParams();
        layoutParams1.height = widthPixels;
        merchandiseImg.setLayoutParams(layoutParams1);
    }

    /**
     * .获取兑换详情
     */
    private void loadData() {

        // Indeterminate and cancelable, so the user can dismiss it with back before the response
        // arrives.
        dialog = ProgressDialog.show(mContext, "", "加载中...",
                true, true);

        RequestParams params = new RequestParams();
        params.put(ID, id);
        HttpUtil.post(mContext, ActionURL.WAREHOUSELISTDETIAL, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        showToast("获取失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        if (statusCode == 200) {
                            try {
                                JSONObject json = new JSONObject(
                                        responseString);
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");
                                if (status == 0) {
                                    JSONObject object = json.optJSONObject("result");
                                    // Any exception while reading the body, including a missing
                                    // result or commodityDetails object, is caught and only
                                    // logged, leaving the views unfilled.
                                    JSONObject commodityDetails = object.optJSONObject("commodityDetails");
                                    // The stored detail is what setData and the click listeners
                                    // read later.
                                    wareHouseDetial = JsonUtil.fromJson(commodityDetails.toString(), WareHouseDetial.class);
                                    setData();
                                } else {
                                    showToast(errMsg);
                                }
                            } catch (Exception e) {
                                MyLog.e(e.getMessage());
                            }
                        } else {
                            // A success callback with a status other than 200 shows a generic
                            // failure toast.
                            showToast("网络请求失败");
                        }
                    }
                });
    }

    private void setData() {
        // Does nothing until a detail has been parsed.
        if (wareHouseDetial != null) {

            // 图片
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + wareHouseDetial.getImg())
                    .error(R.drawable.item_default_image).placeholder(R.drawable.item_default_image)
                    .into(pictureImg);
            //店铺logo
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + wareHouseDetial.getLogo())
                    .error(R.drawable.item_default_image).placeholder(R.drawable.item_default_image)
                    .into(logoImg);
            //商品图片
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + wareHouseDetial.getMerchandiseImg())
                    .error(R.drawable.item_default_image).placeholder(R.drawable.item_default_image)
                    .into(merchandiseImg);

            // The link image is shown only when the detail carries a URL; tapping it opens that
            // URL in WebActivity, titled with the merchant name.
            if (TextUtils.isEmpty(wareHouseDetial.getUrl())) {
                urlImg.setVisibility(View.GONE);
            } else {
                urlImg.setVisibility(View.VISIBLE);
                urlImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, WebActivity.class).putExtra(WebActivity.URL, wareHouseDetial.getUrl()).putExtra(
                                WebActivity.TITLE, wareHouseDetial.getMerchantName()));
                    }
                });
            }

            nameTxt.setText(wareHouseDetial.getName());
            namedesTxt.setText(wareHouseDetial.getDescribes());
            // Prices are shown with exactly two decimals: 12.5 becomes 12.50 and 0.5 becomes 0.50;
            // the current price appears twice, once plain and once with a ¥ prefix.
            DecimalFormat df = new DecimalFormat("0.00");
            String format = df.format(wareHouseDetial.getCurrentPrice());
            moneyTxt.setText(format);
            money2Txt.setText("¥" + format);
            // OR-ing in the strike-through flag keeps the paint's other flags while crossing out
            // the original price.
            faceValueTxt.getPaint().setFlags(faceValueTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String format1 = df.format(wareHouseDetial.getOriginalPrice());
            faceValueTxt.setText(format1);
            ruleTxt.setText(wareHouseDetial.getInstruction());
            merchantNameTxt.setText(wareHouseDetial.getMerchantName());
            buy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // user is the value read in onCreate or in the last onRestart, so a login done
                    // after this screen opened is seen once the activity restarts.
                    if (null != user) {
                        Intent intent = new Intent(mContext, WareHouseDetialOrderActivity.class);
                        // Passes the id from the parsed detail, not the string received in the
                        // intent.
                        intent.putExtra(ID, wareHouseDetial.getId());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereading here picks up a user who logged in through LoginActivity while this screen was
        // stopped.
        user = application.getUser_2();
    }

}
