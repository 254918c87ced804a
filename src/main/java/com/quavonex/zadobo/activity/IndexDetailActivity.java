/*
 * Detail page for one free item, identified by the int freeId extra. onCreate takes the current
 * user and the id, binds the views and calls load. load posts the id and player id and, when the
 * status is zero, parses the result into a FreeDetail that setDate copies into the views. submit
 * then acts on that loaded detail: type 1 claims the item with a second request, and type 2 opens
 * SubmitOrderActivity. A fail layout with a refresh button appears when loading does not succeed,
 * and the phone button opens the dialer with the merchant's number.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.FreeDetail;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class IndexDetailActivity extends BaseActivity implements View.OnClickListener {

    private MyApplication application;

    private int id;

    /**
     * Intent extra key under which callers pass the item id as an int.
     */
    public static final String ID = "freeId";

    /**
     * 免费实体详情信息
     */
    private FreeDetail fd;
    /**
     * 用户信息
     */
    private User user;


    /**
     * 图片
     */
    ImageView img;
    /**
     * 名字
     */
    TextView nameTxt;
    /**
     * 名字描述
     */
    TextView nameDesTxt;
    /**
     * 商家logo
     */
    ImageView merchantImg;
    /**
     * 商家简介
     */
    TextView introTxt;
    /**
     * 商家简介是否展开按钮
     */
    ToggleButton toggleButton;
    /**
     * 商家手机
     */
    Button phoneBtn;
    /**
     * 商家地址
     */
    Button locationBtn;
    /**
     * 商品规则
     */
    TextView ruleTxt;
    /**
     * 提交
     */
    Button submitBtn;
    /**
     * 价格
     */
    TextView priceTxt;
    /**
     * 剩余份数
     */
    TextView lingTxt;

    /**
     * Shared by load and submit; each onFinish dismisses whichever dialog the field holds at that
     * moment.
     */
    private ProgressDialog dialog;

    /**
     * Shown whenever load fails, so the refresh button inside it can retry.
     */
    private LinearLayout loadFailLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activit_index_detail);
        application = (MyApplication) getApplication();
        user = application.getUser_2();
        // Without the extra the id is 0, and that 0 is still sent to the server.
        id = getIntent().getIntExtra(ID, 0);
        initView();
        load();
    }

    private void initView() {
        loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
        img = (ImageView) findViewById(R.id.iv_picture);
        nameTxt = (TextView) findViewById(R.id.tv_name);
        nameDesTxt = (TextView) findViewById(R.id.name_des_txt);
        merchantImg = (ImageView) findViewById(R.id.iv_merchant_thumbnail);
        introTxt = (TextView) findViewById(R.id.intro_txt);
        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        phoneBtn = (Button) findViewById(R.id.iv_phone);
        phoneBtn.setOnClickListener(this);
        locationBtn = (Button) findViewById(R.id.btn_location);
        locationBtn.setOnClickListener(this);
        ruleTxt = (TextView) findViewById(R.id.tv_rule);
        submitBtn = (Button) findViewById(R.id.btn_rush);
        priceTxt = (TextView) findViewById(R.id.price_txt);
        lingTxt = (TextView) findViewById(R.id.ling_txt);
        // When checked, the summary expands to effectively unlimited lines (10000); when
        // unchecked, it collapses back to four.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lines = 4;
                if (toggleButton.isChecked()) {
                    // 展开
                    lines = 10000;
                } else {
                    // 收起
                    lines = 4;
                }
                introTxt.setMaxLines(lines);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // refreshBtn repeats the whole load, including its progress dialog.
        findViewById(R.id.refreshBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
    }

    /**
     * 获取实体券详情
     */
    private void load() {
        // With no user, nothing is requested and the fail layout is not shown either.
        if (user != null) {
            // The dialog is indeterminate and cancelable; cancelling it only closes the dialog,
            // and the request goes on.
            dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
            RequestParams params = new RequestParams();
            params.put("freeChargeId", id);
            params.put("playerId", user.getPlayerId());
            HttpUtil.post(mContext, ActionURL.FREEDETAIL, params, new TextHttpResponseHandler() {

                @Override
                public void onFinish() {
                    // onFinish runs after both success and failure, so the dialog closes on every
                    // outcome.
                    super.onFinish();
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showToast("获取失败");
                    loadFailLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        try {
                            // Hidden before parsing; a 200 with an unparseable body shows the
                            // fail layout again.
                            loadFailLayout.setVisibility(View.GONE);
                            JSONObject jo = new JSONObject(responseString);
                            int Tstatus = jo.optInt("status");
                            String Terr = jo.optString("errMsg");
                            if (Tstatus == 0) {
                                JSONObject result = jo.optJSONObject("result");
                                fd = JsonUtil.fromJson(result.toString(), FreeDetail.class);
                                setDate();
                            } else {
                                showToast(Terr);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing, including a missing result object, ends
                            // up here and brings the fail layout back.
                            MyLog.e(e.getMessage());
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast("网络请求失败");
                        loadFailLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Does nothing until load has set fd. Images are requested by appending the detail's paths to
     * URL_IMAGE, and the default image shows while loading and on error.
     */
    private void setDate() {
        if (fd != null) {
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + fd.getImg())
                    .error(R.drawable.item_default_image)
                    .placeholder(R.drawable.item_default_image)
                    .into(img);
            Picasso.with(mContext)
                    .load(ActionURL.URL_IMAGE + fd.getMerchantLogo())
                    .error(R.drawable.item_default_image)
                    .placeholder(R.drawable.item_default_image)
                    .into(merchantImg);
            nameTxt.setText(fd.getName());
            nameDesTxt.setText(fd.getDescribes());
            introTxt.setText(fd.getMerchantName() + " ： " + fd.getSummary());
            phoneBtn.setText(fd.getMerchantTelephone());
            locationBtn.setText(fd.getMerchantAddress());
            ruleTxt.setText(fd.getIntroduce());
            lingTxt.setText("剩余" + fd.getNowCount() + "份");
            // The price is truncated to whole yuan, e.g. 9.9 becomes "9元". The span runs from 0 to
            // the index of 元, so only the digits are enlarged to 26dp and the unit keeps the
            // view's size.
            String sprice = (int)fd.getPrice() + "元";
            Spannable span = new SpannableString(sprice);
            span.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext,26)),0, sprice.lastIndexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTxt.setText(span);
        }
    }

    protected void submit() {
        if (fd != null) {
            // The type field picks the action: 1 claims directly, 2 goes through an order form,
            // and any other value does nothing.
            if(fd.getType()==1){
                dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
                RequestParams params = new RequestParams();
                params.put("freeChargeId", id);
                params.put("playerId", user.getPlayerId());
                HttpUtil.post(mContext, ActionURL.RECEIVE, params, new TextHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A failure only toasts; the page and its loaded detail stay as they are.
                        showToast("领取失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jo = new JSONObject(responseString);
                                int Tstatus = jo.optInt("status");
                                String Terr = jo.optString("errMsg");
                                if (Tstatus == 0) {
                                    // Success is reported only by a toast; the remaining count
                                    // shown on the page is not reloaded.
                                    showToast("领取成功，请去券中心查看");
                                } else {
                                    showToast(Terr);
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged, with no message to the user.
                                MyLog.e(e.getMessage());
                            }
                        } else {
                            showToast("网络请求失败");
                        }
                    }
                });
            }else if(fd.getType() ==2){
                // The id is passed under the key "FreeId", which differs in case from this class's
                // ID key.
                startActivity(new Intent(mContext,SubmitOrderActivity.class).putExtra("FreeId",id));
            }
        }
    }

    /**
     * Re-reads the user when the activity restarts after being stopped, so later requests use the
     * current player id; the details are not reloaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        user = application.getUser_2();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_location:
                break;
            case R.id.iv_phone:
                if (fd != null) {
                    String phone = fd.getMerchantTelephone();
                    if (!TextUtils.isEmpty(phone)) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } else {
                        showToast("暂无商家联系方式");
                    }
                } else {
                    // With no detail loaded yet, the same message is shown as for an empty number.
                    showToast("暂无商家联系方式");
                }
                break;
        }
    }

}
