/*
 * Edits the user's email. The field is prefilled from the application's user, and saving posts the
 * player id and the email to the edit-user-info endpoint. A non-empty entry must pass
 * StringUtils.validateEmail first, while an empty one is sent as it is. On status 0 the reply is
 * passed to UserUtil and the screen closes. When this screen was started from
 * AccountSettingsActivity, that screen then redraws its fields.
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

/**
 * 修改邮箱界面
 *    
 */
public class EmailActivity extends BaseActivity {

	private MyApplication instance;
	private User user;
	private EditText emailEdt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		instance = MyApplication.getInstance();
		user = instance.getUser_2();
		emailEdt = (EditText) findViewById(R.id.edt_email);
		if(user != null){
			if(!TextUtils.isEmpty(user.getEmail())){
				emailEdt.setText(user.getEmail());
				// Places the cursor after the existing address so typing adds to its end.
				emailEdt.setSelection(user.getEmail().length());
			}else{
				emailEdt.setHint("请输入邮箱");
			}
		}
		findViewById(R.id.save_email).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no logged-in user, the button does nothing.
				if(user != null){
					String email = emailEdt.getText().toString();
					// An empty field skips validation and is submitted, so the stored email can be
					// cleared.
					if(!TextUtils.isEmpty(email)){
						if(StringUtils.validateEmail(email)){
							saveEmail(email);
						}else{
							Toast.makeText(mContext, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
						}
					}else{
						saveEmail(email);
					}
				}
			}
		});
	}
	
	public void saveEmail(String email){
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("userInfoId", user.getPlayerId());
		requestMap.put("email",email);
		HttpUtil.post(mContext, ActionURL.EDIT_USER_INFO, requestMap,
				new EditEmailHandler(), "正在提交");
	}
	
	private class EditEmailHandler extends HttpResponseHandler{

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject resultObject=new JSONObject(content);
			// -3 and -2 report missing user information, -1 a system error, and any unlisted
			// status a generic failure. Only status 0 closes the screen.
			int status = resultObject.optInt("status");
			switch (status) {

			case -3:// 用户信息不能为空，请先登录！
				Toast.makeText(mContext,"用户信息不能为空，请先登录！", Toast.LENGTH_LONG).show();
				break;
			case -2:// 没有该用户信息！
				Toast.makeText(mContext, "没有该用户信息！", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(mContext,R.string.system_error, Toast.LENGTH_LONG).show();
				break;
			case 0:// 修改成功
				Toast.makeText(mContext,"修改成功", Toast.LENGTH_LONG).show();
				UserUtil.parseUser(content);
				finish();
				break;
			default:
				Toast.makeText(mContext,"修改失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
		
		@Override
		public void onFailure(Throwable error) {
			// The fallback toast appears only when HttpUtil reports that no error toast has been
			// shown yet for this error.
			super.onFailure(error);
			if(!HttpUtil.hasShowErrorToast(error)){
				Toast.makeText(mContext, "修改邮箱失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
