/*
 * Shows a QR code for the user's universal coupon together with the balance, and links to the
 * scanner and the trade screen. onCreate reads the token extra and draws the code once. onResume
 * reloads the user and the balance each time the screen comes to the front, and onClick depends on
 * the user set there.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.widget.qr.CaptureActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

//通用劵二维码
public class UniversalCouponActivity extends BaseActivity {
	public static final String TOKEN ="token";
	Bitmap bitmap;
	@Bind(R.id.price_txt)
	TextView priceTxt;
	@Bind(R.id.iv_code)
	ImageView ivCode;
	@Bind(R.id.scan_txt)
	TextView scanTxt;
	@Bind(R.id.trade)
	TextView trade;

	/**
	 * Pixel size of the generated code, which is also the row stride of the pixel array.
	 */
	int QR_WIDTH = 500, QR_HEIGHT = 500;
	String token;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_universal_coupon);
		ButterKnife.bind(this);

		token=getIntent().getStringExtra(TOKEN);
		setCode(token);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is refreshed on every resume, so a balance changed elsewhere shows on return,
		// and user is set before any click reaches onClick.
		user= MyApplication.getInstance().getUser_2();
		DecimalFormat df=new DecimalFormat("0.00");
		priceTxt.setText(df.format(user.getBalance()));
	}

	private void setCode(String token) {
		try {
			// 二维码内容：类型、token、当前系统时间
			JSONObject object=new JSONObject();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String createdate = format.format(curDate);
			// The payload is a JSON object holding type 2, the token, and the creation time to the
			// second in the default time zone. The code is therefore fixed until the activity is
			// created again.
			object.put("type",2);
			object.put("token",token);
			object.put("date",createdate);
			String string = object.toString();
			QRCodeWriter writer = new QRCodeWriter();

			if (string == null || "".equals(string) || string.length() < 1) {
				return;
			}
			// 把输入的文本转为二维码
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix martix = new QRCodeWriter().encode(string,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// Row-major ARGB buffer: point (x, y) sits at y*500 + x, so (3, 2) is index 1003. Set
			// modules become opaque black and all others opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (martix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			System.out.println(Environment.getExternalStorageDirectory());
			ivCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@OnClick({R.id.scan_txt, R.id.trade})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.scan_txt:
				// A payment-code flag of 0 sends the user to SetCradPassWordActivity first; any
				// other value opens the scanner.
				if(user.getIsPaymentCode()==0){
					startActivity(new Intent(mContext,SetCradPassWordActivity.class));
				}else{
					startActivity(new Intent(mContext, CaptureActivity.class));
				}
				break;
			case R.id.trade:
				startActivity(new Intent(mContext,JiaoYiActivity.class));
				break;
		}
	}

}
