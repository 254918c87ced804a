/*
 * Sends GET and POST requests and multipart file uploads through the xUtils HttpUtils client and
 * adapts its callbacks to HttpResponseHandler. Every public method ends in request or uploadFile,
 * which copy non-null map values into request parameters, turn off the shared response cache for
 * the method and attach a MyHttpResponseHandler. That wrapper optionally shows a loading dialog,
 * filters empty bodies and status -1002, toasts network errors and then calls the caller's
 * handler.
 */
package com.quavonex.zadobo.util.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class HttpUtil {
	public static HttpHandler<String> post(Context context, String url, HashMap<String, ?> requestMap, HttpResponseHandler handler) {
		return post(context, url, requestMap, handler, null);
	}

	public static HttpHandler<String> post(Context context, String url, HashMap<String, ?> requestMap, HttpResponseHandler handler, String hintContent) {
		return request(context, HttpRequest.HttpMethod.POST, url, requestMap, handler, hintContent);
	}

	public static HttpHandler<String> get(Context context, String url, HttpResponseHandler handler) {
		return get(context, url, null, handler, null);
	}

	public static HttpHandler<String> get(Context context, String url, HashMap<String, ?> requestMap, HttpResponseHandler handler) {
		return get(context, url, requestMap, handler, null);
	}

	public static HttpHandler<String> get(Context context, String url, HashMap<String, ?> requestMap, HttpResponseHandler handler, String hintContent) {
		return request(context, HttpRequest.HttpMethod.GET, url, requestMap, handler, hintContent);
	}

	private static HttpHandler<String> request(Context context, HttpRequest.HttpMethod method, String url, HashMap<String, ?> requestMap, HttpResponseHandler handler,
			String hintContent) {
		HttpUtils client = new HttpUtils();
		// sHttpCache is static, so this switches caching off for the method across every HttpUtils
		// client, not just this one.
		HttpUtils.sHttpCache.setEnabled(method, false);
		// httpUrl is built only for the log line below; for a map {a=1} it becomes url?a=1&,
		// trailing separator included.
		String httpUrl = url + "?";

		RequestParams params = new RequestParams();
		HttpHandler<String> httpHandler;
		if (requestMap != null && requestMap.size() != 0) {
			Set<String> keySet = requestMap.keySet();
			for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				Object object = requestMap.get(key);
				// Null map values are dropped rather than sent as empty strings.
				if (object != null) {
					params.addQueryStringParameter(key, object.toString());
					httpUrl += key + "=" + object.toString() + "&";
				}
			}
		}

		List<NameValuePair> list = params.getQueryStringParams();
		// With no parameters the request is sent without a RequestParams object.
		if (list != null && list.size() != 0) {
			httpHandler = client.send(method, url, params, new MyHttpResponseHandler(context, hintContent, handler));
		} else {
			httpHandler = client.send(method, url, new MyHttpResponseHandler(context, hintContent, handler));
		}
		MyLog.e("url:" + httpUrl);
		
		return httpHandler;
	}
	
	/**
	 * Adds today's date as yyyyMMdd and the MD5 of that date followed by a fixed suffix as two
	 * query parameters, and appends the same pairs to httpUrl, returning the longer string.
	 */
	private static String addTimeParams(RequestParams params, String httpUrl){
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String dateStr = format.format(new Date());
		String md5Str = MD5Util.getMD5(dateStr + "13579");
		
		params.addQueryStringParameter("wswst", dateStr);
		params.addQueryStringParameter("slsld", md5Str);
		httpUrl += "wswst=" + dateStr + "&";
		httpUrl += "slsld=" + md5Str + "&";
		return httpUrl;
	}

	public static HttpHandler<String> post(Context context, String url, File file, String fileName, HashMap<String, ?> requestMap, HttpResponseHandler handler,
			String hintContent) {
		return uploadFile(context, HttpRequest.HttpMethod.POST, file, fileName, url, requestMap, handler, hintContent);
	}

	private static HttpHandler<String> uploadFile(Context context, HttpRequest.HttpMethod method, File file, String fileName, String url, HashMap<String, ?> requestMap,
			HttpResponseHandler handler, String hintContent) {
		RequestParams params = new RequestParams();
		// Every upload carries the two time parameters ahead of the caller's values.
		addTimeParams(params, "");
		HttpUtils client = new HttpUtils();
		HttpUtils.sHttpCache.setEnabled(method, false);
		HttpHandler<String> httpHandler;
		if (requestMap != null && requestMap.size() != 0) {
			Set<String> keySet = requestMap.keySet();
			for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				Object object = requestMap.get(key);
				if (object != null) {
					// Map values travel as query-string parameters, while the file goes in the
					// body under the part name fileName, making this a multipart POST.
					params.addQueryStringParameter(key, object.toString());
				}
			}
		
			if(file != null){
				params.addBodyParameter(fileName, file);
			}
			
			httpHandler = client.send(method, url, params, new MyHttpResponseHandler(context, hintContent, handler));
		} else {
			if(file != null){
				params.addBodyParameter(fileName, file);
			}
			httpHandler = client.send(method, url, params, new MyHttpResponseHandler(context, hintContent, handler));
		}
		return httpHandler;
	}
	
	/**
	 * Lets callers skip their own error toast when MyHttpResponseHandler has likely shown one, by
	 * matching the same two exception names in the message; a null message returns false.
	 */
	public static boolean hasShowErrorToast(Throwable error) {
		String message = error.getMessage();

		return message != null && (message.contains("UnknownHostException") || message.contains("SocketTimeoutException"));
	}

	/**
	 * Bridges xUtils' RequestCallBack to HttpResponseHandler; each request gets its own instance,
	 * which owns that request's loading dialog.
	 */
	private static class MyHttpResponseHandler extends RequestCallBack<String> {
		Dialog hintDialog;
		private Context context;
		HttpResponseHandler handler;

		public MyHttpResponseHandler(Context context, String hintContent, HttpResponseHandler handler) {
			this.context = context;
			this.handler = handler;
			// The dialog is shown as soon as the request is set up and dismissed in whichever
			// callback arrives.
			if (hintContent != null) {
				hintDialog = new LoadingDialog(context, hintContent);
				hintDialog.show();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (hintDialog != null) {
				hintDialog.dismiss();
			}

			String content = responseInfo.result;
			// An empty body or the literal text "null" is reported through onFailure rather than
			// onSuccess.
			if (TextUtils.isEmpty(content) || content.equals("null")) {
				Log.e("tag", "response content is null");
				handler.onFailure(new Exception("response content is null"));
				return;
			}
			try {
				JSONObject jo = new JSONObject(content);
				// optInt gives 0 when status is absent, so such responses still reach the handler;
				// status -1002 returns with neither callback, leaving the caller unnotified.
				int status = jo.optInt("status");
				// status为-1002时不回调
				if (status == -1002) {
					return;
				}
				
				handler.onSuccess(content);
			} catch (Exception e) {
				Log.e("tag", e.getMessage(), e);
				handler.onFailure(e);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			String toastContent = null;
			// Only unknown-host and timeout failures get a toast here; every failure is still
			// forwarded to the handler after the dialog is dismissed.
			if (msg.contains("UnknownHostException")) {
				toastContent = "请检查您的网络是否正常";
			} else if (msg.contains("SocketTimeoutException")) {
				toastContent = "网络连接超时，请稍后再试";
			}

			if (toastContent != null) {
				Toast.makeText(context, toastContent, Toast.LENGTH_LONG).show();
			}

			if (hintDialog != null) {
				hintDialog.dismiss();
			}

			Log.e("tag", "msg:" + msg);
			handler.onFailure(error);
		}
	}
}
