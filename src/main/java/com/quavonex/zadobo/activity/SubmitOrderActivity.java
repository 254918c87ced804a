/*
 * Screen for ordering one free item. It fetches the item and the user's receiving address, lets
 * the user swap the address through ShouHuoActivity in picking mode, and then submits. onCreate
 * reads user and the item id, wires the views and calls loadData. loadData fills fd and add from
 * the reply, and setData renders both. onActivityResult replaces add with the picked address, and
 * onClick either launches the picker or sends the order using the id held in add.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Address;
import com.quavonex.zadobo.model.FreeDetail;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 免费品下单：CONFIRMORDER 取商品与默认收货地址，选好地址后 SUBMITORDER 提交。
 * ID is the extra key "FreeId" for callers.
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {
	public static final String ID="FreeId";
	/**
	 * Item id from the ID extra; it is 0 when the caller omits it.
	 */
	private int id;
	/**
	 * The chosen receiving address. It stays null until the confirm reply carries one or the
	 * picker returns one, and submission is refused while it is null.
	 */
	private Address add;
	private User user;
	private FreeDetail fd;
	private TextView nameTxt, moneyTxt, addressAddressTxt, addressNameTxt, addressPhoneTxt;
	private ImageView img;
	private LinearLayout you, wu;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
		user = ((MyApplication) getApplication()).getUser_2();
		id = getIntent().getIntExtra(ID, 0);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		moneyTxt = (TextView) findViewById(R.id.money_txt);
		img = (ImageView) findViewById(R.id.img);
		you = (LinearLayout) findViewById(R.id.you);
		wu = (LinearLayout) findViewById(R.id.wu);
		addressAddressTxt = (TextView) findViewById(R.id.address_address_txt);
		addressNameTxt = (TextView) findViewById(R.id.address_name_txt);
		addressPhoneTxt = (TextView) findViewById(R.id.address_phone_txt);
		you.setOnClickListener(this);
		wu.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		loadData();
	}

	private void loadData() {
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		params.put("freeChargeId", id);
		params.put("playerId", user.getPlayerId());
		HttpUtil.post(mContext, ActionURL.CONFIRMORDER, params, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
				showToast("获取失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				if (statusCode == 200) {
					try {
						JSONObject object = new JSONObject(res);
						if (object.optInt("status") == 0) {
							JSONObject json = object.optJSONObject("result");
							String datastr = json.optString("freeChargeInfo");
							if (!TextUtils.isEmpty(datastr)) {
								fd = JsonUtil.fromJson(datastr, FreeDetail.class);
							}
							// Each section is parsed only when its string is non-empty. A reply
							// without an address leaves add null, so setData shows the wu panel.
							datastr = json.optString("receivingAddressInfo");
							if (!TextUtils.isEmpty(datastr)) {
								add = JsonUtil.fromJson(datastr, Address.class);
							}
							setData();
						} else {
							showToast(object.optString("errMsg"));
						}
					} catch (Exception e) {
						MyLog.e(e.getMessage());
					}
				} else {
					showToast("网络请求失败");
				}
			}
		});
	}

	private void setData() {
		if (fd != null) {
			// The item's image path is appended to URL_IMAGE. The default drawable shows while
			// loading and also if loading fails.
			Picasso.with(mContext).load(ActionURL.URL_IMAGE + fd.getImg())
					.error(R.drawable.item_default_image)
					.placeholder(R.drawable.item_default_image).into(img);
			nameTxt.setText(fd.getName());
			// The price shows two decimals: 5 becomes ¥5.00 and 0.5 becomes ¥0.50.
			moneyTxt.setText("¥" + new DecimalFormat("0.00").format(fd.getPrice()));
		}
		// 没有地址时显示添加地址的面板
		you.setVisibility(add != null ? View.VISIBLE : View.GONE);
		wu.setVisibility(add != null ? View.GONE : View.VISIBLE);
		if (add != null) {
			addressNameTxt.setText("收货人：" + add.getReceivingName());
			addressPhoneTxt.setText(add.getTelephone());
			addressAddressTxt.setText(add.getAddress());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1050 matches the request code used in onClick for the picker. ShouHuoActivity returns
		// the tapped row under the 'Address' extra.
		if (requestCode == 1050 && resultCode == RESULT_OK) {
			add = (Address) data.getSerializableExtra("Address");
			setData();
		}
	}

	@Override
	public void onClick(View v) {
		// Both the you and wu panels open the picker. falg 1 puts ShouHuoActivity in picking mode,
		// and addId passes the current address id or -1.
		if (v.getId() != R.id.submit) {
			startActivityForResult(new Intent(mContext, ShouHuoActivity.class)
					.putExtra("falg", 1).putExtra("addId", add == null ? -1 : add.getId()), 1050);
			return;
		}
		// Without an address, the order is not sent.
		if (add == null) {
			showToast("请选择收货地址");
			return;
		}
		dialog = ProgressDialog.show(mContext, "", "提交中...", true, true);
		RequestParams params = new RequestParams();
		params.put("freeChargeId", id);
		// receivingId is the current address: the default from loadData, or the one picked last.
		params.put("receivingId", add.getId());
		params.put("playerId", user.getPlayerId());
		HttpUtil.post(mContext, ActionURL.SUBMITORDER, params, new TextHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
				showToast("提交失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				if (statusCode == 200) {
					try {
						JSONObject object = new JSONObject(res);
						String errMsg = object.optString("errMsg");
						if (object.optInt("status") == 0) {
							// On success the server's errMsg is shown if present, otherwise a
							// default success text, and the screen closes.
							showToast(TextUtils.isEmpty(errMsg) ? "提交成功" : errMsg);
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
	}
}
