/*
 * Activity that only sets the activity_adshow layout; the initView it calls has no body, so
 * nothing else happens.
 */
package com.quavonex.zadobo.index;

import android.os.Bundle;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;

/**
 * 广告知道活动，具体的操作
 *
 */

public class AdShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adshow);
		initView();
	}
	private void initView(){
		
	}
}
