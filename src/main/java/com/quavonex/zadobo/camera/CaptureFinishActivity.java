/*
 * Shows a confirmation screen for a scanned payment. onCreate reads the amount from the
 * "resultstr" intent extra and then calls init, which binds the title, back button and message.
 * The message is stamped with the device's current time. The back button opens MainActivity and
 * closes this screen.
 */
package com.quavonex.zadobo.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.activity.MainActivity;

/**
 * 通宝结果详情页面
 */
public class CaptureFinishActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView content, tv_title;

	private ImageButton btn_back;

	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_finish);
		// If the extra is absent this is null, and the string concatenation in init then shows the
		// text "null" as the amount.
		value = getIntent().getStringExtra("resultstr");
		init();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks up views in the
	 * camera_finish layout.
	 */
	public void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("在线支付");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		content = (TextView) findViewById(R.id.camera_content);
		// The timestamp is taken when init runs and is formatted as yyyy-MM-dd HH:mm:ss using the
		// default locale.
		String str = "扫描完成，已完成支付！   该通宝金额为 :" + value
				+ "元， 于"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
						.format(new Date()) + "获取该通宝，请商家予以配合！";
		content.setText(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// This launches MainActivity explicitly rather than only finishing, so MainActivity
			// opens even if it is not beneath this screen.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

}
