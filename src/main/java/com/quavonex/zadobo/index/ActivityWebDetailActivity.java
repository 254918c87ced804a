/*
 * Shows a web page in the app: the intent carries a HeadLine under the URL key, whose slogan
 * becomes the title and whose URL loads into a ProgressWebView with JavaScript and DOM storage on.
 * Links open in the same view, so the back key can walk its history before leaving.
 */
package com.quavonex.zadobo.index;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.widget.ProgressWebView;

/**
 * 活动详细显示,是网页
 */

public class ActivityWebDetailActivity extends BaseActivity {
	
	/**
	 * Extra key under which callers put a Serializable HeadLine, not a plain URL string.
	 */
	public static String URL = "url"; 
	private ProgressWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_detail_web);
		webView = (ProgressWebView) findViewById(R.id.webView);
		TextView titleTxt = (TextView) findViewById(R.id.title);
		HeadLine head = (HeadLine) getIntent().getSerializableExtra(URL);
		titleTxt.setText(head.getSlogan());
		WebSettings bs = webView.getSettings();
		bs.setJavaScriptEnabled(true);
		bs.setSupportMultipleWindows(false);
		// 设置不支持缩放  
		bs.setSupportZoom(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 开启DOM storage API 功能  
		bs.setDomStorageEnabled(true);
		String url = head.getUrl();
		webView.setWebViewClient(new WebViewClient() {
		  
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Loading the link here and returning true keeps navigation inside this WebView,
		        // which builds the history that onKeyDown steps back through.
		        view.loadUrl(url);
		        return true;
		    }  
		});
		webView.loadUrl(url);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while one exists; only on the first page does the default
		// handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
