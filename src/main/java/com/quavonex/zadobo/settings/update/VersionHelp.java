/*
 * Asks the update server whether a newer build exists for the installed version code. When the
 * server offers one, it shows an update dialog. For a forced update, the dialog's button opens a
 * foreground download dialog; otherwise it starts a background download service. checkUpdate turns
 * the reply into the forced flag, the message and the download URL, then calls update. The forced
 * flag is kept in a field, so the dialog built in update and its click listener both read the
 * value from the last reply. A status-0 reply also records the check time through VersionUpdate
 * and sets the application's new-version flag.
 */
package com.quavonex.zadobo.settings.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.dialog.CustomDialog1;

import java.util.HashMap;

import org.json.JSONObject;

public class VersionHelp {
	public static final String UPDATE_URL = ActionURL.VERSION_UPDATE;
	/**
	 * Set from the reply's isForce field. Only 1 means forced; any other value, or a missing field
	 * (optInt gives 0), means optional.
	 */
	private boolean mForcedUpdate = false;
	private String mMessage, mAppURL;
	private int mCode;
	private Context context;

	public VersionHelp(Context context) {
		this.context = context;
	}
	
	/**
	 * Queries the server while no download URL is held; otherwise it reopens the dialog from the
	 * stored message, URL and code.
	 */
	public void check(){
		if (TextUtils.isEmpty(mAppURL))
			checkUpdate();
		else
			update(mMessage, mAppURL, mCode);
	}

	private void checkUpdate() {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int versionCode = pi.versionCode;
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The version code is sent as a string, so versionCode 25 becomes "25"; type is sent
			// as the integer 1.
			params.put("code", versionCode + "");
			params.put("type", 1);

			HttpUtil.get(context, UPDATE_URL, params,
					new HttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							try {
								JSONObject jObject = new JSONObject(content);
								int status = jObject.optInt("status");
								// Status 0 is success, -1 shows the system error text and any
								// other value shows the generic failure toast. optInt gives 0 when
								// status is missing, so such a reply is treated as success.
								if (status == 0) {
									// getJSONObject throws when result is missing, which lands in
									// the catch below and shows the failure toast.
									JSONObject result = jObject
											.getJSONObject("result");
									if (result.has("version")) {
										JSONObject version = result
												.getJSONObject("version");
										// The server text may contain a backslash followed by n as
										// two literal characters. Each such pair becomes a real
										// line break before the text reaches the dialog.
										String updateContent = version
												.optString("content").replace(
														"\\n", "\n");
										// getString throws if url is absent, so a version without
										// a URL ends in the failure toast and no dialog appears.
										String appURL = version
												.getString("url");
										int isForce = version
												.optInt("isForce");
										mForcedUpdate = isForce == 1 ? true
												: false;
										final int code = version
												.optInt("code");
										update(updateContent, appURL, code);
										MyApplication.getInstance().setNewVersion(true);
									} else {
										MyApplication.getInstance().setNewVersion(false);
									}
									// Runs after both branches of status 0, so a reply without a
									// version still counts as a completed check.
									VersionUpdate.saveUpdateTime(context);
								} else if (status == -1) {
									Toast.makeText(context, R.string.system_error,
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(context, "版本更新失败",
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(context, "版本更新失败",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// The generic network message appears only when hasShowErrorToast
							// returns false for this error.
							if (!HttpUtil.hasShowErrorToast(error)) {
								Toast.makeText(context,
										"网络请求异常，请稍后再试", Toast.LENGTH_LONG)
										.show();
							}
						}
					});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the update dialog: the negative button is the upgrade action and the positive one has
	 * no listener. The code parameter is not read here. mForcedUpdate is read again at click time,
	 * so it reflects the last parsed reply.
	 */
	protected void update(String body, final String appURL, final int code) {
		CustomDialog1 dialog = new CustomDialog1(context, mForcedUpdate);
		dialog.setCanceledOnTouchOutside(false);// 点击外部区域不关闭
		dialog.setTitle("软件更新")
				.setMsg(body)
				.setNegativeButton("完美升级", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mForcedUpdate) {
							// The URL goes through a static field rather than the Intent, so it is
							// assigned before the dialog or service is created.
							DownloadDialog.mDownloadURL = appURL;
							DownloadDialog d = new DownloadDialog(context);
							d.setCanceledOnTouchOutside(false);
							d.show();
						} else {
							DownloadService.mDownloadURL = appURL;
							context.startService(new Intent(context,
									DownloadService.class));
							Toast.makeText(context, "正在后台下载APP,可在通知栏查看下载进度",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		dialog.setPositiveButton("稍后再说", null);
		dialog.show();
	}

}
