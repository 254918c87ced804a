/*
 * Registers a new account from a phone number, an SMS code and a password. Tapping the get-code
 * text opens an image-captcha dialog. Its entry goes with the phone to getCode, which posts to
 * CHECK_PHONE and, on status 0, starts a 60-second countdown that a Timer feeds to the handler.
 * Submit runs verify, which copies the code and password into fields, then posts them to
 * SET_PASSWORD1 and closes the screen on success. The phone value comes only from the text
 * watcher, and both requests share one ProgressDialog field.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.view.dialog.ImgCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText phoneEdt;
	private EditText codeEdt;
	private TextView getCodeTxt;
	private TextView countTxt;
	private CheckBox xuanCb;
	private Timer timer;
	/**
	 * Updated on every keystroke by the phone watcher, so it is null until the user first types;
	 * submit never rereads the field.
	 */
	private String phone;
	private String code;
	private String strPwd;
	private EditText setPwdEdt;
	/**
	 * Overwritten by each request; every onFinish callback dismisses whatever dialog is stored
	 * when it runs.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	private void initViews() {
		xuanCb = (CheckBox) findViewById(R.id.xuan_cb);
		findViewById(R.id.xieyi_txt).setOnClickListener(this);
		phoneEdt = (EditText) findViewById(R.id.phone_edt);
		codeEdt = (EditText) findViewById(R.id.code_edt);
		setPwdEdt = (EditText) findViewById(R.id.set_pwd_edt);
		getCodeTxt = (TextView) findViewById(R.id.get_code_txt);
		getCodeTxt.setOnClickListener(this);
		countTxt = (TextView) findViewById(R.id.count_txt);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		phoneEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The get-code text is enabled only at exactly 11 characters. Text containing
				// "+86" loses its first three characters and is written back, e.g.
				// "+8613800138000" becomes "13800138000". setText fires this watcher again, which
				// now sees 11 characters and enables the button.
				phone = phoneEdt.getText().toString();
				if (phone.length() == 11) {
					getCodeTxt.setEnabled(true);
				} else {
					getCodeTxt.setEnabled(false);
					if (phone.contains("+86")) {
						phone = phone.substring(3);
						phoneEdt.setText(phone);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void submit() {
		if (verify()) {
			// Cancelable, and kept up until onFinish, which the response handler runs after either
			// onSuccess or onFailure.
			dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
			RequestParams params = new RequestParams();
			params.put("recTel", phone);
			// The single password field supplies both pwd and rePwd, so the two hashes are always
			// equal.
			params.put("pwd", MD5Util.getMD5(strPwd));
			params.put("rePwd", MD5Util.getMD5(strPwd));
			params.put("code", code);
			params.put("remark", "1");
			params.put("deviceNumber", "000000000000000");
			HttpUtil.post(mContext, ActionURL.SET_PASSWORD1, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFinish() {
							super.onFinish();
							dialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseStr, Throwable throwable) {
							Toast.makeText(mContext, "注册失败", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							// A 200 reply still reports its own outcome in JSON. Status 0 is
							// success; any other status shows errMsg or a fixed fallback. A body
							// that is not JSON falls into the catch.
							if (statusCode == 200) {
								try {
									JSONObject jsonObj = new JSONObject(content);
									int status = jsonObj.optInt("status");
									String errMsg = jsonObj.optString("errMsg");
									if (status == 0) {
										Toast.makeText(mContext, "注册成功",
												Toast.LENGTH_LONG).show();
										finish();
									} else {
										if (TextUtils.isEmpty(errMsg)) {
											errMsg = "注册失败";
										}
										Toast.makeText(mContext, errMsg,
												Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									MyLog.e(e.getMessage());
									Toast.makeText(mContext, "注册失败",
											Toast.LENGTH_LONG).show();
								}
							} else {
								showToast("网络请求失败");
							}
						}

					});
		}
	}

	/**
	 * Fills strPwd and code, then checks in order and stops with a toast at the first failure:
	 * phone, code and password not empty, password at least 6 characters after trimming, agreement
	 * box ticked. For example, a trimmed password of "12345" fails the length check. Only
	 * emptiness of the phone is tested here, not its format.
	 */
	public boolean verify() {
		strPwd = setPwdEdt.getText().toString().trim();
		code = codeEdt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
			return false;
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_LONG).show();
			return false;
		} else if (TextUtils.isEmpty(strPwd)) {
			Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_LONG).show();
			return false;
		} else if (strPwd.length() < 6) {
			Toast.makeText(mContext, "密码长度必须大于等于6位", Toast.LENGTH_LONG)
					.show();
			return false;
		} else if (!xuanCb.isChecked()) {
			Toast.makeText(mContext, "请阅读并接受执到宝用户使用协议", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	private void getCode(String imgId, String imgCode) {
		// A request is sent only when StringUtils.isMobile accepts the tracked phone; otherwise
		// only a toast is shown.
		if (StringUtils.isMobile(phone) && !TextUtils.isEmpty(phone)) {
			dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
			RequestParams params = new RequestParams();
			params.put("recTel", phone);
			params.put("type", 1);
			params.put("imgId", imgId);
			params.put("imgCode", imgCode);
			params.put("deviceNumber", "000000000000000");
			HttpUtil.post(this, ActionURL.CHECK_PHONE, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFinish() {
							super.onFinish();
							dialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseStr, Throwable throwable) {
							Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							if (statusCode == 200) {
								try {
									JSONObject jsonObj = new JSONObject(content);
									int status = jsonObj.optInt("status");
									String errMsg = jsonObj.optString("errMsg");
									if (status == 0) {
										showToast("已发送");
										// The countdown starts only after the server confirms
										// sending, so a rejected request leaves the get-code text
										// usable.
										count();
									} else {
										if (TextUtils.isEmpty(errMsg)) {
											errMsg = "发送短信失败";
										}
										showToast(errMsg);
									}
								} catch (Exception e) {
									MyLog.e(e.getMessage());
									showToast("发送短信失败");
								}
							} else {
								showToast("网络请求失败");
							}
						}

					});
		} else {
			showToast("手机号码输入错误");
		}
	}

	/**
	 * Swaps the get-code text for countTxt, cancels any earlier timer, and schedules a task that
	 * runs at once and then every 1000 ms. The task posts 60, 59, … down to 0 to handler, so the
	 * button returns after about 60 seconds.
	 */
	public void count() {
		countTxt.setVisibility(View.VISIBLE);
		getCodeTxt.setVisibility(View.GONE);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			int countdown = 60;

			@Override
			public void run() {
				Message msg = new Message();
				// Post-decrement means the first message carries 60 and the 61st carries 0, which
				// ends the countdown.
				msg.what = countdown--;
				// The task runs on the Timer's own thread, so view changes go through handler
				// instead of being made here.
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer thread from posting countdown messages after the
		// activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that built the
	 * activity and updates the views there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A value of 0 or below ends the countdown: the get-code text returns with a resend
			// label and the timer is cancelled.
			if (msg.what > 0) {
				countTxt.setText(msg.what + "秒后重发");
			} else {
				countTxt.setVisibility(View.GONE);
				getCodeTxt.setText("重新发送");
				getCodeTxt.setVisibility(View.VISIBLE);
				timer.cancel();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code_txt:
			showImgCode();
			break;
		case R.id.submit_btn:
			submit();
			break;
		case R.id.xieyi_txt:
			startActivity(new Intent(mContext, XieYiActivity.class));
			break;
		}
	}

	/**
	 * The positive button passes the typed captcha and the dialog's image id to getCode, then
	 * dismisses the dialog. With empty text it only shows a toast and getCode is not called. The
	 * negative button does nothing.
	 */
	private void showImgCode() {
		final ImgCodeDialog dialog = new ImgCodeDialog(mContext);
		dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				String imgCode = dialog.messageTxt.getText().toString();
				String imgId = dialog.getImgId();
				if (!TextUtils.isEmpty(imgCode)) {
					getCode(imgId, imgCode);
					dialog.dismiss();
				} else {
					showToast("请输入图片验证码");
				}
			}
		}).setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
		// Clearing these flags lets the captcha input take focus and the keyboard, and the soft
		// input mode asks for the keyboard to be shown at once.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
