/*
 * Shows a payment page for one order and runs the payment the user picks. The amount, order id and
 * name arrive as intent extras. Tapping a payment row stores its code in payWay and highlights its
 * toggle image, and submit then dispatches on payWay to the Alipay, UnionPay or WeChat helper, or
 * to a balance payment that posts the hashed payment password to the server. On success each path
 * opens PayCompleterActivity with the money extra and finishes: Alipay through its callback,
 * UnionPay through onActivityResult, WeChat through the broadcast receiver registered at submit,
 * and balance through payByXiaoFei. onResume refreshes the cached user while balance pay is
 * selected and no payment password exists, so a password set on another screen is picked up.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.view.PayDialog;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

public class GoToPayBondMarketCouponActivity extends BaseActivity implements
        View.OnClickListener {

	private TextView payPrice, nameTxt, orderTxt, yueTitle;

	private User user;
	public static final String ACTION_NAME = "sell_success";
	/**
	 * Stays 0 until a payment row is tapped, so pressing submit with nothing chosen falls to the
	 * default case and does nothing.
	 */
	private int payWay;
	/**
	 * Only guards registerReceiver, so repeated WeChat submits register once; onDestroy does not
	 * read it and relies on catching the not-registered exception instead.
	 */
	private boolean receiverRegistered;
	public static final int PAY_ALI = 2;
	public static final int PAY_UNION = 3;
	public static final int PAY_WEIXIN = 4;
	public static final int PAY_XIAOFEI = 5;
	private String money;
	public static final String MONEY = "money";
	public static final String ORDERID = "orderId";
	public static final String NAME = "name";
	private String orderId;
	private String name;
	ProgressDialog pro;
	/**
	 * Same order as the four payment rows; changeToggleBtnState walks every id so exactly the
	 * tapped one shows as selected.
	 */
	private int[] toggleBtnIds = { R.id.aliPayToggleBtn, R.id.unionToggleBtn,
			R.id.wenxinToggleBtn, R.id.xiaofeiToggleBtn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_go_to_pay);
		initViews();
	}

	private void initViews() {
		// The user is read once here and replaced only by RefreshUserHandler; the application must
		// already hold a user, since getBalance is called on it a few lines below.
		user = MyApplication.getInstance().getUser_2();
		money = getIntent().getStringExtra(MONEY);
		orderId = getIntent().getStringExtra(ORDERID);
		name = getIntent().getStringExtra(NAME);
		payPrice = (TextView) findViewById(R.id.pay_price);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		orderTxt = (TextView) findViewById(R.id.number_order);
		yueTitle = (TextView) findViewById(R.id.yueTitle);
		yueTitle.setText("(可用¥" + user.getBalance() + "）");
		DecimalFormat format = new DecimalFormat("0.00");
		// money must be a numeric string, because parseDouble throws on null or non-numeric text;
		// for example "12.5" is shown as ¥12.50.
		payPrice.setText("¥" + format.format(Double.parseDouble(money)));
		nameTxt.setText(name);
		orderTxt.setText("买卖订单：" + orderId);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.aliPay).setOnClickListener(this);
		findViewById(R.id.unionPay).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.xiaofei).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.aliPay:
			payWay = PAY_ALI;
			changeToggleBtnState(R.id.aliPayToggleBtn);
			break;
		case R.id.unionPay:
			payWay = PAY_UNION;
			changeToggleBtnState(R.id.unionToggleBtn);
			break;
		case R.id.weixin:
			payWay = PAY_WEIXIN;
			changeToggleBtnState(R.id.wenxinToggleBtn);
			break;
		case R.id.xiaofei:
			payWay = PAY_XIAOFEI;
			changeToggleBtnState(R.id.xiaofeiToggleBtn);
			// Only warns here; the redirect to the password screen happens in xiaoFeiPay once
			// submit is pressed.
			if (user.getIsPaymentCode() == 0) {
				showToast("要使用余额支付请先设置支付密码");
			}
			break;
		default:
			break;
		}
	}

	// Registered for WeChat pay; opens the completion page on a successful payment broadcast
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Besides matching the action, the broadcast must carry success == 1; a missing extra
			// defaults to 0 and leaves the page open.
			if (intent.getAction().equals(ACTION_NAME)) {
				if (intent.getIntExtra("success", 0) == 1) {
					startActivity(new Intent(mContext,
							PayCompleterActivity.class).putExtra("price", money));
					finish();
				}
			}
		}
	};

	private void submit() {
		switch (payWay) {
		case PAY_ALI:
			new AliPayUtil(this, 1.0, orderId, 1,
					new AliPayUtil.Callback() {

						@Override
						public void onComplete(int id) {
							if (id == 0) {
								startActivity(new Intent(mContext,
										PayCompleterActivity.class).putExtra(
												"price", money));
								finish();
							}
						}
					});
			break;
		case PAY_UNION:
			// The UnionPay result comes back through onActivityResult, not through a callback
			// here.
			UPMPUtil.pay(this, 1.0, orderId, 1, "00");
			break;
		case PAY_WEIXIN:
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_NAME);
			if (!receiverRegistered) {
				registerReceiver(mBroadcastReceiver, filter);
				receiverRegistered = true;
			}
			new WeiXinUtil(this).pay(1.0, orderId, 1);
			break;
		case PAY_XIAOFEI:
			xiaoFeiPay();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 5 is PAY_XIAOFEI; the refresh runs on every resume while balance pay is selected and the
		// user has no password, including the return from SetCradPassWordActivity.
		if (user != null && user.getIsPaymentCode() == 0 && payWay == 5) {
			RequestParams params = new RequestParams();
			params.put("playerId", user.getPlayerId());
			HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, params,
					new RefreshUserHandler());
		}
	}

	private void xiaoFeiPay() {
		// Without a payment password the user is sent to set one, and must press submit again
		// afterwards to pay.
		if (user.getIsPaymentCode() == 0) {
			startActivity(new Intent(mContext, SetCradPassWordActivity.class));
		} else {
			new PayDialog(mContext, new PayDialog.CallBack() {

				@Override
				public void finish(String s) {
					// Kept in pro so payByXiaoFei.onFinish can dismiss it once the request ends.
					pro = ProgressDialog.show(mContext, "", "支付中...", true, true);
					RequestParams params = new RequestParams();
					params.put("playerId", user.getPlayerId());
					params.put("ordersId", orderId);
					// The typed password is sent only as its MD5 hash.
					params.put("paymentCode", MD5Util.getMD5(s));
					MyLog.e(ActionURL.DAIJINLISTDETIALPAYYUE);
					HttpUtil.post(mContext, ActionURL.DAIJINLISTDETIALPAYYUE,
							params, new payByXiaoFei());

				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever the request code, goes to UPMPUtil; only success moves on, while
		// failure and cancel leave the page as it is.
		UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {

			@Override
			public void onSuccess() {
				startActivity(new Intent(mContext, PayCompleterActivity.class)
						.putExtra("price", money));
				finish();
			}

			@Override
			public void onFailure() {

			}

			@Override
			public void onCancel() {

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is always set, so unregister is always tried; if WeChat pay was never chosen
		// Android throws IllegalArgumentException, which is swallowed for the not-registered
		// message and rethrown otherwise.
		if (mBroadcastReceiver != null) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				if (e.getMessage().contains("Receiver not registered")) {
					// receiver was only registered for WeChat pay
				} else {
					throw e;
				}
			}
		}
	}

	private void changeToggleBtnState(int resId) {
		for (int btnId : toggleBtnIds) {
			ImageView btn = (ImageView) findViewById(btnId);
			if (btnId == resId) {
				btn.setBackgroundResource(R.mipmap.icon_selected);
			} else {
				btn.setBackgroundResource(R.mipmap.icon_choose);
			}
		}
	}

	/**
	 * Replaces the cached user, here and in MyApplication, only when HTTP is 200, JSON status is 0
	 * and parsing returns a user; on any failure the old user stays.
	 */
	private class RefreshUserHandler extends TextHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				if (statusCode == 200) {
					JSONObject object = new JSONObject(responseString);
					int status = object.optInt("status");
					if (status == 0) {
						User parsed = UserUtil.parseUser(responseString);
						if (parsed != null) {
							user = parsed;
							MyApplication.getInstance().setUser(user);
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

		}
	}

	/**
	 * Handles the balance payment reply: JSON status 0 opens the completion page with flag 1, -5
	 * reports an insufficient voucher account, and any other status shows the server's errMsg.
	 */
	private class payByXiaoFei extends TextHttpResponseHandler {

		@Override
		public void onFinish() {
			super.onFinish();
			// The HTTP library calls onFinish after both onSuccess and onFailure, so the progress
			// dialog closes on either path.
			pro.dismiss();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			showToast("支付失败");

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (statusCode == 200) {
				try {
					JSONObject object = new JSONObject(responseString);
					int status = object.optInt("status");
					String errmsg = object.optString("errMsg");
					switch (status) {
					case 0:
						JSONObject object2 = object.optJSONObject("result");
						startActivity(new Intent(mContext,
								PayCompleterActivity.class).putExtra("price",
								money).putExtra("flag", 1));
						finish();
						break;
					case -5:
						showToast("通用券账户不足，请购买通用券");
						break;
					default:
						showToast(errmsg);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}
}
