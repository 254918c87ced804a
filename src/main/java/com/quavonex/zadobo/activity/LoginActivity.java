package com.quavonex.zadobo.activity;

import android.os.Bundle;

import com.quavonex.zadobo.view.LoginView;

/**
 * 登录页：承载 view/LoginView（账号与 MD5 密码走 LOGIN）。登录成功后由 LoginView 结束本页，
 * 回到打开它的页面。
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new LoginView(this));
	}
}
