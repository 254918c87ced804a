// Small working replacement of xUtils 2 HttpHandler, written from this app's callers: the handle of a
// request sent by HttpUtils (a loopj RequestHandle); once cancelled, the callback is not called.
package com.lidroid.xutils.http;

import com.loopj.android.http.RequestHandle;

public class HttpHandler<T> {

	private final RequestHandle request;
	/** loopj's handle forgets a finished request (weak reference) and then reports it cancelled. */
	private boolean cancelled;

	/** request is null when the request could not be sent (its failure is already on the way). */
	public HttpHandler(RequestHandle request) {
		this.request = request;
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (request != null) {
			request.cancel(mayInterruptIfRunning);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
