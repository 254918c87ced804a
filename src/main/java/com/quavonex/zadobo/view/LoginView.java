/*
 * Login panel built from an inflated layout. The login button validates the account and password
 * fields, then posts the account together with an MD5 hash of the password, and LoginHandler
 * interprets the JSON reply. On status 0, it stores the user, the token and the saved credentials,
 * then closes the host if the host is a LoginActivity. The other buttons open password retrieval,
 * registration (for a result) or merchant login, and every click first hides the soft keyboard;
 * the context must be an Activity because registration casts it.
 */
package com.quavonex.zadobo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.RegisterActivity;
import com.quavonex.zadobo.activity.RetrievePasswordActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.merchant.MerchantLoginActivity;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginView extends LinearLayout implements View.OnClickListener {
	private EditText accountEdt, passwordEdt;
	/**
	 * checkInput sets these and LoginHandler later reads them to save the credentials, so
	 * checkInput must run before login for the values to be present.
	 */
	private String account, password;
	private Context context;
	/** 键盘管理器 */
	private InputMethodManager imm;
	public static final String SER_KEY = "login";

	public LoginView(Context context) {
		super(context);
		this.context = context;
		// Inflated without a parent and added with fill-parent params so that it fills this
		// layout.
		View loginView = LayoutInflater.from(context).inflate(R.layout.login_view1, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		addView(loginView, params);
		initView(loginView);
		initData();
	}

	private void initView(View loginView) {

		accountEdt = (EditText) loginView.findViewById(R.id.et_acount);
		passwordEdt = (EditText) loginView.findViewById(R.id.et_pwd);
		loginView.findViewById(R.id.btn_login).setOnClickListener(this);
		TextView registTxt = (TextView) loginView.findViewById(R.id.btn_regist);
		// setFlags replaces the paint's existing flags, leaving only the underline flag set.
		registTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registTxt.setOnClickListener(this);
		loginView.findViewById(R.id.goodslogin).setOnClickListener(this);
		TextView repassword = (TextView) loginView.findViewById(R.id.btn_retrievepassword);
		repassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		repassword.setOnClickListener(this);

	}

	private void initData() {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 检测登录信息是否格式正确 */
	private boolean checkInput() {
		account = accountEdt.getText().toString().trim();
		password = passwordEdt.getText().toString().trim();
		// Both fields are checked after trimming; an empty password also fails the length rule,
		// and a five-character password such as abc12 is rejected.
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(context, "请输入账号", Toast.LENGTH_LONG).show();
			return false;
		} else if ("".equals(password) || password.length() < 6) {
			Toast.makeText(context, "密码长度不能少于6位", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/** 登录成功后处理 */
	private void loginSuccess() {
		if (context instanceof LoginActivity) {
			LoginActivity activity = (LoginActivity) context;
			activity.finish();
		}
	}

	/**
	 * 登录
	 */
	public void login() {

		HashMap<String, String> requestMap = new HashMap<String, String>();
		// Reads and trims the fields again itself, and only the hash of the password is put in the
		// request.
		String pwd = passwordEdt.getText().toString().trim();
		requestMap.put("playerName", accountEdt.getText().toString().trim());
		requestMap.put("password", MD5Util.getMD5(pwd));
		HttpUtil.post(context, ActionURL.LOGIN, requestMap, new LoginHandler(), "正在登录");
	}

	private class LoginHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json = new JSONObject(content);
			// Status 0 means success; any other value shows the reply's errMsg.
			int statusCode = json.optInt("status");
			String errMsg = json.optString("errMsg");
			switch (statusCode) {
			case 0:
				Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
				UserUtil.parseUser(content);
				// The token comes from playerToken inside the reply's result object.
				MyApplication.getInstance().setToken(json.optJSONObject("result").optString("playerToken"));
				// 首页打开时用这两项静默重新登录（IndexActivity）
				context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
						.putString("username", account).putString("password", MD5Util.getMD5(password)).apply();
				MyApplication.getInstance().setJPush();
				loginSuccess();
				break;
			default:
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Shows a generic message only when HttpUtil has not already shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Hides the keyboard before any action, using the window token of the clicked view.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btn_login:
			if (checkInput()) {
				login();
			}
			break;
		case R.id.btn_retrievepassword:
			intent.setClass(context,RetrievePasswordActivity.class);
			context.startActivity(intent);
			break;
		case R.id.btn_regist:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Registration is started for a result with request code 998, which the hosting
			// Activity receives.
			intent.setClass(context, RegisterActivity.class);
			((Activity) context).startActivityForResult(intent, 998);
			break;
		case R.id.goodslogin:
			intent.setClass(context, MerchantLoginActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
