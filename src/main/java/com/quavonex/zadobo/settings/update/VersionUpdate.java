/*
 * Decides when an update check is due and runs it, either automatically or at a user's request.
 * shouldUpdate compares the current time with the time saveUpdateTime last stored in private
 * preferences, and checkUpdate stores that time again after a parsed reply. The automatic entry
 * point checks only when the active network is not mobile. The overload that takes a listener
 * branches on whether one was supplied. Without a listener, it shows an UpdateDialog unless that
 * version code is flagged in the app's preferences. With a listener, it reports the outcome to the
 * listener instead.
 */
package com.quavonex.zadobo.settings.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class VersionUpdate {
	private VersionUpdate() {
	}

	// 保存更新检查时间
	public static final String CHECK_INTERVAL = "check_interval";

	public static boolean shouldUpdate(final Context context) {
		SharedPreferences sp = context.getSharedPreferences(CHECK_INTERVAL,
				Context.MODE_PRIVATE);
		// With no stored time the default is 0, so the difference is huge and the first call ever
		// returns true.
		long lastCheckTime = sp.getLong(CHECK_INTERVAL, 0);
		// The threshold is 1000*60*60*24 = 86,400,000 ms, one day. The comparison is strict, so a
		// call exactly one day after the last check still returns false.
		return System.currentTimeMillis() - lastCheckTime > 1000 * 60 * 60 * 24;
	}

	// 保存更新检查时间
	public static void saveUpdateTime(final Context context) {
		SharedPreferences sp = context.getSharedPreferences(CHECK_INTERVAL,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		edit.putLong(CHECK_INTERVAL, System.currentTimeMillis()).commit();
	}

	/**
	 * Reassigned on every checkUpdate call and read later by the response handler.
	 */
	private static MyApplication instance;

	// 自动后台检查
	public static void checkUpdate(final Context context) {
		instance = MyApplication.getInstance();
		// Nothing is checked on a mobile connection. With no active network isMobile returns
		// false, so the request is still attempted.
		if(!isMobile(context)){
			checkUpdate(context, null);			
		}
	}

	// 手动点击检查或自动检查.listener为null程序自动检查
	public static void checkUpdate(final Context context, final Listener listener) {
		instance = MyApplication.getInstance();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int versionCode = pi.versionCode;// 获取当前版本号
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Only the version code is sent, as a string.
			params.put("code", versionCode + "");

			HttpUtil.get(context, UpdateDialog.UPDATE_URL, params,
					new HttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							try {
								JSONObject jObject = new JSONObject(content);
								JSONObject result = jObject
										.getJSONObject("result");
								if (result.has("version")) {
									if (listener == null) {
										instance.setNewVersion(true);
										JSONObject version = result
												.getJSONObject("version");
										String updateContent = version
												.optString("content");
										updateContent = updateContent.replace("\\n", "\n");
										String appURL = version
												.getString("url");
										int isForce = version
												.optInt("isForce");
										boolean mForcedUpdate = isForce == 1 ? true
												: false;
										final int code = version
												.optInt("code");
										PreferencesConfig config = instance
												.getPreferencesConfig();
										// A true flag stored under the version code as its key
										// (for example "25" for code 25) suppresses the dialog for
										// that version.
										boolean b = config.getBool(code + "");
										if (b) {
											// This early return also skips saveUpdateTime below,
											// so the stored check time stays unchanged.
											return;
										}
										new UpdateDialog(context, updateContent,
												appURL, code, mForcedUpdate)
												.show();
									} else {
										instance.setNewVersion(false);
										listener.onSuccess();
									}
								} else {
									// A reply without a version is reported as a failure to a
									// manual caller; the automatic path stays silent.
									if (listener != null)
										listener.onFailure();
								}
								saveUpdateTime(context);
							} catch (Exception e) {
								// Parse errors, such as a missing result object, end up here and
								// are reported only when a listener exists.
								e.printStackTrace();
								if (listener != null)
									listener.onFailure();
							}
						}
					});
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("tag", e.getMessage(), e);
		}
	}
	
	//是否3G环境
	private static boolean isMobile(Context context) {  
	    ConnectivityManager connectivityManager = (ConnectivityManager) 
	    		context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo networkInfo = connectivityManager  
	            .getActiveNetworkInfo();  
	    // Only an active network of type TYPE_MOBILE counts. Wi-Fi, other types and no connection
	    // all return false.
	    if (networkInfo != null  
	            && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  
	        return true;  
	    }  
	    return false;  
	}

	/**
	 * Callback for the manual check. onSuccess fires when a version is offered; onFailure fires
	 * when none is offered or the reply can't be parsed.
	 */
	public interface Listener {
		public void onSuccess();

		public void onFailure();
	}
}
