/*
 * Edits the cached user's nickname: the field is prefilled, and on save the trimmed text must be
 * non-empty and at most 10 characters before playerId and nick are posted. Server status 0 writes
 * the new nickname into the application's user and closes the screen; each other known code shows
 * its own toast, and unknown codes show a generic failure. Saving does nothing while no user is
 * cached.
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
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改昵称
 *
 */
public class NickNameActivity extends BaseActivity {

	private MyApplication instance;
	private User user;
	private EditText nickNameEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);

		instance = MyApplication.getInstance();
		user = instance.getUser_2();

		nickNameEdt = (EditText) findViewById(R.id.edt_nickname);

		if (user != null) {
			nickNameEdt.setText(user.getNick());
			// Places the cursor after the existing nickname so typing appends to it.
			nickNameEdt.setSelection(user.getNick().length());
		}

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					String nickName = nickNameEdt.getText().toString().trim();
					if (TextUtils.isEmpty(nickName)) {
						Toast.makeText(mContext, "请输入昵称", Toast.LENGTH_SHORT)
								.show();
					} else {
						// length() counts UTF-16 characters, so the limit is 10 characters
						// whatever their encoded size; the server applies its own limit and
						// reports it as status -7.
						if (nickName.length() > 10) {
							Toast.makeText(mContext, "昵称的长度不能大于10个字节",
									Toast.LENGTH_SHORT).show();
						} else {
							HashMap<String, String> requestMap = new HashMap<String, String>();
							requestMap.put("playerId", user.getPlayerId());
							requestMap.put("nick", nickName);
							HttpUtil.post(mContext, ActionURL.EDIT_NICKNAME,
									requestMap, new SaveNickNameHandler(
											nickName), "正在修改");
						}
					}
				}
			}
		});
	}

	private class SaveNickNameHandler extends HttpResponseHandler {

		/**
		 * Holds the exact text that was sent, so success stores that value even if the field has
		 * changed since.
		 */
		private String nickName;

		public SaveNickNameHandler(String nickName) {
			this.nickName = nickName;
		}

		@Override
		public void onSuccess(String content) throws Exception {

			JSONObject jsonObject = new JSONObject(content);
			int status = jsonObject.optInt("status");
			switch (status) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG)
						.show();
				break;
			case -2:
				Toast.makeText(mContext, "没有该用户信息！", Toast.LENGTH_LONG)
						.show();
				break;
			case -3:
				Toast.makeText(mContext, "用户信息不能为空，请先登录！", Toast.LENGTH_LONG)
						.show();
				break;
			case 0: {
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				// Reads the user from the application again and stores it through setUser, so the
				// new nickname reaches every screen that reads it there.
				User user = instance.getUser_2();
				user.setNick(nickName);
				instance.setUser(user);
				// Only success closes the screen; every error code leaves it open so the user can
				// edit and retry.
				finish();

				break;
			}
			case -5:
				Toast.makeText(mContext, "该昵称已注册", Toast.LENGTH_SHORT).show();
				break;
			case -6:
				Toast.makeText(mContext, "昵称不能使用敏感词", Toast.LENGTH_SHORT)
						.show();
				break;
			case -7:
				Toast.makeText(mContext, "昵称的长度不能大于20个字节",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// The generic failure toast appears only when HttpUtil reports it has not already
			// shown one for this error.
			if (!HttpUtil.hasShowErrorToast(error))
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
		}
	}

}
