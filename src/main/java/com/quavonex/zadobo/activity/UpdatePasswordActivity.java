/*
 * Validates the old, new and repeated passwords typed into three fields, then posts the current
 * user's player id and both passwords as MD5 digests to the modify-password endpoint.
 * `verification()` must run first, because it fills the `oldpwd`/`newpwd` fields that `confirm()`
 * then hashes. A reply whose JSON `status` is 0 sets result code `UPDATE_PASSWORD` and closes the
 * activity; any other reply only shows a toast.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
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

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity{

	/**
	 * Result code handed back to the caller through setResult after a successful change.
	 */
	public static final int UPDATE_PASSWORD =102;
    private EditText oldPwd,newPwd,repeatPwd;
	private String oldpwd,newpwd;
	private User user;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user=MyApplication.getInstance().getUser_2();
		setContentView(R.layout.activity_updatepassword);
		initView();
	}
	
	public void initView(){
		oldPwd=(EditText) findViewById(R.id.oldPwd);
		newPwd=(EditText) findViewById(R.id.newPwd);
		repeatPwd=(EditText) findViewById(R.id.repeatPwd);
	}
	
	/**
	 * Returns the first failing rule's message, or a single space on success; the checks run in
	 * order: each field non-empty, new length at least 6, new differs from old, new equals repeat.
	 * Example: old "abc123", new "abc12", repeat "xyz" fails the length check, so the mismatch
	 * message is never reached.
	 */
	public String verification() {
		oldpwd = oldPwd.getText().toString().trim();
		newpwd = newPwd.getText().toString().trim();
		String repeatpwd = repeatPwd.getText().toString().trim();

		if (TextUtils.isEmpty(oldpwd)) {
			return "原密码不能为空";
		}
		if (TextUtils.isEmpty(newpwd)) {
			return "新密码不能为空";
		}
		if (TextUtils.isEmpty(repeatpwd)) {
			return "重复密码不能为空";
		}
		if (newpwd.length()<6) {
			return "新密码长度必须大于等于6位";
		}
		if (oldpwd.equals(newpwd)) {
			return "原密码和新密码不能一致";
		}
		if (!newpwd.equals(repeatpwd)) {
			return "新密码和重复密码不一致";
		}
		// The single space is the success marker that confirm() compares against exactly.
		return " ";
	}
	
	public void confirm(View view) {
		String result = verification();
		if (" ".equals(result)) {
			// The dialog is cancelable and is dismissed in onFinish whatever the outcome.
			dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
			RequestParams params=new RequestParams();
			params.put("playerId", user.getPlayerId());
			params.put("oldPwd", MD5Util.getMD5(oldpwd));
			params.put("newPwd", MD5Util.getMD5(newpwd));
			HttpUtil.post(mContext, ActionURL.APP_MODIFY_PASSWORD, params, new TextHttpResponseHandler() {
				
				@Override
				public void onFinish() {
					super.onFinish();
					dialog.dismiss();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(mContext, "修改密码失败", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// A non-200 code reaching onSuccess still counts as a failed request.
					if (statusCode == 200) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							int status = jsonObject.optInt("status");
							String errMsg = jsonObject.optString("errMsg");
							if (status != 0) {
								Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
								// Only a zero status reaches here, so the caller receives
								// UPDATE_PASSWORD only after the server accepts the change.
								UpdatePasswordActivity.this.setResult(UPDATE_PASSWORD);
								UpdatePasswordActivity.this.finish();
							}
						} catch (Exception e) {
							// A malformed reply is only logged; the user sees no message, though
							// onFinish still dismisses the dialog.
							MyLog.e(e.getMessage());
						}
					} else {
						showToast("网络请求失败");
					}
				}
			});
		} else {
			Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
		}
	}
	
}
