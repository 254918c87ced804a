/*
 * Hosts the merchant's screens in a TabHost. onCreate creates a single tab tagged "checkbaby" that
 * runs CheckBabyActivity, and the navigation view with the checkbaby id switches back to it.
 */
package com.quavonex.zadobo.merchant;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.MyApplication;

/**
 * 商家主界面
 *
 */
public class MerchantMainActivity extends TabActivity implements View.OnClickListener {

	private MyApplication appInstance;
	
	private TabHost tabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_main);
		appInstance=MyApplication.getInstance();
		initRadioButtons();
		// tabHost has to be assigned before addTab, which reads it.
		tabHost=getTabHost();
		addTab("checkbaby",CheckBabyActivity.class);
	}
	
	/**
	 * 添加到视图
	 */
	public void addTab(String tag, Class<?> activity) {
		// The tag doubles as the indicator label, and each tab's content is a separate activity
		// started from an Intent.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(new Intent(this, activity)));
	}
	
	/**
	 * 初始化 导航栏
	 */
	private void initRadioButtons() {
		findViewById(R.id.checkbaby).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Every view id, matched or not, ends at tab 0, the only tab added.
		int currentTab=0;
		switch(view.getId()){
		case R.id.checkbaby:
			currentTab=0;
			break;
		default:
			break;
		}
		tabHost.setCurrentTab(currentTab);
	}

}
