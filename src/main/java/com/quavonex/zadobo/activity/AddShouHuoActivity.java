/*
 * Form for adding or editing a shipping address, chosen by the integer flag extra: 1 adds, and 2
 * edits and pre-fills the fields from the Address extra. A wheel popup supplies the province, city
 * and district text. The detail input is appended to that text to form the single address value
 * sent to the server. Submitting first runs verification, then posts the fields with the player
 * id, plus the address id when editing. AddressHandler reads the reply, and status 0 ends the
 * screen with RESULT_OK.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Address;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.widget.address.SelectAreaWheelPopW;
import com.quavonex.zadobo.widget.address.SelectAreaWheelPopWOnClick;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加或修改收货地址
 */
public class AddShouHuoActivity extends BaseActivity {
	public static final String FLAG = "flag";
	public static final String ADDRESS = "address";
	EditText nameEdt, phoneEdt, xiangEdt, emailEdt;// 输入框
	/**
	 * Values other than 1 or 2 keep the layout's own title and button text, and submit then sends
	 * no request.
	 */
	private int flag;// 接收flag用于判断是修改还是添加地址
	TextView addressTx, titleTxt;
	SelectAreaWheelPopW popW = new SelectAreaWheelPopW();// 弹框
	private User user;
	InputMethodManager imm;
	ProgressDialog dialog;
	Button submit;
	Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shouhuo);
		initView();
	}

	private void initView() {
		addressTx = (TextView) findViewById(R.id.address_txt);
		submit = (Button) findViewById(R.id.submit);
		titleTxt = (TextView) findViewById(R.id.title);
		nameEdt = (EditText) findViewById(R.id.name_edt);
		phoneEdt = (EditText) findViewById(R.id.phone_edt);
		emailEdt = (EditText) findViewById(R.id.email_edt);
		xiangEdt = (EditText) findViewById(R.id.xiang_edt);
		// Used only to close the keyboard before the area picker opens.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
		user = MyApplication.getInstance().getUser_2();
		popW.getInstance(this);
		flag = getIntent().getIntExtra(FLAG, 0);
		if (flag == 1) {
			titleTxt.setText("添加收货地址");
			submit.setText("添加");
		} else if (flag == 2) {
			titleTxt.setText("修改收货地址");
			submit.setText("修改");
			// Read under the literal key "address", the same value as ADDRESS; setData
			// dereferences it, so the edit path needs it present.
			address = (Address) getIntent().getSerializableExtra("address");
			setData(address);
		}

		findViewById(R.id.address_txt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						popW.showPopw(view, new SelectAreaWheelPopWOnClick() {

							@Override
							public void sureOnClick(int area1, int area2,
									int area3, String addresStr1,
									String addresStr2, String addresStr3) {
								// Each of the three names is followed by a space, so the region
								// text ends in a space and joins the detail input on submit with
								// no separator added. setData splits on these same spaces.
								addressTx.setText(addresStr1 + " " + addresStr2
										+ " " + addresStr3 + " ");
							}

							@Override
							public void cancleOnClick() {
							}
						});
					}
				});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (verification()) {
					dialog = ProgressDialog.show(mContext, "", "加载中...",
							true, true);
					RequestParams params = new RequestParams();
					params.put("playerId", user.getPlayerId());
					params.put("telephone", phoneEdt.getText().toString()
							.trim());
					// emailEdt holds the six-character postal code, sent as codeAddress.
					params.put("codeAddress", emailEdt.getText().toString()
							.trim());
					params.put("username", nameEdt.getText().toString().trim());
					// Example: region "P C D " and detail "Road 5" give "P C D Road 5".
					params.put("address", addressTx.getText().toString()
							+ xiangEdt.getText().toString().trim());// 详细地址

					// Only flags 1 and 2 post a request, and the edit path also needs the address
					// loaded in initView for its id.
					if (flag == 1) {
						// 如果是添加地址
						HttpUtil.post(mContext, ActionURL.ADDADDRESS, params,
								new AddressHandler());
					} else if (flag == 2) {
						params.put("addressId", address.getId());
						HttpUtil.post(mContext, ActionURL.UPDATEADDRESS,
								params, new AddressHandler());
					}

				}

			}
		});
	}

	private void setData(Address address) {
		nameEdt.setText(address.getReceivingName());
		phoneEdt.setText(address.getTelephone());
		emailEdt.setText(address.getCodeAddress());
		// Splits on runs of whitespace into at most four parts, so spaces inside the detail
		// survive: "P C D Road 5" gives P, C, D and "Road 5". An address with fewer parts puts its
		// last part in the detail input and fewer names in the region text.
		String[] str = address.getAddress().split("\\s+", 4);
		StringBuffer buffer = new StringBuffer();
		// Every part but the last is rejoined with a trailing space each, matching the format the
		// picker writes.
		for (int i = 0; i < str.length - 1; i++) {
			buffer.append(str[i] + " ");
		}
		addressTx.setText(buffer.toString());
		xiangEdt.setText(str[str.length - 1]);
	}

	/**
	 * 内部类
	 */
	private class AddressHandler extends TextHttpResponseHandler {

		/**
		 * Dismisses the progress dialog opened by the submit listener; it runs after both success
		 * and failure.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (statusCode == 200) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.optInt("status");
					String errMsg = jsonObject.optString("errMsg");
					// Status 0 means saved; the flag only picks the toast text before the result
					// is set and the screen closes.
					if (status == 0) {
						if (flag == 1) {
							showToast("添加成功");
						} else if (flag == 2) {
							showToast("修改成功");
						}
						setResult(RESULT_OK);
						finish();
					} else {
						showToast(errMsg);
					}
				} catch (Exception e) {
					// An unparsable reply is only logged, and the screen stays open.
					MyLog.e(e.getMessage());
				}
			} else {
				showToast("网络请求失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response,
				Throwable error) {
			if (flag == 1) {
				showToast("添加失败");
			} else if (flag == 2) {
				showToast("修改失败");
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows one toast. The order is: name
	 * present, phone present and passing StringUtils.isMobile, postal code present and exactly six
	 * characters, region chosen, and detail present.
	 */
	private boolean verification() {
		if (TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
			showToast("收货人姓名不能为空");
			return false;
		} else if (TextUtils.isEmpty(phoneEdt.getText().toString().trim())) {
			showToast("收货人手机号码不能为空");
			return false;
		} else if (!StringUtils.isMobile(phoneEdt.getText().toString().trim())) {
			showToast("请输入正确的手机号码");
			return false;
		} else if (TextUtils.isEmpty(emailEdt.getText().toString().trim())) {
			showToast("邮政编码不能为空");
			return false;
		} else if (emailEdt.getText().toString().trim().length() != 6) {
			showToast("邮政编码必须是6位");
			return false;
		} else if (TextUtils.isEmpty(addressTx.getText().toString().trim())) {
			showToast("请选择省、市、区");
			return false;
		} else if (TextUtils.isEmpty(xiangEdt.getText().toString().trim())) {
			showToast("详细地址不能为空");
			return false;
		}
		return true;
	}
}
