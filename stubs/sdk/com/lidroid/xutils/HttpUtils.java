// Small working replacement of the xUtils 2 HTTP API (HttpUtils), written from this app's callers;
// hands on to loopj AsyncHttpClient. As in xUtils, query-string parameters go into the URL for every
// method, POST included; body parameters (files) make a multipart POST body. The callback runs on the
// main thread, and not at all once the request is cancelled. Nothing is cached.
package com.lidroid.xutils;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class HttpUtils {

	/** xUtils' reply cache; this replacement keeps none, so there is nothing to switch. */
	public static final HttpCache sHttpCache = new HttpCache();

	/** One loopj client; each request gets its own context, so overlapping requests keep their own connections. */
	private static final AsyncHttpClient sClient = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		Responder responder = new Responder(callBack);
		com.loopj.android.http.RequestParams body = null;
		if (params != null) {
			List<NameValuePair> query = params.getQueryStringParams();
			if (!query.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, "UTF-8");
			}
			if (method == HttpRequest.HttpMethod.POST && !params.getBodyFiles().isEmpty()) {
				body = new com.loopj.android.http.RequestParams();
				try {
					for (Map.Entry<String, File> entry : params.getBodyFiles().entrySet()) {
						body.put(entry.getKey(), entry.getValue());
					}
				} catch (FileNotFoundException e) {
					responder.sendFailureMessage(0, null, null, e);
					return responder.handler = new HttpHandler<String>(null);
				}
			}
		}
		RequestHandle request = method == HttpRequest.HttpMethod.POST ? sClient.post(url, body, responder) : sClient.get(url, responder);
		return responder.handler = new HttpHandler<String>(request);
	}

	public static class HttpCache {
		public void setEnabled(HttpRequest.HttpMethod method, boolean enabled) {
		}
	}

	/** Hands loopj's reply to the xUtils callback, on the main thread. */
	private static class Responder extends AsyncHttpResponseHandler {
		private final RequestCallBack<String> callBack;
		HttpHandler<String> handler;

		Responder(RequestCallBack<String> callBack) {
			super(Looper.getMainLooper());
			this.callBack = callBack;
		}

		private boolean cancelled() {
			return handler != null && handler.isCancelled();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (!cancelled()) {
				callBack.onSuccess(new ResponseInfo<String>(TextHttpResponseHandler.getResponseString(responseBody, getCharset())));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (!cancelled()) {
				HttpException exception = new HttpException(String.valueOf(error), error);
				callBack.onFailure(exception, exception.getMessage());
			}
		}
	}
}
