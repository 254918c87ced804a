package com.quavonex.zadobo.activity;

import android.os.Bundle;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.Address;
import com.quavonex.zadobo.model.FreeDetail;
import com.quavonex.zadobo.model.User;

/**
 * Only inflates activity_submit. ID is the extra key "FreeId" for callers.
 */
public class SubmitOrderActivity extends BaseActivity {
	public static final String ID="FreeId";
	private int id;
	private Address add;
	private User user;
	private FreeDetail fd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
	}
}
