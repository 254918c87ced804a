/*
 * Lets the signed-in user set a payment password. The save button runs verify, which checks the
 * two fields and stores their trimmed text; only if it passes does setPassword post the player id
 * with the MD5 hash of that text. SetPasswordHandler maps the reply status to a message and closes
 * the screen on status 0.
 */
package com.quavonex.zadobo.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置支付密码
 * 
 */
public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read once in onCreate from the application object.
	 */
	private User user;
	private EditText payPwdTxt;
	private EditText payRepeatPwdTxt;

	/**
	 * Written by verify and read by setPassword, so setPassword must run after a passing verify.
	 */
	private String strPayPwd;
	private String strPayRepeatPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_password);
		user = MyApplication.getInstance().getUser_2();
		initView();
	}

	public void initView() {
		payPwdTxt = (EditText) findViewById(R.id.pay_pwd);
		payRepeatPwdTxt = (EditText) findViewById(R.id.pay_repeatpwd);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	/**
	 * Checks in order and reports only the first problem: empty new password, empty repeat,
	 * mismatch, then fewer than six characters after trimming. For example, "12345" in both fields
	 * fails only the length check.
	 */
	public boolean verify() {
		boolean result = false;
		strPayPwd = payPwdTxt.getText().toString().trim();
		strPayRepeatPwd = payRepeatPwdTxt.getText().toString().trim();
		if (TextUtils.isEmpty(strPayPwd)) {
			Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(strPayRepeatPwd)) {
			Toast.makeText(mContext, "重复密码不能为空", Toast.LENGTH_LONG).show();
		} else if (!strPayPwd.equals(strPayRepeatPwd)) {
			Toast.makeText(mContext, "新密码和重复密码不一致", Toast.LENGTH_LONG).show();
		} else if (strPayPwd.length() < 6) {
			Toast.makeText(mContext, "密码长度必须大于等于6位", Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			if (verify()) {
				setPassword();
			}
			break;

		default:
			break;
		}
	}

	public void setPassword() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("playerId", user.getPlayerId());
		// Only the MD5 digest of the password is sent.
		requestMap.put("paymentCode", MD5Util.getMD5(strPayPwd));
		HttpUtil.post(mContext, ActionURL.SETPAYPASS, requestMap, new SetPasswordHandler(), "正在设置中");
	}

	private class SetPasswordHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jObject = new JSONObject(content);
			int status = jObject.optInt("status");
			// Status 0 is success and closes the screen; -1, -2 and -4 have their own messages,
			// and any other value shows a generic failure.
			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(mContext, "用户已存在", Toast.LENGTH_LONG).show();
				break;
			case -4:
				Toast.makeText(mContext, "两次密码不一致", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(mContext, "重置密码成功", Toast.LENGTH_LONG).show();
				SetPayPasswordActivity.this.finish();
				break;

			default:
				Toast.makeText(mContext, "重置密码失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// The generic message appears only when HttpUtil has not already shown one for this
			// error.
			boolean hasShowTimeOutError = HttpUtil.hasShowErrorToast(error);
			if (!hasShowTimeOutError) {
				Toast.makeText(mContext, "设置密码失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
