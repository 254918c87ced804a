/*
 * Lets the user change their nickname. The field starts with the current nick. Save trims the
 * input, checks that it is non-empty and at most 10 characters, then posts playerId and nick
 * behind a progress dialog. A status 0 reply stores the new nick on the application's user and
 * closes the screen; any other outcome shows a toast and keeps the screen open. Save does nothing
 * when there is no user.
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
import com.quavonex.zadobo.util.MyLog;

import org.apache.http.Header;
import org.json.JSONObject;

public class NickNameActivity extends BaseActivity {
	private MyApplication instance;
	private User user;

	private EditText nickNameEdt;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick);
		instance = MyApplication.getInstance();
		user = instance.getUser_2();
		nickNameEdt = (EditText) findViewById(R.id.edt_nickname);
		if (user != null) {
			nickNameEdt.setText(user.getNick());
			// Places the cursor after the pre-filled nick.
			nickNameEdt.setSelection(user.getNick().length());
		}

		findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (user != null) {
							final String nickName = nickNameEdt.getText().toString().trim();
							if (!TextUtils.isEmpty(nickName)) {
								// length() counts UTF-16 chars, so ten Chinese characters pass
								// this check.
								if (nickName.length() <= 10) {
									dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
									RequestParams params = new RequestParams();
									params.put("playerId", user.getPlayerId());
									params.put("nick", nickName);
									HttpUtil.post(mContext, ActionURL.EDIT_NICKNAME, params, new TextHttpResponseHandler() {
										@Override
										public void onFinish() {
											super.onFinish();
											// Runs after either success or failure, so the dialog
											// closes in both cases.
											dialog.dismiss();
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
											Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
										}

										@Override
										public void onSuccess(int statusCode, Header[] headers, String responseString) {
											if (statusCode == 200) {
												try {
													JSONObject object = new JSONObject(responseString);
													int status = object.optInt("status");
													String errMsg = object.optString("errMsg");
													if (status == 0) {
														Toast.makeText(mContext,
																"修改成功",
																Toast.LENGTH_LONG)
																.show();
														// Takes the user from the application again and
														// writes it back with setUser, so the new nick is
														// stored there and not only in this screen's field.
														User currentUser = instance.getUser_2();
														currentUser.setNick(nickName);
														instance.setUser(currentUser);
														// The screen closes only after the server confirms
														// the change.
														finish();
													} else {
														showToast(errMsg);
													}
												} catch (Exception e) {
													MyLog.e(e.getMessage());
													showToast("修改失败");
												}
											} else {
												showToast("网络请求失败");
											}
										}
									});
								} else {
									Toast.makeText(mContext,"昵称的长度不能大于10个字节",Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext,"请输入昵称",Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
}
