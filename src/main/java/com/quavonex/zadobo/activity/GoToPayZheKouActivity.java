/*
 * Shows an order's amount and the user's balance, lets the user pick one of four payment ways, and
 * starts the chosen payment. Clicking an option row sets payWay and repaints the toggle icons, and
 * submit dispatches on payWay to the Alipay, UnionPay, WeChat or consumption-account flow. Every
 * flow's success path opens PayCompleterTwoActivity with the raw money string as "price" and then
 * finishes this screen. Alipay reports back through its callback, UnionPay through
 * onActivityResult, WeChat through a broadcast, and the account flow through an HTTP response. The
 * user field is shared by all of them and can be replaced by a server refresh.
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
import com.quavonex.zadobo.model.PayCompleter;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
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

public class GoToPayZheKouActivity extends BaseActivity implements
		View.OnClickListener {
	/** 金额 */
	public static final String MONEY = "money";

	/** 订单id */
	public static final String ORDERID = "orderId";

	/** 支付宝 */
	public static final int PAY_ALI = 2;
	/** 银联 */
	public static final int PAY_UNION = 3;
	/** 微信 */
	public static final int PAY_WEIXIN = 4;
	/** 消费账户 */
	public static final int PAY_XIAOFEI = 5;
	private TextView payPrice;
	private User user;
	/**
	 * Stays 0 until a row is clicked, and submit with 0 matches no case, so nothing happens.
	 */
	private int payWay;
	/**
	 * Makes repeated WeChat submits register the receiver only once.
	 */
	private boolean receiverRegistered;
	private String money, orderId;
	private TextView yueTitle;
	ProgressDialog pro;

	public static final String ACTION_NAME = "sell_success";

	/**
	 * changeToggleBtnState repaints every id here, so their order does not matter.
	 */
	private int[] toggleBtnIds = { R.id.aliPayToggleBtn, R.id.unionToggleBtn,
			R.id.wenxinToggleBtn, R.id.xiaofeiToggleBtn };
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the ACTION_NAME broadcast with extra "success" equal to 1 counts. A missing
			// extra defaults to 0 and causes no navigation. The receiver is registered only in the
			// WeChat branch of submit.
			if (intent.getAction().equals(ACTION_NAME)) {
				int success = intent.getIntExtra("success", 0);
				if (success == 1) {
					startActivity(new Intent(mContext,
							PayCompleterTwoActivity.class)
							.putExtra(
									"price",
									money)
							.putExtra("flag", 2)
							.putExtra("playerId",
									user.getPlayerId())
							.putExtra("orderId", orderId)
							.putExtra("payType", 1));
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhekou_go_to_pay);
		initViews();
	}

	private void initViews() {
		// Read once from the application here. RefreshUserHandler may later replace this field.
		user = MyApplication.getInstance().getUser_2();
		money = getIntent().getStringExtra(MONEY);
		orderId = getIntent().getStringExtra(ORDERID);
		payPrice = (TextView) findViewById(R.id.pay_price);
		yueTitle = (TextView) findViewById(R.id.yueTitle);
		yueTitle.setText("(可用\u00a5" + user.getBalance() + "）");
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		// For display only, money is parsed and formatted to two decimals, so "12.5" shows as
		// ¥12.50. The unformatted string is what later goes out as "price".
		payPrice.setText("\u00a5" + df.format(Double.parseDouble(money)));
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
			// Without a payment password this only warns and the selection still stands. Submit
			// then routes to password setup instead of paying.
			if (user.getIsPaymentCode() == 0) {
				showToast("要使用余额支付请先设置支付密码");
			}
			break;
		}
	}

	private void submit() {
		switch (payWay) {
		case PAY_ALI:
			// A completion code of 0 is treated as success. Any other code leaves the user on this
			// screen to choose again.
			new AliPayUtil(this, 1.0, 1, orderId, 1,
					new AliPayUtil.Callback() {

						@Override
						public void onComplete(int i) {
							if (i == 0) {
								startActivity(new Intent(
										mContext,
										PayCompleterTwoActivity.class)
										.putExtra(
												"price",
												money)
										.putExtra("flag",
												2)
										.putExtra(
												"playerId",
												user.getPlayerId())
										.putExtra(
												"orderId",
												orderId)
										.putExtra(
												"payType",
												1));
								finish();
							}
						}
					});
			break;
		case PAY_UNION:
			// The outcome of this payment arrives later through onActivityResult.
			UPMPUtil.pay(this, 1.0, 1, orderId, 1, "00");
			break;
		case PAY_WEIXIN:
			// The receiver is registered before payment starts so that the broadcast sent when
			// WeChat payment ends is caught.
			IntentFilter histroyFilter = new IntentFilter();
			histroyFilter.addAction(ACTION_NAME);
			if (!receiverRegistered) {
				registerReceiver(mBroadcastReceiver, histroyFilter);
				receiverRegistered = true;
			}
			new WeiXinUtil(this).pay(1.0, 1, orderId, 1);
			break;
		case PAY_XIAOFEI:
			xiaoFeiPay();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On returning from password setup with the account option chosen, the user is reloaded so
		// a newly set password flag takes effect.
		if (user != null && user.getIsPaymentCode() == 0
				&& payWay == PAY_XIAOFEI) {
			updateUser();
		}
	}

	/**
	 * Posts only playerId. RefreshUserHandler swaps in the returned user when status is 0.
	 */
	private void updateUser() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("playerId", user.getPlayerId());
		HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, requestParams,
				new RefreshUserHandler());
	}

	/**
	 * 消费账户支付
	 */
	private void xiaoFeiPay() {
		// With no password set, the setup screen opens instead of the dialog, and onResume
		// refreshes the user afterward.
		if (user.getIsPaymentCode() == 0) {
			startActivity(new Intent(mContext, SetCradPassWordActivity.class));
		} else {
			PayDialog payDialog = new PayDialog(mContext,
					new PayDialog.CallBack() {

						@Override
						public void finish(String pwd) {
							// Kept in pro so that payByXiaoFei.onFinish can dismiss it. The last
							// argument makes it cancelable.
							pro = ProgressDialog.show(mContext, "", "支付中...",
									true, true);
							RequestParams requestParams = new RequestParams();
							requestParams.put("playerId", user.getPlayerId());
							requestParams.put("ordersId", orderId);
							// The password is sent as its MD5 hash, never as entered.
							requestParams.put("paymentCode",
									MD5Util.getMD5(pwd));
							MyLog.e(ActionURL.ZHIFU);
							HttpUtil.post(mContext, ActionURL.ZHIFU,
									requestParams, new payByXiaoFei());
						}
					});
			payDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to UPMPUtil whatever the requestCode. On failure or
		// cancel nothing happens and the screen stays open.
		UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {

			@Override
			public void onSuccess() {
				startActivity(new Intent(mContext,
						PayCompleterTwoActivity.class)
						.putExtra("price",
								money)
						.putExtra("flag", 2)
						.putExtra("playerId",
								user.getPlayerId())
						.putExtra("orderId",
								orderId)
						.putExtra("payType", 1));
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

	/**
	 * The matching id gets icon_selected and the other three get icon_choose, so exactly one shows
	 * as chosen.
	 */
	private void changeToggleBtnState(int checkedId) {
		for (int id : toggleBtnIds) {
			if (id == checkedId) {
				((ImageView) findViewById(id))
						.setBackgroundResource(R.mipmap.icon_selected);
			} else {
				((ImageView) findViewById(id))
						.setBackgroundResource(R.mipmap.icon_choose);
			}
		}
	}

	/**
	 * 消费账户支付 返回
	 * 
	 */
	private class payByXiaoFei extends TextHttpResponseHandler {

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after both success and failure, so the progress dialog closes either
			// way.
			pro.dismiss();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			showToast("支付失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Any status other than 200 is ignored without a message.
			if (statusCode == 200) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int errorCode = jsonObject.optInt("status");
					String failMsg = jsonObject.optString("errMsg");
					switch (errorCode) {
					case 0:
						// On status 0, result.PaymentMap becomes a PayCompleter passed as "pc"
						// with flag 1, and updateUser refreshes the balance before finish. If
						// result or PaymentMap is absent, the resulting exception is caught below
						// and shows "请求失败".
						JSONObject object = jsonObject.optJSONObject("result");
						JSONObject object2 = object
								.optJSONObject("PaymentMap");
						PayCompleter pc = JsonUtil.fromJson(
								object2.toString(), PayCompleter.class);
						startActivity(new Intent(mContext,
								PayCompleterTwoActivity.class)
								.putExtra(
										"price",
										money)
								.putExtra("flag", 1)
								.putExtra("pc", pc)
								.putExtra("payType", 1));
						updateUser();
						finish();
						break;
					// A status of -5 gets a fixed message. Any other nonzero status shows the
					// server's errMsg.
					case -5:
						showToast("通用券账户不足，请购买通用券");
						break;
					default:
						showToast(failMsg);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("请求失败");
				}
			}
		}

	}

	private class RefreshUserHandler extends TextHttpResponseHandler {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				// A non-200 code or a nonzero status leaves user unchanged, and onFailure is
				// empty, so refresh errors stay silent.
				switch (statusCode) {
				case 200:
					JSONObject jsonObject = new JSONObject(responseString);
					int errorCode = jsonObject.optInt("status");
					if (errorCode == 0) {
						// parseUser receives the whole response. A null result keeps the old user.
						User parsed = UserUtil.parseUser(responseString);
						if (parsed != null) {
							user = parsed;
							MyApplication.getInstance().setUser(user);
						}
					}
					break;
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is attempted even when the WeChat branch never registered the receiver.
		// The IllegalArgumentException mentioning "Receiver not registered" is swallowed, and any
		// other one is rethrown.
		if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                // 未注册过的接收器忽略
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e;
                }
            }
        }
	}

}
