/*
 * Scans camera frames for a QR code and treats its text as a merchant id. While the activity is
 * resumed, frames from FrameSource arrive at onFrame. The first frame that decodes stops the
 * source, and its id is posted to the server. A found merchant opens the pay screen and finishes
 * this one; any failure shows a message and restarts scanning through scan().
 */
package com.quavonex.zadobo.widget.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.activity.ForCapturePayActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.MerchantListDetail;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 扫一扫：从相机预览帧中解出二维码。
 * 用户端扫商家二维码（内容为商家id），查到商家后进入买单页；商家端见 camera.CaptureActivity。
 */
public class CaptureActivity extends BaseActivity implements FrameSource.Callback {

	private FrameSource frameSource = new FrameSource();
	/**
	 * Lets scan() ignore restart requests from network callbacks that arrive after onPause.
	 */
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		scan();
	}

	@Override
	protected void onPause() {
		resumed = false;
		frameSource.stop();
		super.onPause();
	}

	/** 开始（或重新）取帧 */
	protected void scan() {
		if (resumed) frameSource.start(this);
	}

	@Override
	public void onFrame(Bitmap frame) {
		String text = decode(frame);
		// 没解出来就等下一帧
		if (text != null) {
			// Stopped before the request, so later frames cannot start a second lookup for the
			// same code.
			frameSource.stop();
			onScanResult(text);
		}
	}

	/** 解出图片中的二维码，没有返回null */
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Converts the ARGB pixels to luminance and binarizes them for the QR reader; any
		// ReaderException, such as no code found, yields null.
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(binaryBitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/** 扫码结果：商家id，查商家信息后去买单 */
	protected void onScanResult(final String merchantId) {
		RequestParams params = new RequestParams();
		params.put("merchantId", merchantId);
		HttpUtil.post(mContext, ActionURL.GETMERCHANT, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				showToast("获取失败");
				scan();
			}

			@Override
			public void onSuccess(int i, Header[] headers, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Status 0 parses result.merchantInfo, opens the pay screen with the id, type,
					// name and favorable values, and returns before the rescan below. Other
					// statuses show errMsg, and parse errors show a generic message.
					if (jsonObject.optInt("status") == 0) {
						MerchantListDetail merchant = JsonUtil.fromJson(jsonObject.optJSONObject("result")
								.optString("merchantInfo"), MerchantListDetail.class);
						startActivity(new Intent(mContext, ForCapturePayActivity.class)
								.putExtra(ForCapturePayActivity.ID, merchantId)
								.putExtra(ForCapturePayActivity.TYPE, merchant.getType())
								.putExtra(ForCapturePayActivity.NAME, merchant.getName())
								.putExtra(ForCapturePayActivity.FAVORABLE, merchant.getFavorable()));
						finish();
						return;
					}
					showToast(jsonObject.optString("errMsg"));
				} catch (Exception e) {
					showToast("获取失败");
				}
				scan();
			}
		});
	}
}
