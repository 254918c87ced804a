// Small working replacement of xUtils 2 ResponseInfo, written from this app's callers: the reply
// body that HttpUtils hands to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
