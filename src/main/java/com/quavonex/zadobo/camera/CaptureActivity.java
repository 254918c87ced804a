/*
 * Takes the code read by the inherited scanner and posts it, with the logged-in merchant's id, to
 * the consume endpoint. A JSON status of 0 opens CaptureFinishActivity with the code and closes
 * the scanner. A non-zero status shows the server's errMsg, and an HTTP failure or unparseable
 * reply shows a generic message; in each of these cases scan() restarts scanning.
 */
package com.quavonex.zadobo.camera;

import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商家扫一扫：扫顾客的消费二维码（内容为消费码）并核销，成功后进入结果页
 */
public class CaptureActivity extends com.quavonex.zadobo.widget.qr.CaptureActivity {

	@Override
	protected void onScanResult(final String consumeCode) {
		RequestParams params = new RequestParams();
		params.put("consumeCode", consumeCode);
		params.put("userId", MyApplication.getInstance().getMerchant().getId());
		HttpUtil.post(mContext, ActionURL.CONSUME_SCAN_QR, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				showToast("验证失败");
				scan();
			}

			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("status") == 0) {
						startActivity(new Intent(mContext, CaptureFinishActivity.class)
								.putExtra("resultstr", consumeCode));
						finish();
						// Returning here skips the rescan at the end.
						return;
					}
					showToast(jsonObject.optString("errMsg"));
				} catch (Exception e) {
					showToast("验证失败");
				}
				scan();
			}
		});
	}
}
