/*
 * Collects free-text feedback and posts it to the feedback endpoint. onCreate caches the
 * application singleton and wires the submit button. The click handler checks that the text is
 * non-empty, under 500 characters and that a user is logged in before calling CommitFeedback. That
 * method opens a progress dialog and sends playerId and content. Its response handler closes the
 * dialog in onFinish and maps the server status to a thank-you dialog or an error toast.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class FeedbackActivity extends BaseActivity {
	private EditText content;
	private Button submitBtn;
	private ProgressDialog dialog;
	private MyApplication appInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		appInstance = MyApplication.getInstance();
		initView();
	}

	public void initView() {
		content = (EditText) findViewById(R.id.about_us_feedback_content);
		submitBtn = (Button) findViewById(R.id.about_us_feedback_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String c = content.getText().toString();
				if (!TextUtils.isEmpty(c)) {
					// Strictly under 500: a 499-character text is sent, a 500-character one is
					// rejected.
					if (c.length() < 500) {
						// Login is checked only after the text passes, so an empty or overlong
						// text shows its own message first.
						if (appInstance.getUser_2() == null) {
							Toast.makeText(mContext, "请先登录！", Toast.LENGTH_LONG)
									.show();
						} else {
							CommitFeedback();
						}

					} else {
						Toast.makeText(mContext, "亲，意见反馈内容在500字以内",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mContext, "亲，提交的内容不能为空！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void CommitFeedback() {
		// Indeterminate and cancelable; the field must be set before the request is posted because
		// onFinish dismisses it through this field.
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		User user = appInstance.getUser_2();
		// The click handler only calls this with a user set; with none, the request would go out
		// without playerId.
		if (user != null) {
			params.put("playerId", user.getPlayerId());
		}
		// Reads the field again rather than reusing the checked string, so it sends whatever the
		// box holds now.
		params.put("content", content.getText().toString());
		HttpUtil.post(mContext, ActionURL.FEEDBACK_ADD, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so this is the single
						// place the progress dialog is closed.
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								int status = jsonObject.optInt("status");
								// Status 0 means accepted, and a missing status also reads as 0
								// through optInt; -1 shows the system-error string resource; any
								// other value shows a generic failure toast.
								switch (status) {
								case 0:
									new AlertDialog.Builder(mContext)
											.setTitle("反馈成功")
											.setMessage(
													"感谢大家的每一份用心的建议，我们会不断改进不断完善，谢谢！")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// The feedback screen closes only once the user
															// acknowledges the dialog.
															finish();
														}
													}).show();

									break;
								case -1:
									Toast.makeText(mContext,
											R.string.system_error,
											Toast.LENGTH_LONG).show();
									break;
								default:
									Toast.makeText(mContext, "提交失败",
											Toast.LENGTH_SHORT).show();
									break;
								}

							} catch (Exception e) {
								// A body that is not JSON is only logged, and the user sees no
								// message.
								MyLog.e(e.getMessage());
							}

						} else {
							showToast("网络请求失败");
						}
					}
				});
	}
}
