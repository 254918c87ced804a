/*
 * Builds its view in code: a scrollable TextView with 16 dp padding that shows the summary extra,
 * or no text when the extra is absent.
 */
package com.quavonex.zadobo.index;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.BaseActivity;

/**
 * 商家简介：显示 extra "summary" 的文字。
 */
public class MerchantIntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView summary = new TextView(this);
		// Converts 16 dp to pixels; for example, density 2.0 gives 32 px, and the int cast drops
		// any fraction.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		summary.setPadding(padding, padding, padding, padding);
		summary.setText(getIntent().getStringExtra("summary"));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(summary);
		setContentView(scroll);
	}
}
