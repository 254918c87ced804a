/*
 * Lets the signed-in user change the payment password. onCreate takes the user from MyApplication
 * and binds the three fields, and the confirm button runs verification. Only when verification
 * passes does updatePay post the account and the three transformed passwords. verification stores
 * the trimmed inputs in fields that updatePay later reads, so the two must run in that order.
 * UpdatePayHandler turns the server's status code into a toast and closes the screen on success.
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

public class UpdatePayPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText oldPwdEdt;
	private EditText newPwdEdt;
	private EditText repeatPayPwdEdt;

	/**
	 * Filled by verification from the trimmed field text and read by updatePay.
	 */
	private String oldPwdStr;
	private String newPwdStr;
	private String repeatPayPwdStr;

	private MyApplication instance;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pay_password);
		instance = MyApplication.getInstance();
		// Taken once when the screen is created; updatePay sends its username as the account.
		user = instance.getUser_2();
		findById();
	}

	public void findById() {
		oldPwdEdt = (EditText) findViewById(R.id.oldPayPwd);
		newPwdEdt = (EditText) findViewById(R.id.newPayPwd);
		repeatPayPwdEdt = (EditText) findViewById(R.id.repeatPayPwd);

		findViewById(R.id.btn_pay_sure).setOnClickListener(this);
	}

	/**
	 * Checks run in a fixed order and only the first failure is shown. For old "123456" and new
	 * "123456" the user sees the same-password message, not a length one. Both passwords need at
	 * least 6 characters after trimming.
	 */
	public boolean verification() {
		boolean isVerified = false;
		oldPwdStr = oldPwdEdt.getText().toString().trim();
		newPwdStr = newPwdEdt.getText().toString().trim();
		repeatPayPwdStr = repeatPayPwdEdt.getText().toString().trim();

		if (TextUtils.isEmpty(oldPwdStr)) {
			Toast.makeText(mContext, "原密码不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(newPwdStr)) {
			Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_LONG).show();
		} else if (oldPwdStr.length() < 6) {
			Toast.makeText(mContext, "旧密码输入不符合要求", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(repeatPayPwdStr)) {
			Toast.makeText(mContext, "重复密码不能为空", Toast.LENGTH_LONG).show();
		} else if (oldPwdStr.equals(newPwdStr)) {
			Toast.makeText(mContext, "原密码和新密码不能一致", Toast.LENGTH_LONG).show();
		} else if (newPwdStr.length() < 6) {
			Toast.makeText(mContext, "新密码长度必须大于等于6位", Toast.LENGTH_LONG).show();
		} else if (!newPwdStr.equals(repeatPayPwdStr)) {
			Toast.makeText(mContext, "新密码和重复密码不一致", Toast.LENGTH_LONG).show();
		} else {
			isVerified = true;
		}

		return isVerified;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_sure:
			if (verification()) {
				updatePay();
			}
			break;

		default:
			break;
		}

	}

	public void updatePay(){
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("account", user.getUsername());
		// Each of the three inputs goes through MD5Util.getMD5 before sending. The repeat is sent
		// too, although verification already required it to equal the new one.
		requestMap.put("oldPayPwd", MD5Util.getMD5(oldPwdStr));
		requestMap.put("newPayPwd", MD5Util.getMD5(newPwdStr));
		requestMap.put("rePayPwd", MD5Util.getMD5(repeatPayPwdStr));
		
		HttpUtil.post(mContext, ActionURL.UPDATEPAYPASSWORD, requestMap, new UpdatePayHandler(), "正在修改");
		
	}


	private class UpdatePayHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jsonObject = new JSONObject(content);
			int status = jsonObject.optInt("status");
			
			// Codes -1 to -4 get their own messages, 0 closes the screen, and any other code gets
			// a generic failure toast. optInt yields 0 when status is absent, so that case takes
			// the success branch.
			switch (status) {
			case -1:
				Toast.makeText(mContext, getString(R.string.system_error),
						Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(mContext, "旧密码输入错误", Toast.LENGTH_LONG).show();
				break;
			case -3:
				Toast.makeText(mContext, "密码输入错误", Toast.LENGTH_LONG).show();
				break;
			case -4:
				Toast.makeText(mContext, "重复密码输入错误", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(mContext, "修改支付密码成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			default:
				Toast.makeText(mContext, "修改支付密码失败", Toast.LENGTH_LONG).show();
				break;
			}
			
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows its own toast only when HttpUtil.hasShowErrorToast returns false for this
			// error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "修改支付密码失败", Toast.LENGTH_LONG).show();
			}
		}

	}


}
