/*
 * Wraps the app's default SharedPreferences with string, int and boolean getters and setters; one
 * Editor, opened in the constructor, serves every setter, and each setter commits synchronously,
 * so the value is stored when the call returns.
 */
package com.quavonex.zadobo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesConfig {
	private SharedPreferences mPref;
	private Context mContext;
	private SharedPreferences.Editor editor;

	public PreferencesConfig(Context context) {
		mContext = context;
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		editor = mPref.edit();

	}

	/**
	 * 获取键值对应的String值
	 * 
	 * @param keyvalue
	 *            键值（如user_name）
	 * @return 返回键值对应的字符串
	 */
	public String getString(String keyvalue) {
		// Missing keys read as "", and in getInt and getBool as 0 and false, so a stored default
		// looks the same as no value.
		return mPref.getString(keyvalue, "");
	}

	/**
	 * 保存字符串
	 * 
	 * @param key
	 *            　键
	 * @param keyvalue
	 *            保存的key和key对应的值
	 */
	public void setString(String key, String keyvalue) {
		editor.putString(key, keyvalue);
		editor.commit();
	}

	/**
	 * 获取int类型的数据
	 */
	public int getInt(String keyvalue) {
		return mPref.getInt(keyvalue, 0);
	}

	/**
	 * 保存int类型
	 */

	public void setInt(String key, int keyvalue) {
		editor.putInt(key, keyvalue);
		editor.commit();
	}

	/**
	 * 保存Boolean
	 */
	public void setBool(String key, boolean keyvalue) {
		editor.putBoolean(key, keyvalue);
		editor.commit();
	}

	/**
	 * 获取boolean的相应key的值
	 */

	public boolean getBool(String keyvalue) {
		return mPref.getBoolean(keyvalue, false);
	}

}
