/*
 * Thin wrapper over the app's default SharedPreferences for string, int and boolean values. One
 * Editor is made in the constructor and reused by every setter, and each setter commits
 * synchronously. Getters return "", 0 or false for a missing key.
 */
package com.quavonex.zadobo.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesConfig {
	private SharedPreferences mPref;
	private Context mContext;
	private SharedPreferences.Editor editor;

	public PreferencesConfig(Context context) {
		this.mContext = context;
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		editor = mPref .edit();
	}

	public String getString(String key) {
		return mPref.getString(key, "");
	}

	public void setString(String key, String value) {
		// putString with a null value removes the key, so a later getString returns the ""
		// default.
		editor.putString(key, value);
		editor.commit();
	}

	public int getInt(String key) {
		return mPref.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public void setBool(String key, boolean values) {
		editor.putBoolean(key, values);
		editor.commit();
	}

	public boolean getBool(String key) {
		return mPref.getBoolean(key, false);
	}
}
