/*
 * Process-wide application object that starts third-party SDKs and caches the signed-in session.
 * The constructor stores the first instance in a static field that getInstance returns, so other
 * classes reach this state without a Context. Token, order number, type, advert image, time text,
 * user, share content and merchant each live in a field backed by a PreferencesConfig key. Getters
 * fall back to the stored value when the field is empty or null. Setters update the field and
 * write through at once, storing objects as Gson JSON. onCreate restores the stored user and, if
 * one exists, registers a push tag for it.
 */
package com.quavonex.zadobo.app;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.quavonex.zadobo.model.MerchantsInfo;
import com.quavonex.zadobo.model.ShareContent;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MyApplication extends Application {
    private PreferencesConfig mPreferencesConfig;
    private boolean isNewVersion;

    /**
     * Set by the constructor. It stays null until the framework has constructed the application,
     * so a getInstance call before that returns null.
     */
    private static MyApplication instance;
    public static final String CITY_SHAREPRE_FILE = "city";
    private Location mLocationInstance;

    private static final String USER_INFO = "userInfo";
    private static final String TOKEN = "token";
    private static final String CLASSIFY = "classify";
    private static final String ADVERT = "advert";
    private static final String SHARE_INFO = "shareInfo";

    private static final String MERCHANT = "merchant";
    private static final String TYPE = "type";
    private static final String ORDERNUMBER = "orderNumber";
    private static final String NEWTIME = "nowTime";

    private String token;
    private String orderNumber;
    private String type;
    private String classify;
    private String advertImage;
    private String newTime;
    private User user;
    private ShareContent share;
    private MerchantsInfo merchant;

    private static final String TAG = "JPush";

    public MyApplication() {
        // Only the first constructed object is kept; a later one does not replace it.
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * 返回此类的单块实例
     *
     * @return 返回此类的单块实例
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialisation runs asynchronously. The trade settings below are applied only in the
        // success callback; a failure is only logged and leaves them unset.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                MyLog.e("阿里百川——初始化成功");
                AlibcTradeSDK.setShouldUseAlipay(true);
                AlibcTradeSDK.setSyncForTaoke(true);
                AlibcTradeSDK.setForceH5(true);
                AlibcTradeSDK.setTaokeParams(new AlibcTaokeParams("YOUR_TAOKE_PID", "", ""));
            }

            @Override
            public void onFailure(int code, String msg) {
                MyLog.e("初始化失败code=" + code + "错误信息=" + msg);
            }
        });
        SDKInitializer.initialize(getApplicationContext());
        // Created here so the preference reads further down have a store, although
        // getPreferencesConfig would also create one lazily.
        mPreferencesConfig = new PreferencesConfig(this);

        Log.d(TAG, "[极光推送] onCreate");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Replaces the process VM policy with one built here that detects file URI exposure,
        // overwriting any earlier VM policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectFileUriExposure();
        StrictMode.setVmPolicy(builder.build());

        //设置消息推送对象
        user = instance.getUser_2();
        if (user != null) {
            setJPush();
        }

        //友盟统计
        MobclickAgent.setDebugMode(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate. Installing MultiDex here makes classes from
        // secondary dex files loadable before the SDK calls in onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public Location getLocation() {
        // Fetched once, then reused until setmLocation replaces it. Setting null makes the next
        // call fetch again.
        if (mLocationInstance == null) {
            mLocationInstance = Location.getInstance(this);
        }
        return mLocationInstance;
    }

    public void setmLocation(Location mLocation) {
        this.mLocationInstance = mLocation;
    }

    public PreferencesConfig getPreferencesConfig() {
        // Guards callers that run before onCreate has assigned the field.
        if (mPreferencesConfig == null) {
            mPreferencesConfig = new PreferencesConfig(this);
        }
        return mPreferencesConfig;
    }

    /**
     * classify is held in memory only; unlike the fields below, it is never written to
     * preferences.
     */
    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getAdvertImage() {
        // The stored value is read only while the field is empty. SharedPreferences removes a key
        // that is given a null string. So after setAdvertImage(null) the field is null, and this
        // returns the "" default.
        if (TextUtils.isEmpty(advertImage)) {
            advertImage = getPreferencesConfig().getString(ADVERT);
        }
        return advertImage;
    }

    public void setAdvertImage(String advertImage) {
        this.advertImage = advertImage;
        // commit writes synchronously, so the value is saved before this method returns.
        getPreferencesConfig().setString(ADVERT, advertImage);
    }

    public String getNewTime() {
        if (TextUtils.isEmpty(newTime)) {
            newTime = getPreferencesConfig().getString(NEWTIME);
        }
        return newTime;
    }

    public void setNewTime(String newTime) {
        this.newTime = newTime;
        getPreferencesConfig().setString(NEWTIME, newTime);
    }

    public String getType() {
        if (TextUtils.isEmpty(type)) {
            type = getPreferencesConfig().getString(TYPE);
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
        getPreferencesConfig().setString(TYPE, type);
    }

    public String getOrderNumber() {
        // Same lazy pattern as getAdvertImage. For example, after a process restart the field is
        // null, so the value saved by setOrderNumber is read back and cached here.
        if (TextUtils.isEmpty(orderNumber)) {
            orderNumber = getPreferencesConfig().getString(ORDERNUMBER);
        }
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        getPreferencesConfig().setString(ORDERNUMBER, this.orderNumber);
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = getPreferencesConfig().getString(TOKEN);
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        getPreferencesConfig().setString(TOKEN, token);
    }

    public User getUser_2() {
        // When nothing is stored, getString returns "" and Gson parses an empty string to null.
        // user then stays null, and each call reads preferences again until setUser supplies a
        // user.
        if (user == null) {
            String value = getPreferencesConfig().getString(USER_INFO);
            user = new Gson().fromJson(value, User.class);
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        // A null user is saved as a null string, which removes the key, so getUser_2 later returns
        // null.
        String value = null;
        if (user != null) {
            value = new Gson().toJson(user, User.class);
        }
        getPreferencesConfig().setString(USER_INFO, value);
    }

    public ShareContent getShare() {
        // Same restore-from-JSON pattern as getUser_2: an empty stored value leaves share null.
        if (share == null) {
            String value = getPreferencesConfig().getString(SHARE_INFO);
            share = new Gson().fromJson(value, ShareContent.class);
        }
        return share;
    }

    public void setShare(ShareContent share) {
        this.share = share;
        String value = null;
        if (share != null) {
            value = new Gson().toJson(share, ShareContent.class);
        }
        getPreferencesConfig().setString(SHARE_INFO, value);
    }

    /**
     * Not persisted. It is false after each process start until setNewVersion is called.
     */
    public boolean isNewVersion() {
        return isNewVersion;
    }

    public void setNewVersion(boolean isNewVersion) {
        this.isNewVersion = isNewVersion;
    }

    public MerchantsInfo getMerchant() {
        if (merchant == null) {
            String value = getPreferencesConfig().getString(MERCHANT);
            merchant = new Gson().fromJson(value, MerchantsInfo.class);
        }
        return merchant;
    }

    public void setMerchant(MerchantsInfo merchant) {
        this.merchant = merchant;
        String value = null;
        if (merchant != null) {
            value = new Gson().toJson(merchant, MerchantsInfo.class);
        }
        getPreferencesConfig().setString(MERCHANT, value);
    }

    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            // A result code of 0 is logged as success and any other value as failure; nothing else
            // reacts to the result.
            if (i == 0) {
                Log.i("TAG", "设置成功");
            } else {
                Log.i("TAG", "设置失败");
            }
        }
    };

    /**
     * Precondition: user must be non-null. onCreate calls this only after that check, and
     * view/LoginView after a login has stored the user.
     */
    public void setJPush() {
        // The MD5 string of the player id is logged and becomes the device's push tag.
        String MD5String = MD5Util.getMD5Tabs(user.getPlayerId());
        MyLog.e(MD5String);
        // The alias argument is null, and the tag set holds just the one MD5 string.
        JPushInterface.setAliasAndTags(this, null, new HashSet<String>(Arrays.asList(MD5String)), tagAliasCallback);
    }
}
