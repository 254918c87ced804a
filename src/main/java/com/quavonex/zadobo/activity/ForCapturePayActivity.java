/*
 * Lets a user enter a bill amount for a merchant, shows the discounted price and submits a
 * discount-payment order. Merchant id, name, type and discount factor come from the launching
 * Intent. When the factor is absent, loadFavorable fetches it and refreshes the label and the
 * computed prices. A TextWatcher on the amount field recomputes the payable sum and the saving on
 * every edit from the shared favorable field. btnSubmitOnClick validates the input and posts the
 * order, and ZheKouHandler opens GoToPayForCaptureActivity with the returned order id and amount
 * before closing this screen.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.MerchantListDetail;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForCapturePayActivity extends BaseActivity {
	@Bind(R.id.title_txt)
	TextView titleTxt;
	@Bind(R.id.money_edt)
	EditText moneyEdt;
	@Bind(R.id.ren_edt)
	EditText renEdt;
	@Bind(R.id.aa)
	LinearLayout aa;
	@Bind(R.id.zhekou_txt)
	TextView zhekouTxt;
	@Bind(R.id.zhe_txt)
	TextView zheTxt;
	@Bind(R.id.shi_money_txt)
	TextView shiMoneyTxt;
	/**
	 * Intent extra keys a caller uses to pass the merchant to this screen.
	 */
	public static final String ID = "merchantId";
	public static final String TYPE = "type";
	public static final String NAME = "merchantName";
	private String merchantId = "";
	private String name = "";
	private int type = 0;
	private User user;
	ProgressDialog dialog;
	public static final String FAVORABLE = "favorable";
	/**
	 * Multiplier applied to the amount, such as 0.9; it stays 0 until the Intent or the server
	 * supplies it, which makes every computed price 0.
	 */
	private double favorable = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_capture_pay);
		ButterKnife.bind(this);
		initView();
	}

	private void initView() {
		user = MyApplication.getInstance().getUser_2();
		merchantId = getIntent().getStringExtra(ID);
		type = getIntent().getIntExtra(TYPE, 0);
		name = getIntent().getStringExtra(NAME);
		// If the extra is missing, the merchant's discount is fetched by merchantId (GETMERCHANT).
		favorable = getIntent().getDoubleExtra(FAVORABLE, 0);
		titleTxt.setText(TextUtils.isEmpty(name) ? "商家名字" : name);
		// Runs before any fetch, so with no extra the label shows 0 until loadFavorable replaces
		// it.
		showFavorable();
		if (!getIntent().hasExtra(FAVORABLE)) {
			loadFavorable();
		}
		// Type 1 hides the block holding the people field; type 2 also requires that field on
		// submit.
		if (type == 1) {
			aa.setVisibility(View.GONE);
		} else {
			aa.setVisibility(View.VISIBLE);
		}
		moneyEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A lone "." is skipped because Double.parseDouble cannot parse it. Example: 200
				// with favorable 0.9 gives ¥180.00 payable and -¥20.00 saved.
				if (!TextUtils.isEmpty(s) && !".".equals(s.toString().trim())) {
					double money = Double.parseDouble(s.toString().trim());
					double shiMoney = money * favorable;
					DecimalFormat formater = new DecimalFormat("0.00");
					shiMoneyTxt.setText("¥" + formater.format(shiMoney));
					zheTxt.setText("-¥" + formater.format(money - shiMoney));
				} else {
					zheTxt.setText("");
					shiMoneyTxt.setText("");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void showFavorable() {
		// Shows the factor in tenths: 0.5 prints as 5 without a decimal, while 0.75 keeps its
		// fraction as 7.5.
		if (favorable * 10 == (int) (favorable*10)) {
			zhekouTxt.setText((int) (favorable*10) + "折");
		} else {
			zhekouTxt.setText((favorable*10) + "折");
		}
	}

	private void loadFavorable() {
		RequestParams params = new RequestParams();
		params.put("merchantId", merchantId);
		HttpUtil.post(mContext, ActionURL.GETMERCHANT, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
				showToast("获取失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				try {
					JSONObject jsonObject = new JSONObject(res);
					// A non-zero status shows the server's errMsg and leaves the current factor
					// and prices unchanged.
					if (jsonObject.optInt("status") != 0) {
						showToast(jsonObject.optString("errMsg"));
						return;
					}
					// Reads merchantInfo inside result as text, parses it into MerchantListDetail
					// and keeps only its discount factor.
					favorable = JsonUtil.fromJson(jsonObject.optJSONObject("result")
							.optString("merchantInfo"), MerchantListDetail.class).getFavorable();
					showFavorable();
					// Re-runs the watcher so an amount typed before the reply is priced again.
					moneyEdt.setText(moneyEdt.getText());
				} catch (Exception e) {
					MyLog.e(e.getMessage());
				}
			}
		});
	}

	@OnClick(R.id.btn_submit)
	public void btnSubmitOnClick(View v) {
		// Only emptiness is checked; the amount is sent exactly as typed.
		if (TextUtils.isEmpty(moneyEdt.getText().toString())) {
			showToast("请输入金额");
			return;
		}
		if (type == 2) {
			if (TextUtils.isEmpty(renEdt.getText().toString())) {
				showToast("请输入人数");
				return;
			}
		}
		dialog = ProgressDialog.show(mContext, "", "提交中...", true, true);
		RequestParams params = new RequestParams();
		// playerId comes from the user cached in initView, so this screen expects a logged-in
		// user.
		params.put("playerId", user.getPlayerId());
		params.put("merchantId", merchantId);
		params.put("money", moneyEdt.getText().toString());
		// people is sent only for type 2, matching the check above.
		if (type == 2) {
			params.put("people", renEdt.getText().toString());
		}
		HttpUtil.post(mContext, ActionURL.ZHEKOUPAY, params,
				new ZheKouHandler());
	}

	private class ZheKouHandler extends TextHttpResponseHandler {
		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish follows both success and failure, so the progress dialog opened in
			// btnSubmitOnClick is closed here.
			dialog.dismiss();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			showToast("请求失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (statusCode == 200) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int status = jsonObject.optInt("status");
					String errMsg = jsonObject.optString("errMsg");
					if (status != 0) {
						showToast(errMsg);
						return;
					}
					JSONObject jsonResult = jsonObject.optJSONObject("result");
					String orderId = jsonResult.optString("orderId");
					String money = jsonResult.optString("money");
					// The payment screen needs both orderId and money, so a reply missing either
					// is treated as a failure.
					if (TextUtils.isEmpty(orderId)
							|| TextUtils.isEmpty(money)) {
						showToast("请求失败");
						return;
					}
					// Passes the server's amount, not the typed one, to the next screen, then
					// finishes so Back does not return to this form.
					startActivity(new Intent(mContext,
							GoToPayForCaptureActivity.class).putExtra("money",
							money).putExtra("orderId", orderId));
					finish();
				} catch (Exception e) {
					MyLog.e(e.getMessage());
				}

			} else {
				showToast("网络请求失败");
			}
		}
	}
}
