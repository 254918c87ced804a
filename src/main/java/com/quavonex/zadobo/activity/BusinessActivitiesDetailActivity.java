/*
 * Shows one business activity: its title, date, cover image and HTML content, plus a coupon button
 * whose label and action depend on a second request. onCreate binds the views, reads the activity
 * id from the intent, then fires two independent posts: a view record that only logs or toasts,
 * and the detail fetch. A successful detail reply feeds setData, which may start loadCoupon. That
 * reply fills couponList, which the buy button needs before it does anything. The refresh button
 * repeats both posts with the same id.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.BusinessActivitiesDetail;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class BusinessActivitiesDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the activity id; initView reads it into aId.
     */
    public static final String ID             = "aId";
    /************ 失败界面 ************/
    @Bind(R.id.refreshBtn)
    Button                refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout          viewLoadFail;
    @Bind(R.id.load_iv)
    ImageView             loadIv;
    @Bind(R.id.view_loading)
    LinearLayout          viewLoading;
    @Bind(R.id.name_txt)
    TextView              nameTxt;
    @Bind(R.id.date_txt)
    TextView              dateTxt;
    @Bind(R.id.imgUrl)
    ImageView             imgUrl;
    @Bind(R.id.goBuy_txt)
    TextView              goBuyTxt;
    @Bind(R.id.webView)
    WebView               webView;
    @Bind(R.id.iv_finish)
    ImageView             ivFinish;
    String                aId;
    /**
     * Stays null until loadCoupon parses a result; while it is null, tapping the buy button does
     * nothing.
     */
    IndexNew couponList;
    BusinessActivitiesDetail.ResultBean detailList;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);
        // Binding must come before initView, which uses loadIv, and before the loads, whose
        // callbacks touch the bound views.
        ButterKnife.bind(this);
        initView();
        activityRecord();
        loadActivityDetail();
    }

    private void initView() {
        // aId is sent unchanged as the aid parameter by both the record and the detail requests,
        // including those started by refresh.
        aId = getIntent().getStringExtra(ID);
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
    }

    //活动详情浏览记录
    private void activityRecord() {
        RequestParams params = new RequestParams();
        params.put("aid", aId);
        MyLog.e(ActionURL.ACTIVITY_READ + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.ACTIVITY_READ, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                MyLog.e("浏览失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // optInt returns 0 when status is missing, so a reply without it counts as
                        // a success.
                        int status = json.optInt("status");
                        String errMsg = json.optString("errMsg");
                        if (status == 0) {
                            MyLog.e("浏览成功");
                        } else {
                            showToast(errMsg);
                        }

                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    //活动详情
    private void loadActivityDetail() {
        // Resetting both views first lets refresh hide an earlier failure screen before the new
        // request answers.
        viewLoadFail.setVisibility(View.GONE);
        viewLoading.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("aid", aId);
        MyLog.e(ActionURL.ACTIVITY_DETAILS + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.ACTIVITY_DETAILS, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoading.setVisibility(View.GONE);
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    // Loading is hidden for any 200 reply, even when status is not 0 or parsing
                    // throws; the failure view appears on a non-200 code, a thrown exception or
                    // onFailure.
                    viewLoading.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(s);
                        int status = json.optInt("status");
                        String errMsg = json.optString("errMsg");
                        if (status == 0) {
                            // A null or absent result leaves the page empty: loading is already
                            // hidden and the failure view stays hidden.
                            if (!json.isNull("result")) {
                                JSONObject result = json.optJSONObject("result");
                                detailList = JsonUtil.fromJson(result.toString().trim(), BusinessActivitiesDetail.ResultBean.class);
                                // setData runs inside the try, so any exception it throws, such as
                                // one from a short createTime, shows the failure view through the
                                // catch below.
                                setData(detailList);
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                        viewLoadFail.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewLoadFail.setVisibility(View.VISIBLE);
                    viewLoading.setVisibility(View.GONE);
                    showToast("网络请求失败");
                }
            }
        });
    }

    private void setData(final BusinessActivitiesDetail.ResultBean bean) {
        nameTxt.setText(bean.getTitle());
        // Keeps the first ten characters, e.g. yyyy-MM-dd out of a yyyy-MM-dd HH:mm:ss string; a
        // shorter string throws StringIndexOutOfBoundsException.
        dateTxt.setText(bean.getCreateTime().substring(0, 10));
        ViewGroup.LayoutParams layoutParams = imgUrl.getLayoutParams();
        // Only the height is set, computed by DensityUtil from the screen width minus 32 and the
        // factor 1.95; the width stays as the layout declares it.
        layoutParams.height = (int) DensityUtil.getWidgetHeight(DensityUtil.getScreenWidth(mContext) - 32, 1.95);
        imgUrl.setLayoutParams(layoutParams);
        // The cover path is appended to the image base URL; the same default picture shows while
        // loading and on error.
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + bean.getCoverImg()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(imgUrl);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Inserting a style right after each <img makes every image scale to the WebView width
        // with its aspect kept, e.g. <img src=a> becomes <img style='width:100%;height:auto;'
        // src=a>.
        webView.loadData(bean.getContent().replace("<img", "<img style='width:100%;height:auto;'"), "text/html; charset=UTF-8", null);
        // Status 1 shows the buy area and status 3 shows the finished mark instead; any other
        // status changes neither view.
        if (bean.getStatus() == 1) {
            goBuyTxt.setVisibility(View.VISIBLE);
            ivFinish.setVisibility(View.GONE);
            if (bean.getIsCoupons() == 1) {//有优惠券
                goBuyTxt.setVisibility(View.VISIBLE);
                // The button is visible now, but its label and tap action wait for loadCoupon's
                // reply.
                loadCoupon(bean.getMCouponsId() + "");
            } else {//无优惠券
                goBuyTxt.setVisibility(View.GONE);
            }
        } else if (bean.getStatus() == 3) {
            goBuyTxt.setVisibility(View.GONE);
            ivFinish.setVisibility(View.VISIBLE);
        }

    }

    //获取有优惠券数据
    private void loadCoupon(String mid) {
        // mid carries the coupon id from the detail; the reply is parsed as an IndexNew and kept
        // in couponList.
        RequestParams params = new RequestParams();
        params.put("mid", mid);
        MyLog.e(ActionURL.ACTIVITY_COUPON + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.ACTIVITY_COUPON, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    try {
                        JSONObject json = new JSONObject(s);
                        int status = json.optInt("status");
                        String errMsg = json.optString("errMsg");
                        if (status == 0) {
                            if (!json.isNull("result")) {
                                JSONObject result = json.optJSONObject("result");
                                couponList = JsonUtil.fromJson(result.toString().trim(), IndexNew.class);
                                // Activity type 2 labels the button as buying a coupon; every
                                // other type labels it as claiming one.
                                if (couponList.getIsActivityType() == 2) {
                                    goBuyTxt.setText("立即购券");
                                } else {
                                    goBuyTxt.setText("立即领券");
                                }
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    /**
     * Annotated for ButterKnife; the generated ViewBinder calls this method for both buttons.
     */
    @OnClick({R.id.refreshBtn, R.id.goBuy_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.refreshBtn:
                // Refresh repeats the view record as well, so each tap posts one more record for
                // the same id.
                activityRecord();
                loadActivityDetail();
                break;
            case R.id.goBuy_txt:
                if (couponList != null) {
                    // Opens IndexNewDetailActivity with couponList under listNew and isBrowse set
                    // to 1.
                    startActivity(new Intent(mContext, IndexNewDetailActivity.class)
                            .putExtra("listNew", couponList).putExtra("isBrowse", 1));
                }
                break;
        }
    }
}
