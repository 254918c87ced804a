/*
 * Shows the signed-in user's account details and lets them change nickname and avatar. onCreate
 * binds views and fills them from the user held by MyApplication. updateNick and updatePic open
 * other screens with request codes 100 and 13. onActivityResult either refreshes the shown
 * nickname or passes the cropped photo path to loadPicture. loadPicture uploads the photo, then on
 * success shows the local file and stores the returned URL back into MyApplication's user.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.quavonex.zadobo.widget.CircleImageView;
import com.quavonex.zadobo.widget.photopick.ImageInfo;
import com.quavonex.zadobo.widget.photopick.ImageLoad;
import com.quavonex.zadobo.widget.photopick.PhotoPickActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountSettingsActivity extends BaseActivity {
	private MyApplication appInstance;
	ProgressDialog dialog;
	private TextView tvAccount;
	private TextView tvName;
	private TextView tvTelphone;

	private CircleImageView tou_img;
	/**
	 * Replaced in onCreate by the application's user, which may be null; a null user skips all
	 * display and nickname refresh.
	 */
	private User user = new User();
	/**
	 * Nickname request code; the photo picker uses the literal 13, so the two must stay distinct.
	 */
	private static final int REQUEST = 100;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTelphone = (TextView) findViewById(R.id.tv_telphone);
		tou_img=(CircleImageView) findViewById(R.id.tou_img);
		appInstance = MyApplication.getInstance();
		// setViewData fetches the user again, so this value is immediately overwritten.
		user=appInstance.getUser_2();
		setViewData();		
	}

	/**
	 * Does nothing when there is no user, leaving layout defaults. An empty username or phone
	 * shows the placeholder text, and a null nick shows blank.
	 */
	private void setViewData() {
		user = MyApplication.getInstance().getUser_2();
		if (user != null) {
			tvName.setText(user.getNick() == null ? "" : user.getNick());
			tvAccount.setText(TextUtils.isEmpty(user.getUsername()) ? "暂无"
						: user.getUsername());

			tvTelphone.setText(TextUtils.isEmpty(user.getTelephone()) ? "暂无"
					: user.getTelephone());
			// The stored avatar URL is relative and is appended to the image base URL; the default
			// avatar shows while loading and on error.
			Picasso.with(mContext).load(ActionURL.URL_IMAGE + user.getAvatarUrl())
			.placeholder(R.mipmap.img_default_avatar)
			.error(R.mipmap.img_default_avatar).into(tou_img);
		}
	}

	// 修改昵称
	public void updateNick(View v) {
		Intent intent = new Intent(mContext, NickNameActivity.class);
		startActivityForResult(intent, REQUEST);
	}

	/**
	 * 照片上传
	 */
	public void updatePic(View v) {
		// The picked and cropped result returns through onActivityResult under request code 13,
		// with the file path in the "cropPhoto" extra.
		Intent intent = new Intent(this, PhotoPickActivity.class);
		intent.putExtra("EXTRA_MODE", 11);
		intent.putExtra("EXTRA_MAX", 6);
		intent.putExtra("WIDTH_FLAG", 200);
	    intent.putExtra("HEIGHT_FLAG", 200);	 
		startActivityForResult(intent, 13);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reads the field rather than re-fetching from MyApplication, so the name changes only if
		// that same object was updated.
		if (requestCode == REQUEST && user != null) {
			tvName.setText(user.getNick() == null ? "" : user.getNick());
		}
		
		if (requestCode == 13
				&& resultCode == RESULT_OK) {
			// On RESULT_OK the result intent is expected to carry extras with the path.
			String cropPhoto = data.getExtras().getString("cropPhoto");
			
			loadPicture(cropPhoto);
		}
	}
	
	private void loadPicture(final String path)
	{
		// A missing or zero-length file is rejected before any dialog or request.
		File portrait = new File(path);
		if (!portrait.exists() || portrait.length() <= 0) {
			Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
			return;
		}
		try {	

			dialog = ProgressDialog.show(this, "", "图片上传中,请稍后...", true, true);
			RequestParams params = new RequestParams();
			// The file is sent as a multipart part named "portrait" alongside the player id.
			params.put("playerId", user.getPlayerId());
			params.put("portrait", portrait);
			HttpUtil.post(mContext, ActionURL.AVATAR, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							if (statusCode == 200) {
								try {
									JSONObject object;
									object = new JSONObject(responseString);
									// optInt returns 0 when "status" is absent, so a reply without
									// it takes the success branch.
									int status = object.optInt("status");
									String errmsg = object.optString("errMsg");
									if (status == 0) {
										Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
										JSONObject rowsJson;
										// getJSONObject throws if "result" is missing; the catch
										// below logs it after the success toast has already shown.
										rowsJson = object
												.getJSONObject("result");									
										 String avatar=rowsJson.optString("url");
										  String loadPath = ImageInfo.pathAddPreFix(path);
										  int indexFile=loadPath.indexOf("file://")+7;
										  loadPath=loadPath.substring(indexFile);
										  // Displays the local cropped file at the view's current
										  // size instead of downloading the new URL.
										  ImageLoad.getInstance().load(loadPath,tou_img,tou_img.getWidth(),tou_img.getHeight());
										  // Writes the new URL into the shared user so other
										  // screens read it from MyApplication.
										  user = MyApplication.getInstance().getUser_2();
										  user.setAvatarUrl(avatar); 
										  MyApplication.getInstance().setUser(user);
									} else {
										Toast.makeText(mContext, errmsg,Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									MyLog.e(e.getMessage());
								}

							} else {
								Toast.makeText(mContext, "网络请求失败",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.makeText(mContext, "上传失败",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFinish() {
							// onFinish follows both success and failure, so the dialog closes
							// either way.
							super.onFinish();
							dialog.dismiss();
						}
					});
		} catch (Exception e) {
			MyLog.e(e.getMessage());
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
		}	
	}

	@Override
	protected void  onResume() {
		super.onResume();
	}
}
