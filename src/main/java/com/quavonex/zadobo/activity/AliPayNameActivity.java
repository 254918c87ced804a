/*
 * Lets the player save an Alipay account, with the field pre-filled from the cached user. Saving a
 * non-empty trimmed entry goes through submitTake. Without a payment password, submitTake opens
 * SetCradPassWordActivity; otherwise PayDialog asks for the password, and the account is posted
 * with the player id and the password's MD5. payByTake handles the reply, and on status 0 it
 * writes the account into the cached user and closes with RESULT_OK.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.PayDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class AliPayNameActivity extends BaseActivity {

	private EditText aliPayNameEdt;
	/**
	 * Application singleton; both the user read and the later write-back go through it.
	 */
	private MyApplication instance;
	private User user;
	private ProgressDialog dialog;
	/**
	 * Trimmed entry captured on save, reused by the request and by the cached-user update.
	 */
	String aliPayName;
	PayDialog payDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		instance = MyApplication.getInstance();
		user = instance.getUser_2();
		aliPayNameEdt = (EditText) findViewById(R.id.edt_nickname);
		if (user != null)
			aliPayNameEdt.setText(user.getZfbNumber());
		findViewById(R.id.save).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {
						aliPayName = aliPayNameEdt.getText().toString().trim();
						if (!TextUtils.isEmpty(aliPayName)) {
							submitTake();
						} else {
							showToast("请输入支付宝账号");
						}
					}
				});
	}

	private void submitTake() {
		// 支付密码可能刚在 SetCradPassWordActivity 设好：重读用户
		user = instance.getUser_2();
		// A value of 0 opens the password setup screen instead of asking for a password, and the
		// user must tap save again afterwards.
		if (user.getIsPaymentCode() == 0) {
			startActivity(new Intent(mContext, SetCradPassWordActivity.class));
		} else {
			payDialog = new PayDialog(mContext, new PayDialog.CallBack() {

				@Override
				public void finish(String pwd) {
					dialog = ProgressDialog.show(mContext, "", "加载中...", true,
							true);
					RequestParams params = new RequestParams();
					params.put("playerId", user.getPlayerId());
					params.put("code", aliPayName);
					// The password entered in PayDialog is sent only as its MD5 hash.
					params.put("payPassword", MD5Util.getMD5(pwd));
					HttpUtil.post(mContext, ActionURL.ALIPAY, params,
							new payByTake());
					// Closes the password dialog at once; the progress dialog stays until
					// payByTake.onFinish.
					payDialog.dismiss();
				}
			});
			payDialog.show();
		}
	}

	class payByTake extends TextHttpResponseHandler {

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
					if (status == 0) {
						Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG)
								.show();
						// Fetches the user again rather than using the field, updates the account,
						// and stores the user back through setUser.
						User currentUser = instance.getUser_2();
						currentUser.setZfbNumber(aliPayName);
						instance.setUser(currentUser);
						setResult(RESULT_OK);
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

		@Override
		public void onFailure(int statusCode, Header[] headers, String response,
				Throwable error) {

			showToast("请求失败");
		}
	}

}
