/*
 * Callbacks for HttpUtil requests; success must be handled, failure is ignored unless overridden.
 */
package com.quavonex.zadobo.util.http;

public abstract class HttpResponseHandler {
	public abstract void onSuccess(String content) throws Exception;

	public void onFailure(Throwable error) {
	}
}
