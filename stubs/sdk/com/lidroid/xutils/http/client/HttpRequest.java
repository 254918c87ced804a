// Small working replacement of xUtils 2 HttpRequest, written from this app's callers: only the
// HttpMethod names that the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
