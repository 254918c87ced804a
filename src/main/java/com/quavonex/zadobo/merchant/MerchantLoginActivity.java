/*
 * Lets a merchant sign in. After both fields pass a non-blank check, the username and an MD5 hash
 * of the trimmed password are posted to the merchant login endpoint, and LoginHandler turns the
 * numeric status in the reply into a toast. On status 0 the merchant record from the reply is
 * stored in the application object with the hashed password added, and MerchantMainActivity is
 * opened. The text fields set up in initView are read when the request is built and read again
 * when the reply arrives.
 */
package com.quavonex.zadobo.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.MerchantsInfo;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面 
 */
public class MerchantLoginActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Application singleton that receives the logged-in merchant when login succeeds.
	 */
	private MyApplication appInstance;
	public static final String ERRTIME = "3";
	private Button loginButton;
	private EditText usernameEdt;
	private EditText passwordEdt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		appInstance=MyApplication.getInstance();
		initView();
	}

	private void initView() {
		usernameEdt=(EditText) findViewById(R.id.et_username);
		passwordEdt=(EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		findViewById(R.id.btn_merchant_regist).setOnClickListener(this);
	}

	/**
	 * Only the login button is acted on; any other clicked view, the registration button included,
	 * falls to the default branch and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if(checkData()){
				login();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when both fields hold at least one non-whitespace character, so "  " fails
	 * because its trimmed form is empty. The username is checked first, so with both fields blank
	 * only the username toast appears.
	 */
	private boolean checkData() {
		boolean isSuccess = false;
		String userName = usernameEdt.getText().toString();
		if (TextUtils.isEmpty(userName) | TextUtils.isEmpty(userName.trim())) {
			Toast.makeText(MerchantLoginActivity.this,
					"请输入用户名", Toast.LENGTH_LONG).show();
		} else {
			String passWord = passwordEdt.getText().toString();
			if (TextUtils.isEmpty(passWord) | TextUtils.isEmpty(passWord.trim())) {
				Toast.makeText(MerchantLoginActivity.this,
						"请输入密码", Toast.LENGTH_LONG).show();
			} else {
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	/**
	 * Values are trimmed before sending, so " abc " is sent as "abc", and the password is sent
	 * only as its MD5 hash. The last argument is a status text passed to HttpUtil along with the
	 * request.
	 */
	public void login() {
		String userName = usernameEdt.getText().toString().trim();
		String password = passwordEdt.getText().toString().trim();
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("username", userName);
		requestMap.put("password", MD5Util.getMD5(password));
		HttpUtil.post(mContext,ActionURL.LOGIN_MERCHANT, requestMap,
				new LoginHandler(), "正在登录");
	}

	private class LoginHandler extends HttpResponseHandler {
		

		@Override
		public void onSuccess(String content) throws Exception {
			// The "status" value selects the branch. -2 and 1 both show the wrong-credentials
			// toast, and any unlisted value falls to the generic failure toast.
			JSONObject resultObject = new JSONObject(content);
			int status = resultObject.optInt("status");
			JSONObject result=resultObject.optJSONObject("result");
			switch (status) {
			case -5:// 用户没有权限
				Toast.makeText(mContext,
						"没有权限访问", Toast.LENGTH_LONG).show();
				break;
			case -4:// 用户类型错误，请切换到用户登录
				Toast.makeText(mContext,
						"用户类型错误，请切换到用户登录", Toast.LENGTH_LONG).show();
				break;

			case -2:// 用户名或密码错误
				Toast.makeText(mContext,
						"用户名或密码错误", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(mContext,
						R.string.system_error, Toast.LENGTH_LONG).show();
				break;

			case 0:// 登录成功
				Toast.makeText(mContext, "登录成功",
						Toast.LENGTH_LONG).show();
				// The merchant arrives as a JSON string under result.merchant. When it is absent
				// or empty, the freshly built empty MerchantsInfo is kept, so setPassword below
				// always has an object to act on.
				String merchantsInfo=result.optString("merchant");
				MerchantsInfo merchant=new MerchantsInfo();
				if (!TextUtils.isEmpty(merchantsInfo)) {
					merchant = (MerchantsInfo) JsonUtils.toBean(merchantsInfo,MerchantsInfo.class);
				}
				// The password is re-read from the field at reply time and hashed the same way as
				// in login(), so the stored merchant carries the same hash that was sent.
				String password = passwordEdt.getText().toString().trim();
				merchant.setPassword(MD5Util.getMD5(password));
				appInstance.setMerchant(merchant);
				Intent intent = new Intent(
						mContext,
						MerchantMainActivity.class);
				startActivity(intent);
				break;
			case 1:// 用户名或密码错误
				Toast.makeText(mContext,
						"用户名或密码错误", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

		/**
		 * super.onFailure runs first. The generic failure toast is shown only when HttpUtil
		 * reports that no error toast has already been shown for this error, which avoids two
		 * messages.
		 */
		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			if(!HttpUtil.hasShowErrorToast(error)){
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
			}
		}
	}

}
