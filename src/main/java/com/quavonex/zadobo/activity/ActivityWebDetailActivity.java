/*
 * Opens the web page of a HeadLine passed in the intent, shows its slogan as the title, and makes
 * the back key step through the page history before leaving.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.widget.ProgressWebView;

public class ActivityWebDetailActivity extends BaseActivity {
    /**
     * Intent extra key; its value must be a Serializable HeadLine, not a URL string.
     */
    public static String URL = "url";
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);
        webView = (ProgressWebView) findViewById(R.id.webView);
        TextView title = (TextView) findViewById(R.id.title);
        // A missing extra makes headLine null, and the next line then throws NullPointerException.
        HeadLine headLine = (HeadLine) getIntent().getSerializableExtra(URL);
        title.setText(headLine.getSlogan());
        WebSettings settings = webView.getSettings();
        //支持 JavaScript 脚本
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // DOM storage is switched on so pages that use localStorage can run.
        settings.setDomStorageEnabled(true);
        String theUrl = headLine.getUrl();
        webView.setWebChromeClient(new WebChromeClient());
        //在当前WebView内打开链接
        webView.setWebViewClient(new WebViewClient());
        //加载你的URL
        webView.loadUrl(theUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while there is history to go back to; on the
        // first page it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //返回键先在网页内后退
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
