/*
 * Shows a confirmation screen for ordering one warehouse commodity and then submits the order.
 * onCreate reads the commodity id and the logged-in user and binds the views. loadData posts both
 * to the server, and its response fills detialOrder and add, which setData draws into the product
 * and address panels. Tapping either address panel opens ShouHuoActivity with request code 1050,
 * and onActivityResult puts the chosen address in place. The submit handler only proceeds once
 * addId holds an address id, then posts the order and closes the screen on a zero status.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Address;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.model.WareHouseDetialOrder;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

public class WareHouseDetialOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key for the commodity id; it is read as an int, so callers must put an int
	 * under this key.
	 */
	public static final String ID = "externalCommodityId";
	TextView nameTxt, priceTxt, moneyTxt, addressAddressTxt, addressNameTxt,
			addressPhoneTxt;
	ImageView img;
	EditText message;
	LinearLayout you, wu;
	/**
	 * Receiving-address id sent with the order; -1 means none chosen yet, and submit refuses to
	 * run while it stays -1. It is set from the server's address in setData or from the picker
	 * result in onActivityResult.
	 */
	int addId = -1;
	ProgressDialog dialog;
	private Address add;
	private WareHouseDetialOrder detialOrder;
	private String id;
	private User user;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ware_house_detial_order);
		application = (MyApplication) getApplication();
		user = application.getUser_2();
		// A missing extra yields 0, so both requests then carry the id "0"; it is kept as a string
		// because it goes into both request bodies unchanged.
		id = getIntent().getIntExtra(ID, 0) + "";
		initView();
		loadData();
	}

	private void initView() {
		nameTxt = (TextView) findViewById(R.id.name_txt);
		priceTxt = (TextView) findViewById(R.id.price_txt);
		moneyTxt = (TextView) findViewById(R.id.money_txt);
		img = (ImageView) findViewById(R.id.img);
		you = (LinearLayout) findViewById(R.id.you);
		wu = (LinearLayout) findViewById(R.id.wu);
		addressAddressTxt = (TextView) findViewById(R.id.address_address_txt);
		addressNameTxt = (TextView) findViewById(R.id.address_name_txt);
		addressPhoneTxt = (TextView) findViewById(R.id.address_phone_txt);
		message = (EditText) findViewById(R.id.message);
		you.setOnClickListener(this);
		wu.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	private void loadData() {
		// The last argument true lets the user cancel this loading dialog; onFinish dismisses it
		// in any case.
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		params.put("externalCommodityId", id);
		params.put("playerId", user.getPlayerId());
		HttpUtil.post(mContext, ActionURL.WAREHOUSELISTDETIALOEDER, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog is closed on
						// every outcome.
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String res,
							Throwable throwable) {
						showToast("获取失败");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String res) {
						if (statusCode == 200) {
							try {
								JSONObject object = new JSONObject(res);
								int status = object.optInt("status");
								String errMsg = object.optString("errMsg");
								// Status 0 is the server's success code; any other value shows the
								// server's errMsg instead.
								if (status == 0) {
									JSONObject json = object
											.optJSONObject("result");
									String datastr = json
											.optString("externalCommodityInfo");
									// optString returns an empty string when the key is absent, so
									// a missing block leaves the matching field as it was, which
									// is null on the first load.
									if (!TextUtils.isEmpty(datastr)) {
										detialOrder = JsonUtil.fromJson(
												datastr,
												WareHouseDetialOrder.class);
									}

									datastr = json
											.optString("receivingAddressInfo");
									if (!TextUtils.isEmpty(datastr)) {
										add = JsonUtil.fromJson(datastr,
												Address.class);
									}

									// Runs even when neither block parsed; in that case only the
									// address panels change and the no-address panel shows.
									setData();

								} else {
									showToast(errMsg);
								}
							} catch (Exception e) {
								// A malformed body or a missing result object ends up here and is
								// only logged; the dialog is still dismissed by onFinish.
								MyLog.e(e.getMessage());
							}

						} else {
							showToast("网络请求失败");
						}
					}
				});
	}

	/**
	 * Draws whatever loadData parsed; the commodity half and the address half are handled
	 * independently, so a null commodity still lets the address panel update.
	 */
	public void setData() {
		if (detialOrder != null) {
			Picasso.with(mContext)
					.load(ActionURL.URL_IMAGE + detialOrder.getImg())
					.error(R.drawable.item_default_image)
					.placeholder(R.drawable.item_default_image).into(img);
			nameTxt.setText(detialOrder.getName());
			// Two fixed decimals, e.g. a current price of 12.5 shows as ¥12.50 and 8 shows as
			// ¥8.00.
			DecimalFormat df = new DecimalFormat("0.00");
			moneyTxt.setText("¥" + df.format(detialOrder.getCurrentPrice()));
			priceTxt.setText("¥" + df.format(detialOrder.getOriginalPrice()));
			// Strike-through is added to the paint's flags on the original price.
			priceTxt.getPaint().setFlags(priceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// "you" is the filled address panel and "wu" the empty one; exactly one of them is visible
		// after this block.
		if (add != null) {
			you.setVisibility(View.VISIBLE);
			wu.setVisibility(View.GONE);
			addressNameTxt.setText("收货人：" + add.getReceivingName());
			addressPhoneTxt.setText(add.getTelephone());
			addressAddressTxt.setText(add.getAddress());
			addId = add.getId();

		} else {
			you.setVisibility(View.GONE);
			wu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the address picker started in onClick with code 1050 are handled, and
		// only when it returned RESULT_OK.
		if (requestCode == 1050 && resultCode == RESULT_OK) {
			// The picker returns its choice as a Serializable under "Address"; a null value
			// switches back to the empty panel.
			add = (Address) data.getSerializableExtra("Address");
			if (add != null) {
				you.setVisibility(View.VISIBLE);
				wu.setVisibility(View.GONE);
				addressNameTxt.setText("收货人：" + add.getReceivingName());
				addressPhoneTxt.setText(add.getTelephone());
				addressAddressTxt.setText(add.getAddress());
				addId = add.getId();

			} else {
				you.setVisibility(View.GONE);
				wu.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wu:
			// Both panels start the same picker with "falg" set to 1 and the current addId; its
			// answer comes back through onActivityResult.
			startActivityForResult(new Intent(mContext, ShouHuoActivity.class)
					.putExtra("falg", 1).putExtra("addId", addId), 1050);
			break;
		case R.id.you:
			startActivityForResult(new Intent(mContext, ShouHuoActivity.class)
					.putExtra("falg", 1).putExtra("addId", addId), 1050);
			break;
		case R.id.submit:
			if (addId == -1) {
				showToast("请选择收货地址");
				return;
			}
			RequestParams params = new RequestParams();
			params.put("externalCommodityId", id);
			params.put("receivingId", addId);
			params.put("message", message.getText().toString().trim());
			params.put("playerId", user.getPlayerId());
			// The button is disabled so the order cannot be sent twice while the request runs, and
			// this dialog cannot be cancelled.
			v.setEnabled(false);
			dialog = ProgressDialog.show(mContext, "", "加载中...", true, false);
			HttpUtil.post(mContext, ActionURL.WAREHOUSELISTDETIALOEDERSUBMIT,
					params, new TextHttpResponseHandler() {

						@Override
						public void onFinish() {
							super.onFinish();
							dialog.dismiss();
							// Re-enabled on every outcome, success or failure, because onFinish
							// follows both.
							findViewById(R.id.submit).setEnabled(true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String res, Throwable throwable) {
							showToast("获取失败");

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String res) {
							if (statusCode == 200) {
								try {
									JSONObject object = new JSONObject(res);
									int status = object.optInt("status");
									String errMsg = object.optString("errMsg");
									if (status == 0) {
										JSONObject json = object
												.optJSONObject("result");
										String orderid = json
												.optString("orderId");
										String money = json.optString("money");
										// Empty orderId or money only shows a toast; finish()
										// below runs in either case.
										if (TextUtils.isEmpty(orderid)
												|| TextUtils.isEmpty(money)) {
											showToast("请求失败");
										}

										// A zero status closes the screen and returns to the
										// caller.
										finish();

									} else {
										showToast(errMsg);
									}
								} catch (Exception e) {
									MyLog.e(e.getMessage());
								}

							} else {
								showToast("网络请求失败");
							}
						}
					});
			break;
		default:
			break;
		}
	}

}
