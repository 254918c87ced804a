/*
 * Fetches the category text from the server into the application object; getCategoryList just
 * starts the same asynchronous request.
 */
package com.quavonex.zadobo.util;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;

import org.apache.http.Header;

public class CategoryUtil {

	public static void getCategoryList(Context context) {

		loadCategoryData(context);
	}

	/**
	 * 商厦分类
	 * */
	public static void loadCategoryData(final Context context) {

		// No parameters are sent, and onFailure is empty, so a failed request leaves the stored
		// value as it was.
		HttpUtil.get(context, ActionURL.HOUSECATEGORY, null,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						try {
							String result = responseBody;
							if (statusCode == 200) {
								// The raw body is stored only when it differs from the stored one;
								// any exception here, such as from a null stored value, is just
								// logged.
								if (!MyApplication.getInstance().getType()
										.equals(result)) {
									MyApplication.getInstance().setType(result);
								}
							}
						} catch (Exception e) {
							MyLog.e(e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
					}
				});

	}
}
