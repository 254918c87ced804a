/*
 * Shows a coupon page in a WebView for the CatCoupons item passed under the intent extra "item",
 * and links the current app user to an Alibc login session. onCreate either sends the existing
 * session to the bind endpoint through bindUser, or first runs login, whose success callback then
 * calls bindUser. The WebView loads every clicked link inside itself, and the back key walks that
 * history before leaving. Tapping the gou view passes the same item to AliSdkWebViewProxyActivity
 * and finishes this screen.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.CatCoupons;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.ProgressWebView;

import org.apache.http.Header;
import org.json.JSONObject;

public class AliSdkCouponActivity extends BaseActivity
{
    private ProgressWebView webView;
    private CatCoupons item;
    /**
     * Current app user, read from MyApplication in onCreate; bindUser sends its playerId, so it
     * has to be set before either bind path runs.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_quan1);
        webView = (ProgressWebView) findViewById(R.id.webView);
        TextView title = (TextView) findViewById(R.id.title);

        // The item has to be present: its coupon URL is loaded at the end of onCreate, and it is
        // passed on when gou is tapped.
        item = (CatCoupons) getIntent().getSerializableExtra("item");
        user = MyApplication.getInstance().getUser_2();

        title.setText("领取优惠券");
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on for the loaded page, while multiple windows
        // and zoom are switched off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setSupportZoom(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);

        // With a live session the bind request goes out at once; otherwise the login UI is shown
        // and binding waits for its onSuccess callback.
        if(AlibcLogin.getInstance().isLogin()){
            bindUser(AlibcLogin.getInstance().getSession());
        }else{
            login();
        }

        // Loading the URL in the same view and returning true keeps each clicked page in this
        // WebView and its history, which onKeyDown walks back through.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        webView.loadUrl(item.getCouponUrl());
        findViewById(R.id.gou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same CatCoupons on and finishes, so pressing back on the next screen
                // does not return here.
                startActivity(new Intent(mContext,AliSdkWebViewProxyActivity.class)
                        .putExtra("item",item));
                finish();
            }
        });
    }


    /**
     * 登录淘宝账号
     */
    private void login() {
        AlibcLogin.getInstance().showLogin(AliSdkCouponActivity.this, new AlibcLoginCallback() {

            @Override
            public void onSuccess() {
                MyLog.e("登录成功");
                MyLog.e("获取淘宝用户信息: " + AlibcLogin.getInstance().getSession());
                bindUser(AlibcLogin.getInstance().getSession());
            }

            // Failure is only logged, and no bind request is sent in that case.
            @Override
            public void onFailure(int code, String msg) {
                MyLog.e("登录失败");
            }
        });
    }
    /**
     * Posts playerId plus the session's nick, avatarUrl, openId and openSid to BINDTAOBAO. Success
     * needs both HTTP 200 and a JSON status of 0. Any other status shows the server's errMsg as a
     * toast, and a body that fails to parse is only logged.
     */
    private void bindUser(Session session){

        RequestParams params = new RequestParams();
        params.put("playerId",user.getPlayerId());

        params.put("nick", session.nick);
        params.put("avatarUrl", session.avatarUrl);
        params.put("openId", session.openId);
        params.put("openSid", session.openSid);
        MyLog.e(ActionURL.BINDTAOBAO);
        HttpUtil.post(mContext,ActionURL.BINDTAOBAO,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("请求失败");
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if(i==200){
                    try {
                        JSONObject obj=new JSONObject(s);
                        // optInt returns 0 when status is missing, so a body without that key is
                        // treated as success.
                        int status=obj.optInt("status");
                        String errMsg=obj.optString("errMsg");
                        if(status==0){
                            MyLog.e("绑定用户成功");
                        }else{
                            showToast(errMsg);
                        }
                    }catch (Exception e){
                        MyLog.e(e);
                    }
                }else{
                    showToast("网络请求失败");
                }

            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history; the default handling only runs, and closes the
        // screen, when there is no page to go back to.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
