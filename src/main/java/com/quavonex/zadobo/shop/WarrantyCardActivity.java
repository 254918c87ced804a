/*
 * Screen that only inflates the warranty card layout on top of BaseActivity's setup.
 */
package com.quavonex.zadobo.shop;

import android.os.Bundle;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;

public class WarrantyCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warranty_card);
	}

}
