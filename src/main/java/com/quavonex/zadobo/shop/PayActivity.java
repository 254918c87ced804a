/*
 * Payment-method screen: tapping a method records it in payWay and highlights that method's toggle
 * image while resetting the others.
 */
package com.quavonex.zadobo.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;

public class PayActivity extends BaseActivity {
	public static final int PAY_ALI = 0x01;
	public static final int PAY_WEIXIN = 0x02;
	public static final int PAY_UNION = 0x03;

	/**
	 * The toggle images that are switched as a group; only these two ids are ever highlighted or
	 * reset.
	 */
	private int[] toggleBtnIds = new int[] { R.id.aliPayToggleBtn,
			R.id.unionToggleBtn };
	private int payWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
	}
	
	/**
	 * Takes a View so it matches the signature Android requires for an onClick handler declared in
	 * a layout.
	 */
	public void aliPay(View view) {
		payWay = PAY_ALI;
		changeToggleBtnState(R.id.aliPayToggleBtn);
	}

	public void unionPay(View view) {
		payWay = PAY_UNION;
		changeToggleBtnState(R.id.unionToggleBtn);
	}
	
	/**
	 * Gives the view whose id equals checkId the checked background and every other id in
	 * toggleBtnIds the default, so exactly one toggle looks selected when checkId is in the array.
	 */
	private void changeToggleBtnState(int checkId) {
		for (int toggleId : toggleBtnIds) {
			ImageView toggleBtn = (ImageView) findViewById(toggleId);
			if (toggleId == checkId) {
				toggleBtn.setBackgroundResource(R.drawable.toggle_blue_checked);
			} else {
				toggleBtn.setBackgroundResource(R.drawable.toggle_blue_default);
			}
		}
	}

}
