/*
 * Base for the app's screens. onCreate sets mContext to the activity and registers it with the
 * AppManager singleton, and onDestroy unregisters it. exit handles back presses: a second back
 * press shortly after the first closes every registered screen through AppExit.
 */
package com.quavonex.zadobo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.quavonex.zadobo.app.AppManager;

/**
 * 所有界面的基类：mContext、提示、返回键两次退出、标题栏返回按钮
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Assigned in onCreate, so it stays null until super.onCreate has run.
	 */
	protected Context mContext;

	/** 上次按返回键的时间 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回键：2秒内再按一次退出程序；其它按键照常处理
	 */
	public boolean exit(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitTime starts at 0, so the first press always shows the hint. For example, presses
			// at t and t+1500 ms exit, while presses at t and t+2500 ms only show the hint again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(this);
			}
			return true;
		}
		// Keys other than back get the default handling, so a subclass's onKeyDown can simply
		// return this method's result.
		return super.onKeyDown(keyCode, event);
	}

	/** 布局中返回按钮的 onClick */
	public void onBack(View v) {
		finish();
	}
}
