/*
 * Checks the signed-in user with an SMS code before the user goes on to set a new payment
 * password. onCreate asks the server to send a code, then finds the views. When the send reply has
 * status 0, a 60-second countdown starts. A Timer drives the countdown through a Handler, and at
 * zero the countdown text gives way to the resend button. The submit button is enabled only while
 * the field holds exactly 6 characters. Submitting posts the code for checking, and status 0 opens
 * SetPayPasswordActivity and closes this screen.
 */
package com.quavonex.zadobo.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPayPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The Handler is built as a field when the activity is constructed, so the timer thread's
	 * messages are handled on the main thread, where views can be changed. msg.what holds the
	 * seconds left.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks arrive as 60, 59, …, 1, and each one shows "N秒后重发". The tick carrying 0 hides
			// the countdown, shows the resend button and stops the timer.
			if (msg.what > 0) {
				countCodeTxt.setText(msg.what + "秒后重发");
			} else {
				countCodeTxt.setVisibility(View.GONE);
				resend.setVisibility(View.VISIBLE);
				timer.cancel();
			}
		};
	};
	private Button resend;
	private String updatePayCodeStr;
	private EditText updatePayCodeTxt;
	private TextView countCodeTxt;
	private Timer timer;
	private Button submitCodeBtn;
	private MyApplication instance;
	private User user;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pay_password);
		instance = MyApplication.getInstance();
		user = instance.getUser_2();
		// sendPhoneCode reads user without a null check, so it needs a logged-in user here.
		sendPhoneCode();
		initView();
	}

	private void initView() {
		text = (TextView) findViewById(R.id.text);
		if (user != null) {
			String phoneNum = user.getTelephone();

			// The phone number is masked, keeping the first 3 and last 4 digits: "12345678901"
			// becomes "123****8901". A number shorter than 4 characters makes substring throw.
			String phoneHead = phoneNum.substring(0, 3);
			String phoneBottom = phoneNum.substring(phoneNum.length() - 4,
					phoneNum.length());
			text.setText("已向" + phoneHead + "****" + phoneBottom
					+ "发送短信，请在输入框中填写短信校验码");
		}
		updatePayCodeTxt = (EditText) findViewById(R.id.update_pay_code);
		submitCodeBtn = (Button) findViewById(R.id.SubmitCode);
		updatePayCodeTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the field's full text and enables submit only at exactly 6 characters, so
				// 5 or 7 characters disable it.
				String strCode = updatePayCodeTxt.getText().toString();
				if (strCode.length() == 6) {
					submitCodeBtn.setEnabled(true);
				} else {
					submitCodeBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		resend = (Button) findViewById(R.id.againcode);
		resend.setOnClickListener(this);
		countCodeTxt = (TextView) findViewById(R.id.countcode);
		submitCodeBtn.setOnClickListener(this);
	}

	/**
	 * 重新获取验证码
	 */
	public void sendPhoneCode() {
		// Sends the username as "recTel" with type "3". checkCode sends the same type value.
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("recTel", user.getUsername());
		requestMap.put("type", "3");
		HttpUtil.post(this, ActionURL.FIND_PASSWORD, requestMap,
				new SendPhoneHandler(), "正在发送");
	}

	/**
	 * 倒计时
	 */
	public void count() {
		countCodeTxt.setVisibility(View.VISIBLE);
		resend.setVisibility(View.GONE);
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			// i is sent and then decremented, so the first tick, which runs with no delay, carries
			// 60. Ticks follow at one-second intervals down to 0.
			int i = 60;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops any queued ticks, so nothing touches the views after the
		// activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.againcode:
			sendPhoneCode();
			break;
		case R.id.SubmitCode:
			// The text is trimmed before the empty check, so whitespace alone counts as empty.
			updatePayCodeStr = updatePayCodeTxt.getText().toString().trim();
			if (!TextUtils.isEmpty(updatePayCodeStr)) {
				checkCode();
			} else {
				Toast.makeText(this.mContext, "请输入验证码", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Uses updatePayCodeStr, which onClick sets, so onClick must run before this method.
	 */
	public void checkCode() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("recTel", user.getUsername());
		requestMap.put("code", updatePayCodeStr);
		requestMap.put("type", "3");
		HttpUtil.post(mContext, ActionURL.CHECK_CODE, requestMap,
				new CheckCodeHandler(), "正在验证");
	}

	private class CheckCodeHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// optInt returns 0 when "status" is absent or not numeric, and 0 leads to the success
			// branch.
			int status = object.optInt("status");
			switch (status) {
			case 0:// 成功
				Intent intent = new Intent(mContext,
						SetPayPasswordActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack once the new screen has been
				// started.
				FindPayPasswordActivity.this.finish();
				Toast.makeText(mContext, "验证成功", Toast.LENGTH_LONG).show();
				break;
			case -1:// 失败
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case -2:// 验证超时
				Toast.makeText(mContext, "验证超时", Toast.LENGTH_LONG).show();
				break;
			case -4:// 验证失败
				Toast.makeText(mContext, "验证失败", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(mContext, "发送失败，重新发送", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// The fallback toast is shown only when HttpUtil has not already shown one for this
			// error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "验证失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	private class SendPhoneHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case 0:// 成功
				// The countdown starts only after the server reports the SMS as sent.
				count();
				Toast.makeText(mContext, "已发送", Toast.LENGTH_LONG).show();
				break;
			case -1:// 失败
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case -4:// 短信发送失败
				Toast.makeText(mContext, "短信发送失败", Toast.LENGTH_LONG).show();
				break;
			case -2:// 该手机号码已注册
				Toast.makeText(mContext, "该手机号码已注册", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(mContext, "发送失败，重新发送", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
