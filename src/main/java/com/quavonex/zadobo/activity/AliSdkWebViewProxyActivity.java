/*
 * Opens an item's product page through the Alibc trade SDK inside a ProgressWebView and reports
 * paid orders to the app's server. onCreate binds the views, reads the user and the CatCoupons
 * item in initView, fills the extra parameters, and then hands the page to AlibcTrade.show. A pay
 * result triggers submitOrder with the paid order numbers. As on the coupon screen, it also binds
 * the Alibc session to the player through bindUser, logging in first when needed.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.CatCoupons;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.ShareSDKUtil;
import com.quavonex.zadobo.widget.ProgressWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/***
 * 该类演示webview代理
 * 使用淘宝SDK 进行跳转
 */
public class AliSdkWebViewProxyActivity extends BaseActivity {
    @Bind(R.id.webView)
    ProgressWebView webView;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.share)
    ImageView share;
    /**
     * Set from the item's getUrl in initView; the page that opens is this value with ?nowake=1
     * appended.
     */
    String url;
    CatCoupons item;
    User user;
    /**
     * Extra parameters for AlibcTrade.show, filled once by initParams before that call.
     */
    private Map<String, String> exParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must come before initView, which uses the bound views; initView in turn must come before
        // the show call, because it sets url and item.
        ButterKnife.bind(this);
        initView();
        initParams();

        AlibcPage alibcPage = new AlibcPage(url+"?nowake=1");
        final AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        //商品详情页初始化
        AlibcTrade.show(AliSdkWebViewProxyActivity.this, webView, new WebViewClient(),
                null, alibcPage, showParams, null, exParams, new AlibcTradeCallback() {

            // Only cart and pay results are acted on: a cart result is just logged, while a pay
            // result passes its list of paid order numbers to submitOrder.
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                //交易成功回调
                if(tradeResult.resultType.equals(ResultType.TYPECART)){
                    MyLog.e("加购成功");
                }else if(tradeResult.resultType.equals(ResultType.TYPEPAY)){
                    MyLog.e("支付成功,成功订单号为"+tradeResult.payResult.paySuccessOrders);
                    submitOrder(tradeResult.payResult.paySuccessOrders);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                //交易失败回调
                MyLog.e("电商SDK出错,错误码="+code+" / 错误消息="+msg);
            }
        });
        // Binding starts right after show, apart from the trade; with no session the login screen
        // appears and binds on success.
        if(AlibcLogin.getInstance().isLogin()){
            bindUser(AlibcLogin.getInstance().getSession());
        }else{
            login();
        }
    }

    /**
     * Posts one order record to ADDORDER: the player id, the first entry of orders as
     * taobaoOrdersNumber, and the item's id as commodityId. With several paid orders only index 0
     * is sent; with an empty list the order number is left out. Success means HTTP 200 and a
     * status of 0, which is also what optInt returns when the key is missing; otherwise errMsg or
     * a network toast is shown.
     */
    private void submitOrder(List orders) {
        RequestParams params = new RequestParams();
        params.put("playerId",MyApplication.getInstance().getUser_2().getPlayerId());
        if(orders.size()>0)
        params.put("taobaoOrdersNumber",orders.get(0).toString());
        params.put("commodityId",item.getId());
        MyLog.e(ActionURL.ADDORDER+"?"+params.toString());
        HttpUtil.post(mContext,ActionURL.ADDORDER,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("请求失败");
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if(i==200){
                    try {
                        JSONObject obj=new JSONObject(s);
                        int status=obj.optInt("status");
                        String errMsg=obj.optString("errMsg");
                        if(status==0){
                            MyLog.e("添加订单成功");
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


    /**
     * 登录淘宝账号
     */
    private void login() {
        // Same flow as the coupon screen: on success the fresh session is fetched and bound, and a
        // failure is only logged.
        AlibcLogin.getInstance().showLogin(AliSdkWebViewProxyActivity.this, new AlibcLoginCallback() {

            @Override
            public void onSuccess() {
                MyLog.e("登录成功");
                MyLog.e("获取淘宝用户信息: " + AlibcLogin.getInstance().getSession());
                bindUser(AlibcLogin.getInstance().getSession());
            }

            @Override
            public void onFailure(int code, String msg) {
                MyLog.e("登录失败");
            }
        });
    }
    /**
     * Uses the user field set in initView, so initView must have run first; the fields it sends
     * match the coupon screen's bind request.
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

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        item = (CatCoupons) getIntent().getSerializableExtra("item");
        title.setText("猫券");

        // Uses getUrl, the item's page link, not the getCouponUrl value that the coupon screen
        // loads.
        url = item.getUrl();
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares ActionURL.URL_DOWN as the link and URL_CAT_IMAGE joined with the item's
                // image path. The title is built from price and name: a price of 9.9 and a name X
                // give 【包邮】9.9元X.
                new ShareSDKUtil(AliSdkWebViewProxyActivity.this).showShare(
                        ActionURL.URL_DOWN,
                        "【包邮】"+item.getCurrentPrice()+"元"+item.getName(),
                        ActionURL.URL_CAT_IMAGE + item.getImg(),
                        "帮你省到底，确认收货最高退80%");
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Fixed key-value pairs handed to the trade call as exParams.
     */
    private void initParams() {
        exParams.put("isvCode", "appisvcode");
        exParams.put("ISV", "3.0");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the SDK's CallbackContext; nothing is handled here and super is not
        // called.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back walks WebView history first and finishes only when there is none.
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // 电商SDK只在 MyApplication 里初始化一次，这里不拆掉它
        super.onDestroy();
    }
}
