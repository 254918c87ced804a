/*
 * Shows a WareHouse item's coupon page in a JavaScript-enabled web view and lets the user move on
 * to the item itself. The item arrives as a serializable extra under WH, and its coupon URL is
 * loaded at start. The buy button opens WebActivity with the item's URL and then finishes this
 * screen. Back presses step through the web view's history before leaving.
 */
package com.quavonex.zadobo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.WareHouse;
import com.quavonex.zadobo.widget.ProgressWebView;

/**
 * 商城商品的领券页：打开优惠券网页，"购买"进入商品详情
 */
public class WebQuanActivity extends BaseActivity {

	public static String WH = "warehouse";
	private ProgressWebView webView;
	private WareHouse wareHouse;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_quan1);
		webView = (ProgressWebView) findViewById(R.id.webView);
		TextView titleTxt = (TextView) findViewById(R.id.title);
		// The extra is required: getCouponUrl and getUrl are called on it directly.
		wareHouse = (WareHouse) getIntent().getSerializableExtra(WH);
		titleTxt.setText("领取优惠券");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same view, so it becomes part of the history that
				// onKeyDown walks back through.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(wareHouse.getCouponUrl());
		findViewById(R.id.gou).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra(WebActivity.URL, wareHouse.getUrl());
				intent.putExtra(WebActivity.TITLE, "详情");
				mContext.startActivity(intent);
				// Finishing here means that going back from the detail page skips the coupon page.
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
