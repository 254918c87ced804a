/*
 * Shows a coupon's redemption screen. initdata takes a Freepie from the launching Intent and, only
 * if one is present, posts its id to the consume endpoint. DetailHandler parses the reply into
 * consumeDetail and then calls initView. initView fills in the name, description, expiry date,
 * grouped consume code, product image and a QR code drawn from that same consume code.
 * consumeDetail stays null until the reply arrives, so the address button and goToExchangeDetail
 * both depend on the request succeeding first, while isWined only decides which id
 * goToExchangeDetail forwards.
 */
package com.quavonex.zadobo.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.index.ExchangeDetailActivity;
import com.quavonex.zadobo.view.MarqueeButton;
import com.quavonex.zadobo.model.ConsumeDetail;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.util.CommonUtil;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.io.Serializable;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 抵用券二维码
 * 
 */
public class QRcodeActivity extends BaseActivity {
	public static final String FREE_PIE = "freePie";
	public static final String IS_WINED = "isWined";
	/**
	 * Set only from the Intent extra; it is non-null whenever consumeDetail is, because the
	 * request is sent only when it exists.
	 */
	private Freepie freepie;
	/**
	 * Filled by DetailHandler from the server reply; null until then.
	 */
	private ConsumeDetail consumeDetail;
	/** 是否是免费派券中获得的 */
	private boolean isWined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		initdata();
	}

	private void initdata() {
		// Defaults to true when the extra is absent.
		isWined = getIntent().getBooleanExtra(IS_WINED, true);

		Serializable serializable = getIntent().getSerializableExtra(FREE_PIE);
		// The instanceof check leaves freepie null for a missing extra or one of another type;
		// then no request is made and the screen stays unfilled.
		if (serializable instanceof Freepie) {
			freepie = (Freepie) serializable;
		}
		if (freepie != null) {
			loadData();
		}
	}

	/**
	 * Runs only from DetailHandler after consumeDetail is non-null, since every line below reads
	 * it.
	 */
	public void initView() {
		TextView nameText = (TextView) findViewById(R.id.name);
		TextView introduceText = (TextView) findViewById(R.id.introduceTxt);
		TextView validDateText = (TextView) findViewById(R.id.validDate);
		TextView password = (TextView) findViewById(R.id.password);
		ImageView brand = (ImageView) findViewById(R.id.image);
		ImageView qrCodeImge = (ImageView) findViewById(R.id.qrCodeImage);
		MarqueeButton location = (MarqueeButton) findViewById(R.id.btn_location);
		location.setText(consumeDetail.getAddress());
		location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double longitude = consumeDetail.getLongitude();
				double latitude = consumeDetail.getLatitude();
				// A zero or negative value for either coordinate counts as no location.
				if (longitude > 0 && latitude > 0) {
					CommonUtil.locate(QRcodeActivity.this, longitude, latitude);
				} else {
					showToast("无法获取商家详细地址");
				}
			}
		});
		introduceText.setText(consumeDetail.getIntroduce());
		nameText.setText(consumeDetail.getProductName());
		validDateText.setText("" + consumeDetail.getEndTime());
		// Shows the grouped form of the code, e.g. "123456789012" becomes "1234 5678 9012".
		password.setText(""+getConsumeCode(consumeDetail.getConsumeCode()));
		String productImg = consumeDetail.getProductImg();
		if (!TextUtils.isEmpty(productImg)) {
			// The default image shows while loading and on failure; no image request is made when
			// the product image path is empty.
			FinalBitmap fb = FinalBitmap.create(mContext);
			fb.configLoadfailImage(R.drawable.item_default_image);
			fb.configLoadingImage(R.drawable.item_default_image);
			fb.display(brand, ActionURL.URL_IMAGE + productImg);
		}
		try {
			float density = getResources().getDisplayMetrics().density;
			int code = (int) (250 * density);
			// The bitmap is 500 by 500 pixels, as set in generateQRCode, and is used as the view's
			// background drawable.
			Bitmap qrCodeImg = generateQRCode(consumeDetail.getConsumeCode());

			BitmapDrawable drawable = new BitmapDrawable(qrCodeImg);
			qrCodeImge.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the first four, the next four and the last four characters with spaces; a code of ten
	 * characters or fewer gives an empty string.
	 */
	private String getConsumeCode(String consumeCode) {
		String finalCode = "";
		int codeLength = consumeCode.length();
		if (codeLength > 10) {
			finalCode = consumeCode.substring(0, 4) +" "+consumeCode.substring(4, 8)+" " +consumeCode.substring(codeLength - 4);
		}
		return finalCode;
	}

	private void loadData() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("couponsId", freepie.getId());
		HttpUtil.post(mContext, ActionURL.CONSUME, requestMap, new DetailHandler());
	}

	/**
	 * Turns each set module into an opaque black pixel and every other module into white, storing
	 * them row by row (x + y * width), as setPixels expects with a stride of width. A 500 by 500
	 * matrix fills 250000 ints, and RGB_565 drops alpha, which a two-color image does not need.
	 */
	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = 0xffffffff;
				if (matrix.get(i, j)) {
					color = 0xff000000;
				}
				rawData[i + (j * w)] = color;

			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Returns null when ZXing cannot encode the content.
	 */
	private Bitmap generateQRCode(String content) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500);
			bitmap = bitMatrix2Bitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	private class DetailHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject obj = new JSONObject(content);
			int status = obj.optInt("status");
			String errMsg = obj.optString("errMsg");
			JSONObject result = obj.optJSONObject("result");
			// Only status 0 with a non-empty result parses couponsDetail; getJSONObject throws if
			// that key is missing, and the exception leaves onSuccess. Any other status shows the
			// server's errMsg.
			switch (status) {
			case 0:
				if (result != null && result.length() > 0) {
					JSONObject couponsDetail = result.getJSONObject("couponsDetail");
					consumeDetail = (ConsumeDetail) JsonUtils.toBean(couponsDetail, ConsumeDetail.class);
					if (consumeDetail != null) {
						initView();
					}
				}
				break;

			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
		}
	}

	/**
	 * Does nothing before the detail has loaded. A won coupon forwards the freepie id with type 1;
	 * otherwise it forwards the freepie's goods id with no type.
	 */
	public void goToExchangeDetail(View view) {
		
		if (consumeDetail != null) {
			Intent intent =new Intent(mContext, ExchangeDetailActivity.class);
			intent.putExtra("name", consumeDetail.getProductName());
			if (isWined) {
				intent.putExtra("goodsId", freepie.getId());
				intent.putExtra("type", 1);
			}else {
				intent.putExtra("goodsId", freepie.getGoodsId());
			}
			startActivity(intent);
		}
	}
}
