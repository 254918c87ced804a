/*
 * Shows a fixed layout and has no behaviour of its own.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;

import com.quavonex.zadobo.R;

public class IndexMoneyActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_money);
	}

}
