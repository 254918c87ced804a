/*
 * Wraps Logcat with one fixed tag, and every method writes only while the static allow flag is
 * true.
 */
package com.quavonex.zadobo.util;

import android.util.Log;

/**
 * @description 控制台Logcat输出
 */
public class MyLog {

	private static final String TAG = "mytag";
	// 应用程序正式发布记得改为false
	private static boolean allow = true;

	public static void i(String msg) {
		if (allow)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (allow)
			Log.d(TAG, msg);
	}

	public static void v(String msg) {
		if (allow)
			Log.v(TAG, msg);
	}

	public static void e(String msg) {
		if (allow)
			Log.e(TAG, msg);
	}

	/**
	 * Passes the throwable too, so Logcat prints its stack trace.
	 */
	public static void e(Throwable tr) {
		if (allow)
			Log.e(TAG, tr.getMessage(), tr);
	}
}
