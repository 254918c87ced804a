/*
 * Drives the version-update prompt. The one-argument constructor sets check, so show() first sends
 * the installed versionCode to the server and fills content, appURL, code and forced from the
 * reply before prompting. The five-argument constructor prompts straight away. Choosing update
 * opens the blocking DownloadDialog for forced versions and otherwise starts DownloadService; each
 * path first sets its static URL. Ignoring a version stores its code as a true preference flag.
 */
package com.quavonex.zadobo.settings.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.http.LoadingDialog;
import com.quavonex.zadobo.view.dialog.CustomDialog1;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 版本更新提示。UpdateDialog(Context)：手动检查更新，有新版时提示，否则提示已是最新；
 * 另一构造直接提示给定的新版本。立即更新：强制更新用下载框，否则后台下载；忽略此版本：记下版本号不再自动提示
 */
public class UpdateDialog {

	public static final String UPDATE_URL = ActionURL.VERSION_UPDATE;

	private Context context;
	/**
	 * True only for the checking constructor, and decides which path show() takes.
	 */
	private boolean check;
	private String content, appURL;
	private int code;
	private boolean forced;

	public UpdateDialog(Context context) {
		this.context = context;
		this.check = true;
	}

	public UpdateDialog(Context context, String content, String appURL, int code, boolean forced) {
		this.context = context;
		this.content = content;
		this.appURL = appURL;
		this.code = code;
		this.forced = forced;
	}

	public void show() {
		if (check) {
			checkUpdate();
		} else {
			showUpdate();
		}
	}

	private void checkUpdate() {
		int versionCode;
		try {
			// If the app's own package info cannot be read, nothing is requested and no message is
			// shown.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("code", versionCode + "");
		params.put("type", 1);
		final LoadingDialog loading = new LoadingDialog(context, "正在检查更新...");
		loading.show();
		HttpUtil.get(context, UPDATE_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Both callbacks dismiss the loading dialog before doing anything else.
				loading.dismiss();
				try {
					JSONObject jObject = new JSONObject(responseString);
					// A non-zero status is a server-side error, and its errMsg is shown as is.
					if (jObject.optInt("status") != 0) {
						Toast.makeText(context, jObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject result = jObject.optJSONObject("result");
					// A result with a version object means a newer version exists; without one,
					// the app is treated as up to date.
					if (result != null && result.has("version")) {
						JSONObject version = result.getJSONObject("version");
						// Turns literal backslash-n sequences from the server into real line
						// breaks.
						content = version.optString("content").replace("\\n", "\n");
						// getString throws if url is missing, which ends in the generic failure
						// toast below.
						appURL = version.getString("url");
						// Only isForce equal to 1 forces the update; a missing field reads as 0.
						forced = version.optInt("isForce") == 1;
						code = version.optInt("code");
						MyApplication.getInstance().setNewVersion(true);
						showUpdate();
					} else {
						MyApplication.getInstance().setNewVersion(false);
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "版本更新失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(context, "网络请求异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showUpdate() {
		CustomDialog1 dialog = new CustomDialog1(context, forced);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("软件更新")
				.setMsg(content)
				.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (forced) {
							// Must be set before show(), because DownloadDialog reads it in
							// onCreate.
							DownloadDialog.mDownloadURL = appURL;
							new DownloadDialog(context).show();
						} else {
							DownloadService.mDownloadURL = appURL;
							context.startService(new Intent(context, DownloadService.class));
							Toast.makeText(context, "正在后台下载APP,可在通知栏查看下载进度",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		// 强制更新时此按钮隐藏
		dialog.setPositiveButton("忽略此版本", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The key is the version code as text; for example, code 42 stores key "42" as
				// true.
				MyApplication.getInstance().getPreferencesConfig().setBool(code + "", true);
			}
		});
		dialog.show();
	}
}
