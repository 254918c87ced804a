/*
 * Lets the user choose one of four ways to pay for an order whose id and amount come in through
 * the launching intent, then starts that payment and, on success, opens PayCompleterTwoActivity
 * and closes itself. Clicks on the method rows set payWay and redraw the toggle icons; the submit
 * click hands payWay to submit(), which sends each method to its own flow. Alipay reports back
 * through a callback, WeChat Pay through a local "sell_success" broadcast, UnionPay through
 * onActivityResult, and balance payment through an HTTP handler. onResume reloads the user after a
 * payment password may have been set elsewhere, so the balance flow sees the new state.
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

import java.net.HttpURLConnection;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

/**
 * 选择支付类型
 */
public class GoToPayForCaptureActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values stored in payWay. The field starts at 0, which matches none of them, so submit()
	 * shows the "choose a type" toast until a row is tapped.
	 */
	public static final int PAY_ALI = 2;
	public static final int PAY_UNION = 3;
	public static final int PAY_WEIXIN = 4;
	public static final int PAY_XIAOFEI = 5;
	public static final String MONEY = "money";
	public static final String ORDERID = "orderId";

	/**
	 * Every icon in this array is redrawn on each selection, so a new payment row needs its toggle
	 * id added here as well.
	 */
	private int[] toggleBtnIds = { R.id.aliPayToggleBtn, R.id.unionToggleBtn, R.id.wenxinToggleBtn,
			R.id.xiaofeiToggleBtn };
	private User user;
	private String money;
	private String orderId;
	private TextView payPrice;
	private TextView yueTitle;
	private int payWay;
	/**
	 * Set once the WeChat receiver is registered, so pressing submit again with WeChat selected
	 * does not register it a second time.
	 */
	private boolean receiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_capture_go_to_pay);
		initViews();
	}

	private void initViews() {
		// The user must be present here; the balance label and every later flow dereference it.
		user = MyApplication.getInstance().getUser_2();
		money = getIntent().getStringExtra(MONEY);
		orderId = getIntent().getStringExtra(ORDERID);
		payPrice = (TextView) findViewById(R.id.pay_price);
		yueTitle = (TextView) findViewById(R.id.yueTitle);
		yueTitle.setText("（可用¥" + user.getBalance() + ")");
		DecimalFormat df1 = new DecimalFormat("0.00");
		// money must be a numeric string, or parseDouble throws during onCreate; for example
		// "12.5" is shown as "¥12.50".
		payPrice.setText("¥" + df1.format(Double.parseDouble(money)));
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
		case R.id.weixin:
			payWay = PAY_WEIXIN;
			changeToggleBtnState(R.id.wenxinToggleBtn);
			break;
		case R.id.unionPay:
			payWay = PAY_UNION;
			changeToggleBtnState(R.id.unionToggleBtn);
			break;
		case R.id.xiaofei:
			payWay = PAY_XIAOFEI;
			changeToggleBtnState(R.id.xiaofeiToggleBtn);
			// This only warns; the selection still stands, and a later submit sends the user to
			// the password setup screen.
			if (user.getIsPaymentCode() == 0) {
				showToast("要使用余额支付请先设置支付密码");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 确认支付
	 */
	private void submit() {
		switch (payWay) {
		case PAY_ALI:
			new AliPayUtil(this, orderId, 1, new AliPayUtil.Callback() {
				@Override
				public void onComplete(int rst) {
					// Only a result of 0 counts as success; any other value leaves the user on
					// this screen to try again.
					if (rst == 0) {
						Intent intent = new Intent(mContext, PayCompleterTwoActivity.class).putExtra("price", money)
								.putExtra("flag", 2).putExtra("playerId", user.getPlayerId()).putExtra("orderId", orderId).putExtra("payType", 1);
						startActivity(intent);
						finish();
					}
				}
			},"1");
			break;
		case PAY_WEIXIN:
			IntentFilter filter = new IntentFilter();
			filter.addAction("sell_success");
			// The receiver is registered lazily, only when WeChat Pay is actually used; onDestroy
			// copes with the case where it never was.
			if (!receiverRegistered) {
				registerReceiver(mBroadcastReceiver, filter);
				receiverRegistered = true;
			}
			new WeiXinUtil(this).pay(orderId,1,"1");
			break;
		case PAY_UNION:
			UPMPUtil.pay(this, orderId, 1, "00", "1");
			break;
		case PAY_XIAOFEI:
			xiaofeika();
			break;
		default:
			showToast("请选择支付类型");
			break;
		}
	}


	/**
	 * Created when the password dialog finishes and dismissed in payByXiaoFei.onFinish, so it
	 * exists before that handler can run.
	 */
	ProgressDialog pro;

	/**
	 * 使用余额支付
	 */
	private void xiaofeika() {
		if (user.getIsPaymentCode() == 0) {
			Intent intent = new Intent(mContext, SetCradPassWordActivity.class);
			startActivity(intent);
		} else {
			new PayDialog(mContext, new PayDialog.CallBack() {
				@Override
				public void finish(String inputContent) {
					pro = ProgressDialog.show(mContext, "", "支付中...", true, true);
					RequestParams params = new RequestParams();
					params.put("playerId", user.getPlayerId());
					params.put("ordersId", orderId);
					// The entered code is sent as its MD5 hash, not as the raw text.
					params.put("paymentCode", MD5Util.getMD5(inputContent));
					HttpUtil.post(mContext, ActionURL.ZHIFU, params, new payByXiaoFei());
				}
			}).show();
		}
	}

	private class payByXiaoFei extends TextHttpResponseHandler {
		@Override
		public void onFinish() {
			super.onFinish();
			pro.dismiss();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (statusCode == HttpURLConnection.HTTP_OK) {
				try {
					JSONObject jsonO = new JSONObject(responseString);
					int status = jsonO.optInt("status");
					String errMsg = jsonO.optString("errMsg");
					switch (status) {
					case 0:
						JSONObject result = jsonO.optJSONObject("result");
						// A missing result or PaymentMap object throws here; the catch below turns
						// that into the "request failed" toast.
						String paymentMap = result.optJSONObject("PaymentMap").toString();
						PayCompleter pc = JsonUtil.fromJson(paymentMap, PayCompleter.class);
						// Balance payment passes flag 1 with the parsed PayCompleter, while the
						// other flows pass flag 2 with playerId and orderId.
						Intent intent = new Intent(mContext, PayCompleterTwoActivity.class).putExtra("price", money)
								.putExtra("flag", 1).putExtra("pc", pc).putExtra("payType", 1);
						startActivity(intent);
						finish();
						break;
					// Status -5 gets its own message about the voucher account running short; any
					// other non-zero status shows the server's errMsg.
					case -5:
						showToast("通用券账户不足，请购买通用券");
						break;
					default:
						showToast(errMsg);
						break;
					}
				} catch (Exception e) {
					MyLog.e(e.getMessage());
					showToast("请求失败");
				}
			} else {
				showToast("网络请求失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			showToast("支付失败");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, and fires a request only while balance payment is selected and the
		// cached user has no payment code, which is the state after returning from the password
		// setup screen.
		if(!(user==null)){
			if(user.getIsPaymentCode()==0&&payWay==PAY_XIAOFEI){
				RequestParams params=new RequestParams();
				params.put("playerId", user.getPlayerId());
				HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, params, new RefreshUserHandler());
			}
		}
	}
	
	
	private class RefreshUserHandler extends TextHttpResponseHandler { // 根据playerId请求用户信息

		@Override
		public void onSuccess(int statusCode, Header[] headers, String result) {
			try {
				if (statusCode == HttpURLConnection.HTTP_OK) {
					JSONObject jsonO = new JSONObject(result);
					int status = jsonO.optInt("status");
					if (0 == status) {
						User parsed = UserUtil.parseUser(result);
						if(!(parsed == null)){      
							// Replacing the field lets the next submit see the updated
							// payment-code flag instead of sending the user back to setup.
							user = parsed;
							MyApplication.getInstance().setUser(user);							
						}
					}
				}
			} catch (Exception e) {
				MyLog.e(e.getMessage());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the UnionPay parser without checking requestCode, so
		// a UnionPay success finishes this screen like the other methods.
		UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
			@Override
			public void onSuccess() {
				Intent intent = new Intent(mContext, PayCompleterTwoActivity.class).putExtra("price", money)
						.putExtra("flag", 2).putExtra("playerId", user.getPlayerId()).putExtra("orderId", orderId).putExtra("payType", 1);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onCancel() {
			}
		});
	};


	/** 支付类型点击切换 */
	private void changeToggleBtnState(int checkedId) {
		for (int id : toggleBtnIds) {
			((ImageView) findViewById(id)).setBackgroundResource(id == checkedId ? R.mipmap.toggle_blue_checked : R.mipmap.toggle_blue_default);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver field is always assigned at construction, so unregistering is tried even
		// when WeChat Pay was never used; the "Receiver not registered" exception from that case
		// is swallowed and any other IllegalArgumentException is rethrown.
		if (mBroadcastReceiver != null) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				if (e.getMessage().contains("Receiver not registered")) {
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * Must match the action added to the filter in submit(), or the WeChat result is never
	 * delivered.
	 */
	public static final String ACTION_NAME = "sell_success";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				// A missing "success" extra reads as 0, so only an explicit 1 completes the
				// payment; other values leave the screen open.
				int flag = intent.getIntExtra("success", 0);
				if(flag==1){
					Intent i=new Intent(mContext, PayCompleterTwoActivity.class).putExtra("price", money)
							.putExtra("flag", 2).putExtra("playerId", user.getPlayerId()).putExtra("orderId", orderId).putExtra("payType", 1);
					startActivity(i);
					finish();
				}
			}
		}
	};
}
