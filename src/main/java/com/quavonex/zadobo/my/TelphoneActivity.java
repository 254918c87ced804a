/*
 * Edits the signed-in user's phone number. The field starts with the stored number, and the save
 * button posts the entered text under the player id once it passes the phone check.
 * UpdateTelphoneHandler maps the reply status to a message and, on status 0, re-parses the reply
 * as the user and closes the screen.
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
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class TelphoneActivity extends BaseActivity {
	private EditText telphoneEdt;
	private MyApplication instance;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telphone);
		instance = MyApplication.getInstance();
		// Read once here; when it is null the field starts empty and the save button does nothing.
		user = instance.getUser_2();
		telphoneEdt = (EditText) findViewById(R.id.edt_telphone);
		if (user != null) {
			telphoneEdt.setText(user.getTelephone());
		}
		findViewById(R.id.save_teiphone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					// The text is not trimmed, so any surrounding spaces reach StringUtils.isPhone
					// as typed.
					String telphone = telphoneEdt.getText().toString();
					if (StringUtils.isPhone(telphone) && !TextUtils.isEmpty(telphone)) {
						HashMap<String, String> requestMap = new HashMap<String, String>();
						// The server key userInfoId carries the player id.
						requestMap.put("userInfoId", user.getPlayerId());
						requestMap.put("telphone", telphone);
						HttpUtil.post(mContext, ActionURL.EDIT_USER_INFO, requestMap, new UpdateTelphoneHandler(),"正在提交");
					}else{
						Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	private class UpdateTelphoneHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject jObject = new JSONObject(content);
			int status = jObject.optInt("status");
			// Status 0 succeeds; -1, -2 and -3 each have a specific message, and other values show
			// a generic failure while keeping the screen open.
			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case -3:
				Toast.makeText(mContext, "用户信息不能为空，请先登录！", Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(mContext, "没有该用户信息！", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				//修改成功，重新解析用户数据
				UserUtil.parseUser(content);
				finish();
				break;
			default:
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// The fallback message is shown only when HttpUtil has not already reported this
			// error.
			boolean hasShowTimeOutError = HttpUtil.hasShowErrorToast(error);
			if (!hasShowTimeOutError) {
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
