/*
 * Shows a coupon's detail: the discount amount in a header and the coupon's web page in a WebView,
 * plus a button that hands the same coupon on to RecommendWebQuanActivity1. onCreate reads the
 * coupon from the intent under RL, formats the price difference, then configures and loads the
 * WebView and wires the button. onKeyDown lets the back key walk the web history before it closes
 * the screen.
 */
package com.quavonex.zadobo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.RecommendList;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.widget.ProgressWebView;

import java.text.DecimalFormat;

@TargetApi(7)
public class RecommendWebQuanActivity extends BaseActivity {

    //优惠券金额
    private TextView priceTxt;

    /**
     * Intent extra key for the serialized coupon; onCreate expects it to be present.
     */
    public static String RL = "recommendlist";

    private RecommendList recommendList;

    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_quan);
        priceTxt = (TextView) findViewById(R.id.price_txt);
        webView = (ProgressWebView) findViewById(R.id.webView);
        TextView title = (TextView) findViewById(R.id.title);

        recommendList = (RecommendList) getIntent().getSerializableExtra(RL);

        title.setText("详情");

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The discount is the original price minus the current price. 50.0 - 30.0 = 20.0 is whole
        // and prints as "20", while 12.5 prints through the pattern as "12.50".
        double currentPrice = recommendList.getOriginal_price() - recommendList.getCurrent_price();

        String couponPrice = decimalFormat.format(currentPrice) + "元  优惠券";
        if (currentPrice == (int) currentPrice) {
            couponPrice = (int) currentPrice + "元  优惠券";
        }

        Spannable sp = new SpannableString(couponPrice);
        //金额部分放大字体
        sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext, 26)), 0, couponPrice.lastIndexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTxt.setText(sp);

        //1.得到webSetting
        WebSettings webSettings = webView.getSettings();

        //2.支持js
        webSettings.setJavaScriptEnabled(true);
        //3.不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        //5.不支持缩放
        webSettings.setSupportZoom(false);

        //7.隐藏滚动条
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setDomStorageEnabled(true);

        //点击超连接，也是用当前的webView打开页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link taps inside this WebView
                // rather than handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(recommendList.getUrl());

        findViewById(R.id.lingqu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RecommendWebQuanActivity1.class);
                intent.putExtra(RecommendWebQuanActivity1.RC, recommendList);
                mContext.startActivity(intent);
                // finish removes this screen, so pressing back on the next one does not return
                // here.
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and closes the activity only when there
        // is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();        //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
