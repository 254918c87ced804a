package com.quavonex.zadobo.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * HttpGet/HttpPost请求实现工具类
 * */
public class HttpUtil {
	
	/**
	 * One client is shared by every request in the app, so configuration applied to it affects all
	 * callers.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Get请求
	 * @param context	上下文
	 * @param url	请求URL
	 * @param params	请求参数
	 * @param responseHandler	回调监听
	 * */
	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The request runs asynchronously. The handler is called back later, never before this
		// method returns.
		client.get(context, url, params, responseHandler);
	}
	
	/**
	 * Post请求
	 * @param context	上下文
	 * @param url	请求URL
	 * @param params	请求参数
	 * @param responseHandler	回调监听
	 * */
	public static void post(Context context, String url,RequestParams params,	AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, params, responseHandler);
	}
}
