// Small working replacement of xUtils 2 RequestCallBack, written from this app's callers: HttpUtils
// calls one of the two methods on the main thread when the reply or the failure comes.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
