/*
 * Lets a logged-in merchant verify a voucher code typed on an on-screen numeric keypad. Digit
 * buttons append to the code text, delete drops the last character, and verify posts the code with
 * the merchant's id. The returned status is then mapped to a dialog or a toast. The exit button
 * and the back key both open a confirmation dialog whose positive button calls quit, and saoyisao
 * opens the camera capture screen.
 */
package com.quavonex.zadobo.merchant;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.camera.CaptureActivity;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.dialog.CustomDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 霸王券核对页
 * 
 */
public class CheckBabyActivity extends BaseActivity implements View.OnClickListener {

	private static String TYPE = "0";
	private MyApplication appInstance;
	private TextView serialnumberTxt;

	/**
	 * The longest code verify will send. Typing is not capped, so a 13-digit entry is only
	 * rejected, with a toast, when verify is pressed.
	 */
	private int maxLen = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_check_baby);

		appInstance = MyApplication.getInstance();

		initView();
	}

	public void initView() {
		serialnumberTxt = (TextView) findViewById(R.id.serialnumber);
		findViewById(R.id.one).setOnClickListener(this);
		findViewById(R.id.two).setOnClickListener(this);
		findViewById(R.id.three).setOnClickListener(this);
		findViewById(R.id.four).setOnClickListener(this);
		findViewById(R.id.five).setOnClickListener(this);
		findViewById(R.id.six).setOnClickListener(this);
		findViewById(R.id.seven).setOnClickListener(this);
		findViewById(R.id.eight).setOnClickListener(this);
		findViewById(R.id.nine).setOnClickListener(this);
		findViewById(R.id.zero).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.verify).setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
	}

	// 扫一扫
	public void saoyisao(View view) {
		// Starts CaptureActivity without expecting a result; nothing here reads a scanned code
		// back.
		Intent intent = new Intent(mContext, CaptureActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Each click starts from the text view's current content, so the view itself is the only
		// store of the typed code.
		StringBuffer serialNumber = new StringBuffer();
		String serialNumberStr = serialnumberTxt.getText().toString();
		switch (view.getId()) {

		case R.id.btn_exit:
			exit();
			break;
		case R.id.one:
			serialNumber.append(serialNumberStr + "1");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.two:
			serialNumber.append(serialNumberStr + "2");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.three:
			serialNumber.append(serialNumberStr + "3");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.four:
			serialNumber.append(serialNumberStr + "4");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.five:
			serialNumber.append(serialNumberStr + "5");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.six:
			serialNumber.append(serialNumberStr + "6");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.seven:
			serialNumber.append(serialNumberStr + "7");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.eight:
			serialNumber.append(serialNumberStr + "8");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.nine:
			serialNumber.append(serialNumberStr + "9");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.delete:
			String serialnumberStr = serialnumberTxt.getText().toString();
			if (!StringUtils.isEmpty(serialnumberStr)) {
				// Removes one trailing character. An empty field is left untouched, so substring
				// never gets a negative end.
				String currentSerialnumberStr = serialnumberStr.substring(0, serialnumberStr.length() - 1);
				serialnumberTxt.setText(currentSerialnumberStr);
			}
			break;
		case R.id.zero:
			serialNumber.append(serialNumberStr + "0");
			serialnumberTxt.setText(serialNumber.toString());
			break;
		case R.id.verify:
			// An empty code has length 0, also passes this check, and is sent as is.
			if (serialNumberStr.length() <= maxLen) {
				checkSerialNumber();
			} else {
				Toast.makeText(mContext, "亲,商家序列号不能超过" + maxLen + "个哦", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * The negative button has no listener of its own; only the positive button reaches quit.
	 */
	public void exit() {
		new CustomDialog(mContext).setTitle("提示").setMsg("确定退出账号吗?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quit();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void checkSerialNumber() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		// The code is trimmed before sending. The merchant must be set in MyApplication because
		// its id is read here.
		requestMap.put("consumeCode", serialnumberTxt.getText().toString().trim());
		requestMap.put("userId", appInstance.getMerchant().getId());
		HttpUtil.post(mContext, ActionURL.CONSUME_INPUT_VERIFY, requestMap, new checkSerialNumberHandler(),
				"正在验证");
	}

	private class checkSerialNumberHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json = new JSONObject(content);
			int status = json.optInt("status");
			String errMsg = json.optString("errMsg");
			CustomDialog customDialog = new CustomDialog(mContext);
			switch (status) {
			// Only success clears the code on confirm, readying the field for the next voucher;
			// the other dialogs keep it so it can be corrected.
			case 0:
				customDialog.setTitle("温馨提示").setMsg("消费成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						serialnumberTxt.setText("");
					}
				}).show();

				break;
			// 1 means already used, -1 verification failed, 3 not yet valid, 4 not for this
			// merchant, 5 unknown voucher and -3 bad parameters. Any other value, such as 2, shows
			// the server's errMsg as a toast.
			case 1:
				customDialog.setTitle("温馨提示").setMsg("霸王券已消费哦").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

				break;
			case -1:
				customDialog.setTitle("温馨提示").setMsg("验证失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

				break;
			case 3:
				customDialog.setTitle("温馨提示").setMsg("霸王券消费日期未到哦").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				}).show();

				break;
			case 4:
				customDialog.setTitle("温馨提示").setMsg("霸王券与商家不匹配").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

				break;
			case 5:
				customDialog.setTitle("温馨提示").setMsg("霸王券不存在").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

				break;
			case -3:
				customDialog.setTitle("温馨提示").setMsg("参数不正确").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();

				break;

			default:

				Toast.makeText(CheckBabyActivity.this, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// The generic toast appears only when HttpUtil.hasShowErrorToast returns false for
			// this error, so one failure does not produce two toasts.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "验证失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Logs the merchant out by stopping this app's service matched by the "com.mzeat.msg" action,
	 * clearing the stored merchant, then closing this screen.
	 */
	public void quit() {
		Intent sInten = new Intent("com.mzeat.msg").setPackage(getPackageName());
		mContext.stopService(sInten);

		appInstance.setMerchant(null);

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is consumed by returning true, so the screen does not close directly; it goes
		// through the same logout dialog as the exit button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			flag = true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
