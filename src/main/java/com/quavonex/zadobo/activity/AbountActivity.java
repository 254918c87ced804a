/*
 * Shows a static about screen: on creation it inflates the about layout and places one fixed
 * description text into a single TextView.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quavonex.zadobo.R;

public class AbountActivity extends BaseActivity {

	private TextView companyOneTxt;
	private String aboutStr = "【执到宝】电子券app，让用户消费省钱的手机应用。APP汇聚海量线上线下商家优质电子券供用户无偿或有偿获取。电子券使用便捷可以线上购买线下提货，也可以赠送朋友或转让获利，既能省钱更能赚钱。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	/**
	 * Must run after setContentView, since findViewById only finds views in the inflated layout.
	 */
	public void initView() {
		companyOneTxt = (TextView) findViewById(R.id.tv_company_profile_one);
		companyOneTxt.setText(aboutStr);
	}
}
