/*
 * Shows an order fetched from the server and pays it by one of four ways picked on screen, with an
 * optional coupon chosen in MerchantCouponActivity. onCreate binds views and reads the intent
 * extras, then loadData fetches the order detail, whose amount seeds totalMoney. onActivityResult
 * applies a coupon to that figure and rewrites the submit button text. submit dispatches on
 * payWay: AliPayUtil reports back through a callback, UPMPUtil through onActivityResult,
 * WeiXinUtil through a broadcast, and balance payment through payByXiaoFei. Each successful path
 * ends in loadResultData, whose DetailHandler opens the success dialog.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.PayCompleter;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.model.RefundOrderMsg;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.view.PayDialog;
import com.quavonex.zadobo.view.dialog.MerchantPaySuccessDialog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pay.alipay.AliPayUtil;
import pay.alipay.UPMPUtil;
import pay.weixin.WeiXinUtil;

/**
 * 确认订单并支付：支付宝、银联、微信、余额支付，可选用消费券。
 */
public class GoToPayWareHouseDetialActivity extends BaseActivity implements 
		View.OnClickListener {
	private TextView totalMoneyTxt, fuwuTxt,quanMoney;
	private LinearLayout orderLayout, aliPay, unionPay, weixin,xiaofei;
	Button submit;
	private User user;
	DecimalFormat df;
	/**
	 * Read from the FALG extra, default 0; setData uses it to pick the fee label, and orderLayout
	 * uses it to decide whether the marque and remark rows show.
	 */
	int falg;
	public static final String FALG = "falg";
	public static final String ORDERID = "orderId";
	public static final String MERCHANTID = "merchantId";
	private String orderId , merchantId;

	RefundOrderMsg.ResultBean.OrderDetailBean data;
	private TextView yueTitle;

	public static final String ACTION_NAME = "sell_success";
	public static final int PAY_ALI = 2;

	public static final int PAY_UNION= 3;
	public static final int PAY_WEIXIN = 4;
	public static final int PAY_XIAOFEI = 5;
	/**
	 * Stays 0 until a payment row is tapped, and submit ignores 0, so tapping submit first does
	 * nothing.
	 */
	private int payWay;
	/**
	 * Keeps repeated WeiXin submits from registering mBroadcastReceiver more than once.
	 */
	private boolean receiverRegistered;
	/**
	 * Null until a coupon comes back on request code 3333; it is passed to every payment path and
	 * to the balance-pay request.
	 */
	private String couponsId;
	/**
	 * Read from the "typeFlag" extra; it is handed to MerchantPaySuccessDialog, and a value of 1
	 * sends the next button to the store page.
	 */
	private int typeFlag;

	private String quanPrice;


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_warehouse_go_to_pay);
		initViews();
		loadData();
	}

	private void initViews() {
		df = new DecimalFormat("0.00");
		user = MyApplication.getInstance().getUser_2();
		// All extras must be read before loadData runs, because the request uses orderId and the
		// user's playerId.
		falg = getIntent().getIntExtra(FALG, 0);
		typeFlag = getIntent().getIntExtra("typeFlag",0);
		orderId = getIntent().getStringExtra(ORDERID);
		merchantId = getIntent().getStringExtra(MERCHANTID);
		totalMoneyTxt = (TextView) findViewById(R.id.total_money_txt);
		fuwuTxt = (TextView) findViewById(R.id.fuwu_txt);
		orderLayout = (LinearLayout) findViewById(R.id.layout_order);
		submit = (Button) findViewById(R.id.submit);
		aliPay = (LinearLayout) findViewById(R.id.aliPay);
		unionPay = (LinearLayout) findViewById(R.id.unionPay);
		weixin = (LinearLayout) findViewById(R.id.weixin);
		xiaofei = (LinearLayout) findViewById(R.id.xiaofei);
		yueTitle = (TextView) findViewById(R.id.yueTitle);
		quanMoney = (TextView) findViewById(R.id.quanMoney);
		// Requires a logged-in user from getUser_2; the balance shown is the one cached at start
		// and is not refreshed here.
		yueTitle.setText("(可用¥"+user.getBalance()+")");
		submit.setOnClickListener(this);
		aliPay.setOnClickListener(this);
		unionPay.setOnClickListener(this);
		weixin.setOnClickListener(this);
		xiaofei.setOnClickListener(this);
		findViewById(R.id.xiaofeiquan).setOnClickListener(this);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("ordersId", orderId);
		params.put("playerId", user.getPlayerId());
		MyLog.e(ActionURL.MYORDERPAY_MSG + "?" + params.toString());
		// Responses other than 200 and JSON parse errors fail without a message to the user; only
		// a network failure or a nonzero status shows a toast.
		HttpUtil.post(mContext, ActionURL.MYORDERPAY_MSG, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast("加载订单信息失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					try {
						JSONObject json = new JSONObject(responseString);
						int status = json.optInt("status");
						String msg = json.optString("errMsg");
						if (status == 0) {
							JSONObject jsonResponse = json.optJSONObject("result");
							// The detail is stored in the field data so that orderLayout can later
							// read its remark.
							JSONObject jsonOrderDetail = jsonResponse.optJSONObject("orderDetail");
							data = JsonUtil.fromJson(jsonOrderDetail.toString(), RefundOrderMsg.ResultBean.OrderDetailBean.class);
							setData(data);
						} else {
							showToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void setData(RefundOrderMsg.ResultBean.OrderDetailBean data) {
		DecimalFormat formater = new DecimalFormat("0.00");
		String Price = "¥" + formater.format(data.getPaymentAmount());
		Spannable sp = new SpannableString(Price);
		// The span starts at index 1, so the "¥" keeps its normal size and only the digits are
		// drawn at 20dp; for example "¥35.00" enlarges "35.00".
		sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(mContext,20)), 1, sp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// This is the base for the coupon maths in onActivityResult; until this response arrives
		// it stays 0.
		totalMoney = data.getPaymentAmount();
		totalMoneyTxt.setText(sp);
		submit.setText("确定支付" + Price);

		// All three labels show the same getFreightPrice value under different wording; any other
		// falg value leaves fuwuTxt as it is in the layout.
		if (falg == 4 || falg == 8) {
			fuwuTxt.setText("（含运费¥" + formater.format(data.getFreightPrice())+ "）");
		} else if (falg == 9 || falg == 10) {
			fuwuTxt.setText("（含服务费¥"+ formater.format(data.getFreightPrice()) + "）");
		} else if (falg == 11) {
			fuwuTxt.setText("（含配送费¥"+ formater.format(data.getFreightPrice()) + "）");
		}
		List<RefundOrderMsg.ResultBean.OrderDetailBean.CommodityListBean> commodities = data.getCommodityList();
		// Clearing first keeps rows from piling up if setData runs more than once.
		orderLayout.removeAllViews();
		for (int i = 0; i < commodities.size(); i++) {

			orderLayout.addView(orderLayout(commodities.get(i)));

		}
	}

	private View orderLayout(RefundOrderMsg.ResultBean.OrderDetailBean.CommodityListBean commodityList) {

		// Builds one row per commodity; when falg is 9 it adds the marque and the order-level
		// remark, which comes from the field data rather than from the parameter.
		View orderView = LayoutInflater.from(mContext).inflate(R.layout.item_order_msg, null);
		ImageView img = (ImageView) orderView.findViewById(R.id.img);
		TextView nameTxt = (TextView) orderView.findViewById(R.id.name_txt);
		TextView priceTxt = (TextView) orderView.findViewById(R.id.price_txt);
		TextView moneyTxt = (TextView) orderView.findViewById(R.id.money_txt);
		TextView numTxt = (TextView) orderView.findViewById(R.id.num_txt);

		TextView hotelRule = (TextView) orderView.findViewById(R.id.hotelRule_Txt);
		TextView hotelTime = (TextView) orderView.findViewById(R.id.hotelTime_Txt);
		if (falg == 9) {
			hotelRule.setVisibility(View.VISIBLE);
			hotelTime.setVisibility(View.VISIBLE);
			hotelRule.setText(commodityList.getMarque());
			hotelTime.setText(data.getRemark());
		}else{
			hotelRule.setVisibility(View.GONE);
			hotelTime.setVisibility(View.GONE);
		}

		Picasso.with(mContext).load(ActionURL.URL_IMAGE + commodityList.getImg())
				.placeholder(R.mipmap.default_item1)
				.error(R.mipmap.default_item1).into(img);
		nameTxt.setText(commodityList.getName());
		DecimalFormat formater = new DecimalFormat("0.00");
		priceTxt.setText("¥" + formater.format(commodityList.getOriginalPrice()));
		// ORing in the flag keeps the paint's other flags and strikes out the original price next
		// to the quoted price.
		priceTxt.getPaint().setFlags(priceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		moneyTxt.setText("¥" + formater.format(commodityList.getQuotedPrice()));
		numTxt.setText("x" + commodityList.getQuantity());

		return orderView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aliPay:
			payWay = PAY_ALI;
			changeToggleBtnState(R.id.aliPayToggleBtn);
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.unionPay:
			payWay = PAY_UNION;
			changeToggleBtnState(R.id.unionToggleBtn);
			break;
		case R.id.weixin:
			payWay = PAY_WEIXIN;
			changeToggleBtnState(R.id.wenxinToggleBtn);
			break;
		// The selection and its highlight are applied before the payment-code check, so the return
		// only adds a toast and balance payment stays selected.
		case R.id.xiaofei:
			payWay = PAY_XIAOFEI;
			changeToggleBtnState(R.id.xiaofeiToggleBtn);
			if (user.getIsPaymentCode() == 0) {
				showToast("要使用余额支付请先设置支付密码");
				return;
			}
			break;
		case R.id.xiaofeiquan:
			Intent in = new Intent(mContext,MerchantCouponActivity.class);
			in.putExtra(MERCHANTID,merchantId);
			// The result comes back to onActivityResult under request code 3333.
			startActivityForResult(in,3333);
			break;

		}
	}

	private void submit() {
		// Each case reports success in its own way, but all of them finish in loadResultData.
		switch (payWay) {
			case PAY_ALI:
				new AliPayUtil(this, 1f,orderId,1, new AliPayUtil.Callback() {
					@Override
					public void onComplete(int resultCode) {
						if (resultCode == 0) {

							loadResultData();
						}
					}
				},couponsId);
				break;
			case PAY_UNION:
				// UnionPay's result arrives through onActivityResult with a request code other
				// than 3333.
				UPMPUtil.pay(this, 1f,orderId,1,"00",couponsId);
				break;
			case PAY_WEIXIN:
				// The WeiXin result comes back as a broadcast on ACTION_NAME, so the receiver must
				// be registered before the pay call starts.
				IntentFilter filter = new IntentFilter();
				filter.addAction(ACTION_NAME);
				if (!receiverRegistered) {
					registerReceiver(mBroadcastReceiver, filter);
					receiverRegistered = true;
				}
				new WeiXinUtil(this).pay(1f,orderId,1,couponsId);

				break;
			case PAY_XIAOFEI:
				xiaoFeiPay();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (user!=null) {
			// When balance payment is selected but no payment code has been set, the user is
			// fetched again on every resume, so the flag changed after SetCradPassWordActivity is
			// seen by the next xiaoFeiPay call.
			if (user.getIsPaymentCode() ==0) {//支付密码没设
				if (payWay == PAY_XIAOFEI){
					RequestParams params = new RequestParams();
					params.put("playerId", user.getPlayerId());
					HttpUtil.post(mContext, ActionURL.UPDATE_USER_INFO, params, new TextHttpResponseHandler() {
						@Override
						public void onFailure(int i, Header[] headers, String s, Throwable throwable) {}
						@Override
						public void onFinish() {
							super.onFinish();
						}
						@Override
						public void onSuccess(int i, Header[] headers, String s) {
							try {
								if (i == 200) {
									JSONObject resultj = new JSONObject(s);
									int status = resultj.optInt("status");
									if (status == 0) {
										// The cached user is replaced only when parsing succeeds,
										// and the application-wide copy is updated along with it.
										User parsed = UserUtil.parseUser(s);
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
					});
				}
			}
		}
	}

	PayDialog dialog;
	ProgressDialog pro;
	private void xiaoFeiPay() {
		// Without a payment code, the user is sent to set one instead of being shown the
		// PayDialog.
		if (user.getIsPaymentCode() ==0) {//支付密码没设
			startActivity(new Intent(mContext, SetCradPassWordActivity.class));
		}else{
			dialog = new PayDialog(mContext, new PayDialog.CallBack() {
				@Override
				public void finish(String message) {
					// pro and dialog are stored in fields because payByXiaoFei dismisses both in
					// onFinish.
					pro = ProgressDialog.show(mContext, "", "支付中...", true, true);
					RequestParams params2 = new RequestParams();
					params2.put("playerId", user.getPlayerId());
					params2.put("ordersId", orderId);
					params2.put("couponsId", couponsId);
					// The entered code is sent as its MD5Util.getMD5 digest, never as the raw
					// text.
					params2.put("paymentCode",MD5Util.getMD5(message));
					MyLog.e(ActionURL.WAREHOUSEYUEPAY);
					HttpUtil.post(mContext, ActionURL.WAREHOUSEYUEPAY, params2, new payByXiaoFei());
				}
			});
			dialog.show();
		}
	}
	double totalMoney;
	/**
	 * The amount left after a coupon; it is only used to set the button text and the
	 * negative-total handling.
	 */
	double lastMoney=0;
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3333 is the coupon picker; every other request code goes to the UnionPay
		// result handler in the else branch.
		if (requestCode == 3333) {
			if (resultCode == RESULT_OK) {
				Quan coup = (Quan) data.getSerializableExtra("coupons");
				quanPrice = "" + coup.getCostPrice();
				couponsId = "" + coup.getCouponsId();
				int  type =  coup.getType();
				// For type 1 the value is a fraction: zkVlaue 0.8 displays "8.0折", and a
				// totalMoney of 50 gives lastMoney 40. Types 2 to 6, 9 and 10 subtract costPrice
				// instead, so 50 minus 20 gives 30.
				if (type == 1) {//折扣券
					quanMoney.setText(" "+coup.getZkVlaue()*10+"折");
					lastMoney = totalMoney * Double.parseDouble(""+coup.getZkVlaue());
				} else if (type == 2) {
					quanMoney.setText("-¥"+coup.getCostPrice());
					lastMoney =totalMoney-Double.parseDouble(quanPrice);
				} else if (type == 3) {
					quanMoney.setText("-¥"+coup.getCostPrice());
					lastMoney = totalMoney -Double.parseDouble(quanPrice);
				} else if (type == 4) {
					quanMoney.setText("-¥"+coup.getCostPrice());
					lastMoney =totalMoney-Double.parseDouble(quanPrice);
				} else if (type == 5) {
					quanMoney.setText("-¥"+coup.getCostPrice());
					lastMoney = totalMoney - Double.parseDouble(quanPrice);
				} else if (type == 6) {
					quanMoney.setText("-¥"+coup.getCostPrice());
					lastMoney = totalMoney -Double.parseDouble(quanPrice);
				}else if (type == 9) {
					quanMoney.setText("-¥"+coup.getCostPrice());
					lastMoney = totalMoney - Double.parseDouble(quanPrice);
				}else if (type == 10) {
					quanMoney.setText("-¥"+coup.getCostPrice());
					lastMoney = totalMoney - Double.parseDouble(quanPrice);
				}

				DecimalFormat formater = new DecimalFormat("0.00");
				// A coupon worth more than the order, for example 50 off 30 giving -20, shows
				// ¥0.00, forces balance payment and disables the other three methods.
				if (lastMoney < 0) {
					submit.setText("确定支付¥0.00");
					payWay = PAY_XIAOFEI;
					changeToggleBtnState(R.id.xiaofeiToggleBtn);
					if (user.getIsPaymentCode() == 0) {
						showToast("要使用余额支付请先设置支付密码");
					}
					aliPay.setEnabled(false);
					unionPay.setEnabled(false);
					weixin.setEnabled(false);
				}else{
					// A lastMoney of exactly 0 falls here and shows "确定支付¥0.00" with every method
					// enabled.
					submit.setText("确定支付¥"+formater.format(lastMoney));
					aliPay.setEnabled(true);
					unionPay.setEnabled(true);
					weixin.setEnabled(true);
					xiaofei.setEnabled(true);
				}

			}

		} else {
			// UPMPUtil reads the UnionPay outcome from the result intent; only success goes on to
			// load the result, while failure and cancel do nothing.
			UPMPUtil.getResultByUPMP(this, data, new UPMPUtil.Listener() {
				@Override
				public void onSuccess() {
					loadResultData();
				}
				@Override
				public void onFailure() {
				}

				@Override
				public void onCancel() {
				}
			});
		}

	}
	/**
	 * Only one of the four toggle images shows icon_selected; the rest are reset to icon_choose on
	 * every call.
	 */
	private void changeToggleBtnState(int id){
		for (int tempId : toggleBtnIds) {
			ImageView imgView=(ImageView)findViewById(tempId);
			imgView.setBackgroundResource(tempId==id?R.mipmap.icon_selected:R.mipmap.icon_choose);
		}
	}

	private  int[] toggleBtnIds={R.id.aliPayToggleBtn,R.id.unionToggleBtn,R.id.wenxinToggleBtn,R.id.xiaofeiToggleBtn};

	private  BroadcastReceiver mBroadcastReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast that carries success equal to 1 triggers the result query.
			if (intent.getAction().equals(ACTION_NAME)&&intent.getIntExtra("success",0)==1) {
				loadResultData();
			}
		}
	};

	/**
	 * Shared by all four payment paths once payment succeeds; the reply goes to DetailHandler.
	 */
	private void loadResultData() {
		RequestParams params2 = new RequestParams();
		params2.put("ordersId", orderId);
		params2.put("playerId", user.getPlayerId());
		MyLog.e(ActionURL.SANZHIFUMESSAGE + "?" + params2.toString());
		HttpUtil.post(mContext, ActionURL.SANZHIFUMESSAGE, params2, new DetailHandler());
	}

	private void showSuccessDialog(final PayCompleter completer) {
		MerchantPaySuccessDialog msDialog = new MerchantPaySuccessDialog(mContext,typeFlag);
		// The amount is read back from the button text: "确定支付¥12.50" trimmed loses its first 5
		// characters, leaving "12.50", which is parsed and reformatted to two decimals.
		msDialog.setMoney( ""+new DecimalFormat("0.00").format(Double.parseDouble(submit.getText().toString().trim().substring(5, submit.getText().toString().trim().length()))))
				.setPayCompleter(completer)
				.setReceiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(GoToPayWareHouseDetialActivity.this, OrdersActivity.class));
					finish();
					}
				}).setNextButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (typeFlag == 1) {
							// Closes the WebShareActivity held in its static activityInstance,
							// then reopens it on the store page of the paying merchant, passing
							// the application's token.
							WebShareActivity.activityInstance.finish();
							startActivity(new Intent(GoToPayWareHouseDetialActivity.this, WebShareActivity.class)
									.putExtra(WebShareActivity.URL, ActionURL.SHOP_INDEX + "?token=" + MyApplication.getInstance().getToken() + "&merchantId=" + completer.getMerchantId())
									.putExtra(WebShareActivity.TITLE, "商家店铺"));
							finish();
						} else
							finish();
					}
				}).setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		// Not cancelable, so the user has to leave through one of the three buttons, and each of
		// them finishes this activity.
		msDialog.setCancelable(false);
		msDialog.show();
	}

	private class DetailHandler extends TextHttpResponseHandler {
		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			if (i == 200) {
				try {
					JSONObject json = new JSONObject(s);
					int status = json.optInt("status");
					String msg = json.optString("errMsg");
					if (status == 0) {
						JSONObject jsonResponse = json.optJSONObject("result");
						PayCompleter pay = JsonUtil.fromJson(jsonResponse.toString(),PayCompleter.class);
						showSuccessDialog(pay);
					} else {
						showToast(msg);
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
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			showToast("请求数据失败");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver field is never null, so an unregister is tried even when WeiXin payment
		// never registered it; only the "Receiver not registered" failure is swallowed, and any
		// other IllegalArgumentException is rethrown.
		if (mBroadcastReceiver != null)
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				if (e.getMessage().contains("Receiver not registered")) {
					// Ignore this exception. This is exactly what is desired
				} else {
					// unexpected, re-throw
					throw e;
				}
			}
	}

	private class payByXiaoFei extends TextHttpResponseHandler{
		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after both success and failure, so the progress dialog and the
			// PayDialog always close.
			pro.dismiss();
			dialog.dismiss();
		}

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
			showToast("支付失败");
		}

		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			if (i == 200) {
				try {
					JSONObject json = new JSONObject(s);
					int status = json.optInt("status");
					String msg = json.optString("errMsg");
					switch(status){
						// Status -5 gets its own fixed message, status 0 goes on to the shared
						// result query, and any other status shows the server's errMsg.
						case -5:
							showToast("通用券账户不足，请购买通用券");
							break;
						case 0:
							loadResultData();
							break;
						default:
							showToast(msg);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
