package com.quavonex.zadobo.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * HttpGet/HttpPost请求实现工具类
 * */
public class HttpUtil {
	
	/**
	 * One client is shared by every request in the app, so configuration applied to it affects all
	 * callers.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// 同时在路上的请求各用自己的上下文（共用的 cookie 等仍从父上下文读），
		// 否则一个请求会取到另一个已经归还的连接而失败
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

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
