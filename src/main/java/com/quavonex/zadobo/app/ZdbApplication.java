/*
 * Application subclass that keeps a static instance, creates the preferences wrapper and starts
 * location updates in onCreate, and initialises JPush. The user, share content and merchant are
 * each cached in a field and stored in preferences as Gson JSON. Each getter reads and parses the
 * stored JSON while its field is null. Each setter updates the field and writes the JSON, or null
 * when given null. The advert image is cached the same way as a plain string, and onTerminate
 * stops the Location that onCreate started.
 */
package com.quavonex.zadobo.app;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.quavonex.zadobo.model.MerchantsInfo;
import com.quavonex.zadobo.model.ShareContent;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.Location;

public class ZdbApplication extends Application {
	private static final String TOKEN = "token";
	private static final String ADVERT = "advert";
	private static final String USER_INFO = "userInfo";
	private static final String SHARE_INFO = "shareInfo";
	private static final String MERCHANT = "merchant";
	/**
	 * Set by the first constructed object only; getInstance returns null until one exists.
	 */
	private static ZdbApplication instance;
	
	/**
	 * Kept in memory only, never saved, so it starts as false in each new process.
	 */
	private boolean isNewVersion;
	private com.quavonex.zadobo.util.PreferencesConfig mPreferencesConfig;
	private String advertImage;
	////////////////////////////user////////////////////////////////////
	private User user;
	////////////////////////////share////////////////////////////////////
	private ShareContent share;
	////////////////////////////merchant////////////////////////////////
	private MerchantsInfo merchant;
	////////////////////////////location////////////////////////////////
	private Location mLocationInstance;
	
	public ZdbApplication(){
		if(instance == null){
			instance = this;
		}
	}
	
	public static ZdbApplication getInstance(){
		return instance;
	}

	@Override
	public void onCreate() {
		// Created before anything reads preferences; getPreferencesConfig also creates it on
		// demand if it is called first.
		mPreferencesConfig = new com.quavonex.zadobo.util.PreferencesConfig(this);
		
		Location location = this.getLocation();
		location.start();
		
		Log.d(TAG, "[极光推送] onCreate");
        JPushInterface.setDebugMode(false); 	// 关闭调试日志
        JPushInterface.init(this);     			// 初始化 JPush
	}
	
	public com.quavonex.zadobo.util.PreferencesConfig getPreferencesConfig(){
		if (mPreferencesConfig == null)
			mPreferencesConfig = new com.quavonex.zadobo.util.PreferencesConfig(this);
		return mPreferencesConfig;
	}
	
	public String getAdvertImage() {
		// An empty cached value counts as not loaded, so an empty stored value is read again on
		// every call.
		if(TextUtils.isEmpty(advertImage)){
			advertImage = getPreferencesConfig().getString(ADVERT);
		}
		return advertImage;
	}

	public void setAdvertImage(String advertImage) {
		this.advertImage = advertImage;
		getPreferencesConfig().setString(ADVERT, advertImage);
	}

	public User getUser_2() {
		// While the parsed result is null, each call reads and parses the stored value again.
		if(user==null){
			String userStr = getPreferencesConfig().getString(USER_INFO);
			user = new Gson().fromJson(userStr, User.class);
		}
		return user;
	}
	public void setUser(User user) {
		this.user = user;
		// Passing null clears the cached user and stores null under USER_INFO in place of JSON.
		String userStr = null;
		if(user!=null){
			userStr = new Gson().toJson(user, User.class);
		}
		getPreferencesConfig().setString(USER_INFO, userStr);
	}
	
	public ShareContent getShare() {
		if(share==null){
			String shareStr = getPreferencesConfig().getString(SHARE_INFO);
			share = new Gson().fromJson(shareStr, ShareContent.class);
		}
		return share;
	}
	public void setShare(ShareContent share) {
		this.share = share;
		String shareStr = null;
		if(share!=null){
			shareStr = new Gson().toJson(share, ShareContent.class);
		}
		getPreferencesConfig().setString(SHARE_INFO, shareStr);
	}
	
	public boolean isNewVersion() {
		return isNewVersion;
	}

	public void setNewVersion(boolean isNewVersion) {
		this.isNewVersion = isNewVersion;
	}

	public MerchantsInfo getMerchant() {
		if(merchant==null){
			String merchantStr = getPreferencesConfig().getString(MERCHANT);
			merchant = new Gson().fromJson(merchantStr, MerchantsInfo.class);
		}
		return merchant;
	}

	public void setMerchant(MerchantsInfo merchant) {
		this.merchant = merchant;
		String merchantStr = null;
		if(merchant!=null){
			merchantStr = new Gson().toJson(merchant, MerchantsInfo.class);
		}
		getPreferencesConfig().setString(MERCHANT, merchantStr);
	}

	/**
	 * 在应用系统的运行过程中所用到的相关常量信息，请在该类里面声明一下
	 */
	public final static String CITY_SHAREPRE_FILE = "city";
	/**
	 * Log tag used by the JPush message in onCreate.
	 */
	private static final String TAG = "JPush";
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Goes through the same lazily created Location as onCreate, so the object that was
		// started is the one stopped.
		Location location = this.getLocation();
		location.stop();
	}
	
	/**
	 * 获取定位对象
	 */
	public Location getLocation() {
		if (mLocationInstance == null)
			mLocationInstance = Location.getInstance(this);
		return mLocationInstance;
	}
	
}
