/*
 * Changes the signed-in user's login password. verification checks the three fields and stores the
 * old and new text, then confirm posts the player id with the MD5 hashes of both. On status 0 the
 * handler sets result code UPDATE_PASSWORD and finishes, so the calling screen can tell the change
 * went through.
 */
package com.quavonex.zadobo.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.MD5Util;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/***
 * 修改密码
 * 
 */
public class UpdatePasswordActivity extends BaseActivity {
	private EditText oldPwd, newPwd, repeatPwd;
	private String oldpwd, newpwd;
	/**
	 * Result code passed to setResult after a successful change.
	 */
	public static final int UPDATE_PASSWORD = 102;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication instance = MyApplication.getInstance();
		user = instance.getUser_2();
		setContentView(R.layout.activity_updatepassword);
		initView();
	}

	public void initView() {
		oldPwd = (EditText) findViewById(R.id.oldPwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		repeatPwd = (EditText) findViewById(R.id.repeatPwd);
	}

	/**
	 * Returns the first failing message in this order: empty old, empty new, empty repeat, new
	 * shorter than six characters, new equal to old, then repeat differing from new. A single
	 * space means every check passed; for example, old "abc123" with new "abc123" gives the
	 * same-password message.
	 */
	public String verification() {
		oldpwd = oldPwd.getText().toString().trim();
		newpwd = newPwd.getText().toString().trim();
		String repeat = repeatPwd.getText().toString().trim();
		return TextUtils.isEmpty(oldpwd) ? "原密码不能为空" : TextUtils.isEmpty(newpwd) ? "新密码不能为空"
				: TextUtils.isEmpty(repeat) ? "重复密码不能为空" : newpwd.length() < 6 ? "新密码长度必须大于等于6位"
						: oldpwd.equals(newpwd) ? "原密码和新密码不能一致" : !newpwd.equals(repeat) ? "新密码和重复密码不一致"
								: " ";
	}

	public void confirm(View view) {
		String str = verification();
		// The single space is the pass marker, so every failure message must differ from it;
		// oldpwd and newpwd hold the trimmed text verification just stored.
		if (" ".equals(str)) {// 验证通过
			HashMap<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("playerId", user.getPlayerId());
			requestMap.put("oldPwd", MD5Util.getMD5(oldpwd));
			requestMap.put("newPwd", MD5Util.getMD5(newpwd));
			HttpUtil.post(mContext, ActionURL.APP_MODIFY_PASSWORD, requestMap, new UpdatePasswordHandler(), "正在修改中...");
		} else {
			Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
		}
	}

	private class UpdatePasswordHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject obj = new JSONObject(content);
			int status = obj.optInt("status");
			String errmsg = obj.optString("errMsg");
			switch (status) {
			case 0:
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				setResult(UPDATE_PASSWORD);
				finish();
				break;

			default:
				// Any non-zero status shows the server's errMsg, which may be empty if the reply
				// has none.
				Toast.makeText(mContext, errmsg, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// Falls back to its own message only when HttpUtil has not already shown one for this
			// error.
			boolean hasShowTimeOutError = HttpUtil.hasShowErrorToast(error);
			if (!hasShowTimeOutError) {
				Toast.makeText(mContext, "修改密码失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
