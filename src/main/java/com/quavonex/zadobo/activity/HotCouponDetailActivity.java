/*
 * Shows a hot coupon's details for the merchant ID passed in the launching Intent. onCreate binds
 * views, reads that ID and starts the loading animation, then sends two independent POSTs. The
 * first records a view of the coupon and only logs or toasts the result, and the second fetches
 * the detail. A successful detail response is parsed twice from the same result object: into an
 * IndexNew kept for the buy button, and into a ResultBean that setData renders as images, text, an
 * HTML body, the end time, a styled remaining-time string and a running countdown. The refresh
 * button repeats both requests.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.HotCouponDetail;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.TimeUtil;
import com.quavonex.zadobo.widget.PicassoCircleTransform;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class HotCouponDetailActivity extends BaseActivity {
    @Bind(R.id.imgUrl)
    ImageView imgUrl;
    @Bind(R.id.name_txt)
    TextView nameTxt;
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.user_txt)
    TextView userTxt;
    @Bind(R.id.like_txt)
    TextView likeTxt;
    @Bind(R.id.goBuy_txt)
    TextView goBuyTxt;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout viewLoadFail;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout viewLoading;
    @Bind(R.id.endTime_txt)
    TextView endTimeTxt;
    @Bind(R.id.reTime_txt)
    TextView reTimeTxt;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.goBuy_layout)
    LinearLayout goBuyLayout;
    /**
     * Frame animation of the loading image, started once in initView.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Intent extra key under which callers must supply the merchant ID.
     */
    public static final String ID = "mchId";
    String mchId;
    @Bind(R.id.iv_finish)
    ImageView ivFinish;
    @Bind(R.id.countdownView)
    CountdownView countdownView;
    /**
     * Replaced on each successful detail response and forwarded to the purchase screen; it stays
     * null until the first success.
     */
    IndexNew indexList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_coupon_detail);
        // Binding must come before initView, which already uses loadIv.
        ButterKnife.bind(this);
        initView();
        // initView runs first because both requests put mchId into their parameters.
        hotRecord();
        loadHotDetail();
    }

    private void initView() {
        mchId = getIntent().getStringExtra(ID);
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        // The cast assumes load_and_refresh_anim is a frame-animation drawable.
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
    }

    /**
     * Records the view on the server; the outcome never changes the screen beyond a log line or a
     * toast.
     */
    private void hotRecord() {
        RequestParams params = new RequestParams();
        params.put("mchid", mchId);
        MyLog.e(ActionURL.HOT_READ + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.HOT_READ, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyLog.e("浏览失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        // A body status of 0 means success, and any other value shows the server's
                        // errMsg.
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

    private void loadHotDetail() {
        // Hiding the fail view and showing the loading view first lets a refresh after a failure
        // look like a fresh load.
        viewLoadFail.setVisibility(View.GONE);
        viewLoading.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("mchid", mchId);
        MyLog.e(ActionURL.HOT_DETAIL + "?" + params.toString());

        HttpUtil.post(mContext, ActionURL.HOT_DETAIL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoading.setVisibility(View.GONE);
                showToast("请求失败");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only HTTP 200 is parsed; another success code shows the fail view with a toast.
                if (statusCode == 200) {
                    viewLoading.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            // A null result leaves loading hidden with neither data nor the fail
                            // view shown.
                            if (!jsonObject.isNull("result")) {
                                JSONObject resultObject = jsonObject.optJSONObject("result");
                                // The same JSON feeds two models: IndexNew for the buy screen and
                                // ResultBean for this screen.
                                indexList = JsonUtil.fromJson(resultObject.toString().trim(), IndexNew.class);
                                HotCouponDetail.ResultBean resultBean = JsonUtil.fromJson(resultObject.toString().trim(), HotCouponDetail.ResultBean.class);
                                setData(resultBean);
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or setData is logged. Loading is already
                        // hidden, and the fail view is shown.
                        MyLog.e(e);
                        viewLoadFail.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewLoadFail.setVisibility(View.VISIBLE);
                    showToast("网络请求失败");
                }
            }
        });

    }

    private void setData(HotCouponDetail.ResultBean resultBean) {
        // Status 1 shows the buy bar and 2 shows the finished mark; any other value keeps the
        // layout's visibilities.
        if (resultBean.getStatus() == 1) {
            goBuyLayout.setVisibility(View.VISIBLE);
            ivFinish.setVisibility(View.GONE);
        } else if (resultBean.getStatus() == 2) {
            goBuyLayout.setVisibility(View.GONE);
            ivFinish.setVisibility(View.VISIBLE);
        }

        // Image paths arrive relative and are prefixed with URL_IMAGE; the same default image
        // serves as placeholder and error.
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + resultBean.getCoverImg()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(imgUrl);

        Picasso.with(mContext).load(ActionURL.URL_IMAGE + resultBean.getUserLogo()).transform(new PicassoCircleTransform(mContext)).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(ivLogo);
        nameTxt.setText(resultBean.getTitle());
        userTxt.setText(resultBean.getName());
        likeTxt.setText(resultBean.getBnum());

        //设置webview
        //设置支持js
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        //详情
        String htmlData = resultBean.getContent();
        // Each img tag gets an inline style scaling it to the WebView width while keeping its
        // aspect ratio.
        htmlData = htmlData.replace("<img", "<img style='width:100%;height:auto;'");
        //设置Html数据
        webView.loadData(htmlData, "text/html; charset=UTF-8", null);

        // Turns the server's dash-and-space end time into the labelled year, month and day form:
        // the first dash becomes 年, the second 月, and the space 日.
        String time = resultBean.getEndTime().replaceFirst("-", "年").replaceFirst("-", "月").replace(" ", "日");
        endTimeTxt.setText(time + "优惠结束");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted in the same pattern as the end time so TimeUtil receives
        // two strings of one format.
        String nowTime = sdf.format(new Date(System.currentTimeMillis()));

        String différent = TimeUtil.formatDifferent(nowTime, resultBean.getEndTime());
        // The result is read as four comma-separated fields, used as days, hours, minutes and
        // seconds.
        String[] split = différent.split(",");
        String relativityTime = "剩" + split[0] + "天" + split[1] + "小时" + split[2] + "分" + split[3] + "秒";
        SpannableStringBuilder builder = new SpannableStringBuilder(relativityTime);
        // Span offsets follow the string's layout; for fields 3, 12, 5, 40 the text is
        // 剩3天12小时5分40秒, and this span covers "3" at 1 to 2.
        builder.setSpan(new RoundedBackgroundSpan(ContextCompat.getColor(this, R.color.purple), ContextCompat.getColor(this, R.color.white)), 1,
                1 + split[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        //字符范围需要自己判断
        // Skips 剩 and 天: for the example, "12" spans 3 to 5.
        builder.setSpan(new RoundedBackgroundSpan(ContextCompat.getColor(this, R.color.purple), ContextCompat.getColor(this, R.color.white)), 2 + split[0].length(),
                2 + split[0].length() + split[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        //字符范围需要自己判断
        // The extra 2 skips the two characters of 小时, so "5" spans 7 to 8 in the example.
        builder.setSpan(new RoundedBackgroundSpan(ContextCompat.getColor(this, R.color.purple), ContextCompat.getColor(this, R.color.white)), 2 + split[0].length() + split[1].length() + 2,
                2 + split[0].length() + split[1].length() + 2 + split[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        //字符范围需要自己判断
        // The extra 1 skips 分, so "40" spans 9 to 11 in the example.
        builder.setSpan(new RoundedBackgroundSpan(ContextCompat.getColor(this, R.color.purple), ContextCompat.getColor(this, R.color.white)), 2 + split[0].length() + split[1].length() + 2 + split[2].length() + 1,
                2 + split[0].length() + split[1].length() + 2 + split[2].length() + 1 + split[3].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        //字符范围需要自己判断
        reTimeTxt.setText(builder);//圆角背景效果


        // Formatting and re-parsing the current time drops its milliseconds, so diff is a whole
        // number of seconds like the text above.
        try {
            Date endDate = sdf.parse(resultBean.getEndTime());
            String format = sdf.format(new Date(System.currentTimeMillis()));
            Date startDate = sdf.parse(format);
            long diff = endDate.getTime() - startDate.getTime();
            // 参数为ms差值
            countdownView.start(diff);
        } catch (ParseException e) {
            // On a parse failure the countdown is never started, while the fields already filled
            // stay shown.
            e.printStackTrace();
        }

    }

    @OnClick({R.id.goBuy_txt, R.id.refreshBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goBuy_txt:   //前往购买
                // The IndexNew from the last detail response goes to the purchase screen with
                // isBrowse set to 1.
                startActivity(new Intent(mContext, IndexNewDetailActivity.class).putExtra("listNew", indexList).putExtra("isBrowse", 1));
                break;
            case R.id.refreshBtn:
                // Refreshing sends both requests again, so the view is recorded once more along
                // with reloading the detail.
                hotRecord();
                loadHotDetail();
                break;
        }
    }

    /**
     * Draws its character range as text of textColor on a rounded rectangle of backgroundColor,
     * and is used for the countdown numbers.
     */
    public class RoundedBackgroundSpan extends ReplacementSpan {
        /**
         * Radius in pixels, passed to drawRoundRect for both x and y corners.
         */
        private int CORNER_RADIUS = 5; //圆角半径

        private int backgroundColor = 0;

        private int textColor = 0;

        public RoundedBackgroundSpan(int bgColor, int txtColor) {
            super();
            backgroundColor = bgColor;
            textColor = txtColor;
        }


        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            //画背景
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The width uses the same measurement as getSize, unrounded. The height is the font's
            // full extent from top to bottom, starting at the line top.
            RectF rect = new RectF(x, top,
                    x + measureText(paint, text, start, end),
                    top + fm.bottom - fm.top);
            // The shared paint's color is overwritten here and again for the text, so each draw
            // sets both colors itself.
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
            //画文字
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // Only the width is reported; fm is left untouched, so the span keeps the line's own
            // height.
            return Math.round(paint.measureText(text, start, end));
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }
    }
}
