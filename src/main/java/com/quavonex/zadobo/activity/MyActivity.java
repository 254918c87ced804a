/*
 * Runs the personal profile screen and changes what it shows depending on whether a user is logged
 * in. onCreate sets the layout, binds the views, builds the two-decimal money formatter and starts
 * location updates. Each onResume reads the current user from the application. With no user it
 * switches to the logged-out state. With a user it posts a profile refresh, and a successful reply
 * leads to updateData, which fills nickname, masked phone, fans, balance and avatar and then fires
 * three independent requests for unread messages, new gifts and rebate/bonus totals. Taps are
 * routed through one onClick switch, which sends logged-out users to login for most entries.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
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
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.view.dialog.PICCDialog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的
 *
 */
public class MyActivity extends BaseActivity {

    /**
     * Set on every onResume; updateData reads the user through it, so updateData depends on
     * onResume having run first.
     */
    private MyApplication mAppInstance;
    /**
     * Null means logged out, and every click branch and request below checks it. It is refreshed
     * from the application in onResume and again in updateData.
     */
    private User mUser;
    /**
     * Started once in initView; only showCarDialog reads its longitude and latitude, to build the
     * insurance page URL.
     */
    Location location;
    /**
     * Bound fields are package-private rather than private so the binder class in the same package
     * can assign them directly.
     */
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.nick_txt)
    TextView nickTxt;
    @Bind(R.id.phone_txt)
    TextView phoneTxt;
    @Bind(R.id.red_dot)
    ImageView redDot;
    @Bind(R.id.message)
    FrameLayout message;
    @Bind(R.id.money_txt)
    TextView moneyTxt;
    @Bind(R.id.cash_txt)
    TextView cashTxt;
    @Bind(R.id.login_in_yes)
    LinearLayout loginInYes;
    @Bind(R.id.login_in_no)
    TextView loginInNo;
    @Bind(R.id.saoyidao)
    FrameLayout saoyidao;
    @Bind(R.id.myFreePie)
    FrameLayout myFreePie;
    @Bind(R.id.myGift)
    FrameLayout myGift;
    @Bind(R.id.myOrder)
    FrameLayout myOrder;
    @Bind(R.id.myTrade)
    FrameLayout myTrade;
    @Bind(R.id.myClaim)
    FrameLayout myClaim;
    @Bind(R.id.mySetting)
    FrameLayout mySetting;
    @Bind(R.id.myCashBack)
    FrameLayout myCashBack;
    @Bind(R.id.fans_txt)
    TextView fansTxt;
    @Bind(R.id.red_dot_gift)
    TextView redDotGift;
    @Bind(R.id.myTrick)
    FrameLayout myTrick;
    @Bind(R.id.moneyLayout)
    LinearLayout moneyLayout;

    @Bind(R.id.hot_txt)
    TextView hotTxt;
    /**
     * 悬赏交易
     */
    @Bind(R.id.layout_reward)
    LinearLayout rewardLayout;
    /**
     * Formats money with exactly two decimals, e.g. 3 becomes "3.00" and 12.5 becomes "12.50". It
     * is created in initView, before any request callback can use it.
     */
    DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // Binding must follow setContentView, because every lookup in the binder is required and
        // needs the inflated layout.
        ButterKnife.bind(this);
        // Runs once per creation, so df and location exist before onResume starts any request.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume so that a login or logout done in another screen shows up when
        // the user returns here.
        mAppInstance = MyApplication.getInstance();
        mUser = mAppInstance.getUser_2();
        if (mUser != null) {
            phoneTxt.setVisibility(View.VISIBLE);
            fansTxt.setVisibility(View.VISIBLE);
            loginInYes.setVisibility(View.VISIBLE);
            // The logged-in layout is shown at once; the texts inside it are filled only after the
            // refresh request below succeeds.
            loginInNo.setVisibility(View.GONE);
            RequestParams requestParams = new RequestParams();
            // The server identifies the user by playerId alone in this request.
            requestParams.put("playerId", mUser.getPlayerId());
            MyLog.e(ActionURL.UPDATE_USER_INFO + "?" + requestParams.toString());
            HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode == 200) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            // Any status other than 0 leaves the stored user and the displayed
                            // texts as they were; only the visibility changes made above apply.
                            if (object.optInt("status") == 0) {
                                // updateData afterwards reads the user back from the application
                                // instead of using this parsed value, and it still runs when
                                // parsing yields null.
                                mUser = UserUtil.parseUser(responseString);
                                if (mUser != null) {
                                    mAppInstance.setUser(mUser);
                                }
                                updateData();
                            }
                        } catch (Exception e) {
                            // updateData runs inside this try, so an exception thrown while
                            // filling the views is also caught here and only logged.
                            MyLog.e(e);
                        }
                    } else {
                        // A reply with a status code other than 200 and a transport failure both
                        // end in the same toast.
                        showToast("网络请求失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showToast("网络请求失败");
                }
            });
        } else {
            // The logged-out state resets the avatar and hides both badges, so nothing from a
            // previous session stays on screen.
            nickTxt.setText("您好，请登录");
            phoneTxt.setVisibility(View.GONE);
            fansTxt.setVisibility(View.GONE);
            loginInYes.setVisibility(View.GONE);
            loginInNo.setVisibility(View.VISIBLE);
            ivLogo.setImageResource(R.mipmap.img_default_avatar);
            redDot.setVisibility(View.GONE);
            redDotGift.setVisibility(View.GONE);
        }
    }

    /**
     * Public and also called from the refresh callback; it returns early when the application
     * holds no user.
     */
    public void updateData() {
        mUser = mAppInstance.getUser_2();
        if (mUser == null) {
            return;
        }
        //设置数据
        nickTxt.setText("昵称  " + mUser.getNick());
        String telephone = mUser.getTelephone();
        // Masks the middle four characters: "13812345678" becomes "138****5678". It needs at least
        // seven characters, because index 7 is where the kept tail starts.
        telephone = telephone.substring(0, 3) + "****" + telephone.substring(7, telephone.length());
        phoneTxt.setText("账号  " + telephone);

        fansTxt.setText("粉丝   " + mUser.getFansCount());

        // The balance goes through df, so 0 shows as "0.00" and 25.3 as "25.30".
        moneyTxt.setText("" + df.format(mUser.getBalance()));
        // The avatar address is the server's relative path appended to ActionURL.URL_IMAGE; the
        // default avatar shows while loading and if loading fails.
        Picasso.with(mContext).load(ActionURL.URL_IMAGE + mUser.getAvatarUrl()).
                placeholder(R.mipmap.img_default_avatar).
                error(R.mipmap.img_default_avatar).into(ivLogo);
        // mUser is known to be non-null here, so the three follow-up requests run whenever
        // execution reaches this point. They do not depend on each other and may finish in any
        // order.
        if (mUser != null) {
            judgeNewsDot();
            judgeGiftsDot();
            loadCommission();
        }
    }

    private void initView() {
        df = new DecimalFormat("0.00");
        location = MyApplication.getInstance().getLocation();
        // Only showCarDialog reads the coordinates this produces.
        location.start();
    }

    //判断是否有新消息
    private void judgeNewsDot() {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("playerId", mUser.getPlayerId());
        MyLog.e(ActionURL.MESSAGENORED + "?" + requestParams.toString());
        HttpUtil.post(mContext, ActionURL.MESSAGENORED, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        JSONObject result = object.optJSONObject("result");
                        if (status == 0) {
                            // Any nonzero count, including a negative one, shows the dot; only
                            // exactly 0 hides it. If "result" is missing, the call on null throws,
                            // the catch logs it, and the dot keeps its previous state.
                            if (result.optInt("count") != 0) {
                                redDot.setVisibility(View.VISIBLE);
                            } else {
                                redDot.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                    //服务器请求正常完成
                } else {
                    showToast("网络请求失败");
                }
            }

            // Transport failures are silent here, unlike the profile refresh in onResume, which
            // shows a toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    //判断是否有新礼包
    private void judgeGiftsDot() {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("playerId", mUser.getPlayerId());
        MyLog.e(ActionURL.MYGIFTNEWS + "?" + requestParams.toString());
        HttpUtil.post(mContext, ActionURL.MYGIFTNEWS, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        JSONObject result = object.optJSONObject("result");
                        if (status == 0) {
                            int count = result.optInt("count");
                            // The count itself goes into the badge, e.g. a count of 3 shows "3";
                            // zero hides the badge.
                            if (count != 0) {
                                redDotGift.setVisibility(View.VISIBLE);
                                redDotGift.setText("" + count);
                            } else {
                                redDotGift.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                    //服务器请求正常完成
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    //我的返利和悬赏
    private void loadCommission() {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("playerId", mUser.getPlayerId());
        MyLog.e(ActionURL.COMMISSION + "?" + requestParams.toString());
        HttpUtil.post(mContext, ActionURL.COMMISSION, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        JSONObject result = object.optJSONObject("result");
                        if (status == 0) {
                            // isNull is true both when "rebate" is absent and when it is JSON
                            // null, and either way "0.00" is shown. Otherwise 2.5 shows as "2.50".
                            // Rebate fills hotTxt and bonus fills cashTxt.
                            if (!result.isNull("rebate")) {
                                double rebate = result.optDouble("rebate");
                                hotTxt.setText(df.format(rebate));
                            } else {
                                hotTxt.setText("0.00");
                            }
                            if (!result.isNull("bonus")) {
                                double bonus = result.optDouble("bonus");
                                cashTxt.setText(df.format(bonus));
                            } else {
                                cashTxt.setText("0.00");
                            }
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                    //服务器请求正常完成
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Whether the key press is consumed is decided by exit in BaseActivity.
        return exit(keyCode,event);
    }

    @OnClick({R.id.iv_logo, R.id.message, R.id.login_in_no, R.id.saoyidao, R.id.myFreePie, R.id.myGift,
            R.id.myOrder, R.id.myTrade, R.id.myClaim, R.id.mySetting, R.id.myCashBack, R.id.myTrick,
            R.id.moneyLayout, R.id.layout_reward})
    public void onClick(View v) {
        // mUser holds whatever the last onResume or updateData set, so the login checks below use
        // that state. moneyLayout is listed in @OnClick but has no case, so its taps pass through
        // the switch with no effect.
        switch (v.getId()) {
            case R.id.iv_logo:
                // Avatar taps are accepted but trigger nothing.
                break;
            //消息
            case R.id.message:
                if (mUser != null) {
                    startActivity(new Intent(mContext, MessageActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //登录
            case R.id.login_in_no:
                // Does nothing when a user is present.
                if (mUser == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //设置
            case R.id.mySetting:
                // Settings opens without a login check, unlike the other entries.
                mContext.startActivity(new Intent(mContext, SettingsActivity.class));
                break;
            //悬赏交易
            case R.id.layout_reward:
                if (mUser != null) {
                    // layout_reward and myTrade open the same screen and are told apart by the
                    // "reward" extra: 1 here, 0 for myTrade.
                    startActivity(new Intent(mContext, JiaoYiActivity.class).putExtra("reward", 1));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //赚钱锦囊
            case R.id.myTrick:
                if (mUser != null) {
                    // For this page the token travels in the URL's query string.
                    String token_1 = MyApplication.getInstance().getToken();
                    startActivity(new Intent(mContext, WebShareActivity.class).
                            putExtra(WebShareActivity.URL, ActionURL.MYTRICK + "?token=" + token_1)
                            .putExtra(WebShareActivity.TITLE, "赚钱锦囊"));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //扫一电
            case R.id.saoyidao:
                if (mUser != null) {
                    // Here the token is passed as an intent extra instead of being placed in a
                    // URL.
                    mContext.startActivity(new Intent(mContext, UniversalCouponActivity.class).putExtra("token", MyApplication.getInstance().getToken()));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //我的快优惠
            case R.id.myFreePie:
                if (mUser != null) {
                    startActivity(new Intent(mContext, QuanActivityNew.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //我的订单
            case R.id.myOrder:
                if (mUser != null) {
                    startActivity(new Intent(mContext, OrdersActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //我的礼包
            case R.id.myGift:
                if (mUser != null) {
                    startActivity(new Intent(mContext, MyGiftActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //我的悬赏
            case R.id.myTrade:
                if (mUser != null) {
                    startActivity(new Intent(mContext, JiaoYiActivity.class).putExtra("reward", 0));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //我的返利
            case R.id.myCashBack:
                if (mUser != null) {
                    mContext.startActivity(new Intent(mContext, MyOrderListActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            //我的保险
            case R.id.myClaim:
                if (mUser != null) {
                    // Logged-in users only get a toast; no screen opens.
                    showToast("此功能暂未开放，敬请期待");
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 选择车险功能
     */
    private void showCarDialog() {
        // Both buttons get an empty label from here, and each handler starts its screen and then
        // dismisses the dialog.
        new PICCDialog(mContext).setCarButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String token = MyApplication.getInstance().getToken();
                // The page URL carries the token as tokenCode, plus the coordinates read from
                // location at the moment of the tap.
                startActivity(new Intent(mContext, WebFandomActivity.class)
                        .putExtra(WebFandomActivity.URL, ActionURL.PICC + "?tokenCode=" + token
                                + "&longitude=" + location.getLongitude() + "&latitude=" + location.getLatitude())
                        .putExtra(WebFandomActivity.TITLE, "车险打价"));
                dialog.dismiss();
            }
        }).setPayButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The order screen opens with no extras.
                startActivity(new Intent(mContext, PICCOrderActivity.class));
                dialog.dismiss();
            }
        }).show();
    }
}
