// Small working replacement of xUtils 2 HttpException, written from this app's callers: the failure
// that HttpUtils hands to RequestCallBack.onFailure; its message names the cause (e.g. a
// java.net.UnknownHostException), which util/http/HttpUtil looks for.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
