/*
 * Reuses the parent's three-page voucher screen, only retitling it and building ExchangeFragment
 * pages with the same status 1..3 argument.
 */
package com.quavonex.zadobo.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.quavonex.zadobo.R;

/**
 * 我的兑换券：与 FreePieActivity1 相同的三个页卡（STATUS 1/2/3），每页一个 ExchangeFragment
 */
public class MyExchangeActivity extends FreePieActivity1 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the title lookup, because the parent's onCreate sets the layout that
		// holds title_txt.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_txt)).setText("我的兑换券");
	}

	@Override
	protected Fragment newFragment(int status) {
		Fragment fragment = new ExchangeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ExchangeFragment.STATUS, status);
		fragment.setArguments(bundle);
		return fragment;
	}
}
