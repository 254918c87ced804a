/*
 * Verifies the logged-in user's phone with an SMS code before opening SetCradPassWordActivity.
 * Tapping the get-code text opens ImgCodeDialog, and its image code and id are posted to
 * CHECK_PHONE1. On success, count() starts a 60-second Timer whose ticks reach the main-thread
 * handler, which updates the countdown and then restores the resend link. Tapping submit checks
 * that the SMS code is non-empty and posts it with playerId to VERIFICATION; success opens the
 * password screen and closes this one. Both requests share the progress dialog field, and each
 * handler dismisses it in onFinish.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.dialog.ImgCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForGetCradPassActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView phoneTxt;
	private EditText codeEdt;
	private TextView countTxt;
	private TextView getCodeTxt;
	private String phone;
	private User user;
	private String code;
	private Timer timer;
	ProgressDialog dialog;
	/**
	 * Created in a field initializer, so it binds to the main thread's looper; ticks sent from the
	 * Timer thread are handled here, where touching views is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the remaining seconds: 60 down to 1 update the label, and 0 ends
			// the countdown, shows the resend link and stops the timer.
			if (msg.what > 0) {
				countTxt.setText(msg.what + "秒后重发");
			} else {
				countTxt.setVisibility(View.GONE);
				getCodeTxt.setText("重新发送");
				getCodeTxt.setVisibility(View.VISIBLE);
				timer.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_crad_pass);
		initViews();
	}

	private void initViews() {
		user = MyApplication.getInstance().getUser_2();
		phoneTxt = (TextView) findViewById(R.id.phone_edt);
		codeEdt = (EditText) findViewById(R.id.code_edt);
		getCodeTxt = (TextView) findViewById(R.id.get_code_txt);
		getCodeTxt.setOnClickListener(this);
		countTxt = (TextView) findViewById(R.id.count_txt);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		// The phone shown comes from the stored user rather than from input.
		phone = user.getTelephone();
		phoneTxt.setText(phone);
	}

	private void submit() {
		if (verify()) {
			// Each request overwrites this field, and each handler dismisses whatever dialog the
			// field holds when it finishes.
			dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
			RequestParams params = new RequestParams();
			params.put("playerId", user.getPlayerId());
			params.put("code", code);
			HttpUtil.post(mContext, ActionURL.VERIFICATION, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
							dialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(mContext, "验证失败", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							if (statusCode == 200) {
								try {
									JSONObject jsonObject = new JSONObject(
											responseString);
									int status = jsonObject.optInt("status");
									String errMsg = jsonObject
											.optString("errMsg");
									// Any non-zero status is a rejection; an empty errMsg falls
									// back to a generic verification-failed toast.
									if (status != 0) {
										if (TextUtils.isEmpty(errMsg)) {
											errMsg = "验证失败";
										}
										Toast.makeText(mContext, errMsg,
												Toast.LENGTH_LONG).show();
										return;
									}
									startActivity(new Intent(mContext,
											SetCradPassWordActivity.class));
									finish();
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

	public boolean verify() {
		// Stores the trimmed code in the field that submit() then sends, so verify must run before
		// the params are built.
		code = codeEdt.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void getCode(String imgId, String imgCode) {
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		params.put("playerId", user.getPlayerId());
		params.put("imgId", imgId);
		params.put("imgCode", imgCode);
		HttpUtil.post(this, ActionURL.CHECK_PHONE1, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(mContext, "发送失败", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								int status = jsonObject.optInt("status");
								String errMsg = jsonObject.optString("errMsg");
								// Only status 0 starts the countdown; on rejection the get-code
								// link stays visible so the user can try again.
								if (status != 0) {
									if (TextUtils.isEmpty(errMsg)) {
										errMsg = "发送短信失败";
									}
									showToast(errMsg);
								} else {
									showToast("已发送");
									count();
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

	public void count() {
		countTxt.setVisibility(View.VISIBLE);
		getCodeTxt.setVisibility(View.GONE);
		// The get-code link is hidden while counting, so the previous Timer has normally been
		// cancelled at 0 before a new one starts.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			int seconds = 60;

			@Override
			public void run() {
				Message msg = new Message();
				// Post-decrement sends 60 first; with no delay and a 1000 ms period, 0 arrives
				// about 60 seconds later, after 61 messages in total.
				msg.what = seconds--;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks and drops queued messages so they do not update views of a destroyed
		// screen.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code_txt:
			showImgCode();
			break;
		case R.id.submit_btn:
			submit();
			break;
		default:
			break;
		}
	}

	private void showImgCode() {
		final ImgCodeDialog codeDialog = new ImgCodeDialog(mContext);
		codeDialog.setPositiveButton("",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String imgCode = codeDialog.messageTxt.getText()
								.toString();
						String imgId = codeDialog.getImgId();
						// The dialog stays open when the image code is empty, so the user can type
						// it without reopening.
						if (!TextUtils.isEmpty(imgCode)) {
							getCode(imgId, imgCode);
							codeDialog.dismiss();
						} else {
							showToast("请输入图片验证码");
						}
					}

				}).setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
		// Let the dialog's input field take focus and show the soft keyboard
		codeDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		codeDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
