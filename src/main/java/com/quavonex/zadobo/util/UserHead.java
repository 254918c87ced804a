/*
 * Lets the user replace their avatar by taking a photo or picking one from the gallery, cropping
 * it to a square and uploading it. imageChooseItem prepares file names and opens a two-button
 * dialog, and the host activity must pass its results to onActivityResult, which moves the flow on
 * by request code: a picked or captured image goes to the crop activity, and the crop result is
 * written to a file and posted. On a success response the new path is stored on the current user
 * and the image is downloaded in the background into the ImageView given to setAvatar(ImageView).
 */
package com.quavonex.zadobo.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.MyActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.dialog.AvatorDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class UserHead {
	/* 用于Activity通信 */
	private static final int REQUEST_CODE_SELECT_PIC = 4;// 选择相册中图片
	private static final int REQUEST_CODE_CAMERA = 5;// 调用系统拍照
	private static final int REQUEST_CODE_CUT_PIC = 6;// 切割
	/* 保存上传的头像的路径 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() +"/ZDBEAT/Portrait/";
	
	/* 底部弹出框 */
	AvatorDialog avatorDialog;
	/* 自定义图片 */
	private BitmapUtils mBitmapUtils;
	private ImageView avatar;
	protected Bitmap image;
	protected int mScreenWidth;
	/* 保存裁剪后图片的文件名 */
	private String protraitPath;
	/* 拍照照片的URI */
	private Uri origUri;
	/* 裁剪后图片的URI */
	private Uri cropUri;
	/* 封装了文件地址等 */
	private File protraitFile;
	private MyActivity activity;
	public PreferencesConfig preferencesConfig;

	public UserHead(MyActivity activity) {
		this.activity = activity;
		preferencesConfig = MyApplication.getInstance().getPreferencesConfig();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
	}

	public void imageChooseItem(View allview) {
		// init must run first so origUri and protraitFile name fresh files before either button
		// can start the camera or crop step.
		init();
		avatorDialog = new AvatorDialog(activity);
		avatorDialog.setTitle("选择照片");
		avatorDialog.setPositiveButton("拍 照",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 调用系统拍照
						startActionCamera(origUri);
						avatorDialog.dismiss();
					}
				});
		avatorDialog.setNegativeButton("从手机相册中选择",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 从手机相册中选择照片
						startActionPickCrop(cropUri);
						avatorDialog.dismiss();
					}
				});
		avatorDialog.show();
	}

	/* 初始化参数 */
	public void init() {

		// When external storage is not mounted only a toast is shown and initFile is skipped, so
		// origUri and protraitFile keep their earlier values, or null on first use.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			initFile();
		} else {
			Toast.makeText(activity, "无法保存上传的头像，请检查SD卡是否挂载",
					Toast.LENGTH_LONG).show();
		}
	}

	public void initFile() {
		// Both names share one yyyyMMddHHmmss timestamp, so the original and cropped files of one
		// attempt are paired; two attempts within the same second get the same names.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(new Date());
		String origFileName = "zdb_" + timeStamp + ".jpg";
		String cropFileName = "zdb_crop_" + timeStamp + ".jpg";

		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);
		origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
	}

	/* 从手机相册中选择 */
	private void startActionPickCrop(Uri output) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PIC);
	}

	/* 调用系统相机 */
	private void startActionCamera(Uri output) {
		// The camera writes the full photo to the given URI instead of returning it, which is why
		// the camera branch of onActivityResult crops origUri rather than reading the result
		// intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);// 使用activity.startActivityForResult，在别的Acivity的OnAcivityResult获得返回结果
	}

	/**
	 * 对调用相机和图库返回的结果进行裁切
	 * 
	 * @param output
	 *            裁剪后图片的保存路径
	 */
	/* 裁切 */
	public void startActionCrop(Uri input, Uri output) {
		// Asks a crop activity for a 1:1 square scaled to 200 by 200 pixels, saved to output;
		// return-data also returns the bitmap in the "data" extra, which upload(File, Intent)
		// reads.
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(input, "image/*");
		intentCarema.putExtra("crop", true);// 可裁剪
		intentCarema.putExtra("aspectX", 1);// 裁剪框宽高比
		intentCarema.putExtra("aspectY", 1);// 裁剪框宽高比
		intentCarema.putExtra("outputX", 200);
		intentCarema.putExtra("outputY", 200);
		intentCarema.putExtra(MediaStore.EXTRA_OUTPUT, output);// 设定保存路径
		intentCarema.putExtra("return-data", true);
		activity.startActivityForResult(intentCarema, REQUEST_CODE_CUT_PIC);
	}

	/* 上传 */
	public void upload(File temp, Intent result) {

		// No intent, no extras or no "data" bitmap each end the flow silently with nothing
		// uploaded.
		if (result != null) {
			Bundle extras = result.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					try {
						FileOutputStream out = new FileOutputStream(temp);
						try {
							// The bitmap is written as PNG, which is lossless so the quality value
							// has no effect, and the stream is closed in finally so the file is
							// complete before upload reads it.
							photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						} finally {
							out.close();
						}
						upload(temp);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void upload(File file) {
		// The user's playerId goes as a parameter and the image as the "portrait" file part; the
		// last argument makes HttpUtil show a loading dialog with that text until a response
		// arrives.
		HashMap<String, String> requestMap = new HashMap<String, String>();
		MyApplication appInstance = MyApplication.getInstance();
		String playerId = appInstance.getUser_2().getPlayerId();
		requestMap.put("playerId", playerId);
		HttpUtil.post(activity, ActionURL.AVATAR, file, "portrait",
				requestMap, new UploadFileHandler(), "正在上传图片");
	}

	private class UploadFileHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);

			// A response without status reads as 0 and takes the success branch, where
			// getJSONObject("result") throws; that exception leaves onSuccess and HttpUtil turns
			// it into onFailure.
			int status = object.optInt("status");

			switch (status) {
				case -1:
					Toast.makeText(activity,R.string.system_error,
							Toast.LENGTH_LONG).show();
					break;
				case -3:
					Toast.makeText(activity, "用户信息不能为空，请先登录！",
							Toast.LENGTH_LONG).show();
					break;
				case 0:
					JSONObject objResult = object.getJSONObject("result");
					String portrait = objResult.optString("url");
					// The server returns a path relative to ActionURL.URL; the full URL is used
					// for the download while the relative path is stored on the user.
					setAvatar(ActionURL.URL + portrait);
					MyApplication instance = MyApplication.getInstance();
					User user = instance.getUser_2();
					user.setAvatarUrl(portrait);
					instance.setUser(user);
					Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
					break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// HttpUtil has already toasted unknown-host and timeout errors, so the generic message
			// is shown only for other failures.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void setAvatar(final String url) {
		// The download runs on a new thread because Android forbids network access on the UI
		// thread; only the ImageView update is posted back, with the bitmap handed over through
		// the image field.
		new Thread() {
			public void run() {
				image = getRemoteImage(url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        // A failed download leaves null and the current picture is kept; avatar
                        // must already have been set through setAvatar(ImageView).
                        if (image!=null) {
                            avatar.setImageBitmap(image);
                        }
					}
				});
			}

		}.start();
	}

	public Bitmap getRemoteImage(String urlString) {
		// Any IOException while connecting or reading yields null; decodeStream also returns null
		// for data that is not an image.
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 处理相册选择、拍照和裁剪的返回结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is checked only for the camera; for the gallery a null intent or URI, as on
		// cancel, stops the flow.
		switch (requestCode) {

			case REQUEST_CODE_SELECT_PIC:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						startActionCrop(uri, Uri.fromFile(protraitFile));
					}
				}

			break;
			case REQUEST_CODE_CAMERA:
				if (resultCode == Activity.RESULT_OK) {
					startActionCrop(origUri, Uri.fromFile(protraitFile));
				}
			break;
			case REQUEST_CODE_CUT_PIC:
				upload(protraitFile, data);
			break;
			default:
			break;
		}
	}

	public void setAvatar(ImageView avatar) {
		this.avatar = avatar;
	}
}
