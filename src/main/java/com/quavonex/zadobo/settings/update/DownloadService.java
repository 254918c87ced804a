/*
 * Downloads the update APK on the IntentService worker thread and mirrors progress in an ongoing
 * notification. When done, it either opens the installer or turns the notification into a failure
 * notice. DownloadDialog also uses the static download and install helpers. The URL comes from the
 * static mDownloadURL, which must be set before the service starts.
 */
package com.quavonex.zadobo.settings.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版安装包：通知栏显示进度，下载完打开安装界面
 */
public class DownloadService extends IntentService {

	public static String mDownloadURL;

	/**
	 * A single fixed ID, so each progress update replaces the same notification and cancel removes
	 * it.
	 */
	private static final int NOTIFY_ID = 0x5d1;
	private static final String CHANNEL_ID = "download";

	/** 下载进度（百分比） */
	interface Progress {
		void onProgress(int percent);
	}

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final Notification.Builder builder;
		// API 26 and above require a channel; creating it again with the same ID does not add a
		// second one.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载新版本").setOngoing(true);
		File apk = download(this, mDownloadURL, new Progress() {
			@Override
			public void onProgress(int percent) {
				// download calls this only when the whole-number percent changes, which limits how
				// often the notification is rebuilt.
				builder.setProgress(100, percent, false).setContentText(percent + "%");
				manager.notify(NOTIFY_ID, builder.build());
			}
		});
		if (apk != null) {
			manager.cancel(NOTIFY_ID);
			install(this, apk);
		} else {
			builder.setSmallIcon(android.R.drawable.stat_notify_error).setContentTitle("下载失败")
					.setContentText("请稍后再试").setProgress(0, 0, false).setOngoing(false);
			manager.notify(NOTIFY_ID, builder.build());
		}
	}

	/**
	 * 下载安装包到应用的下载目录，失败返回 null（在子线程调用）
	 */
	static File download(Context context, String url, Progress progress) {
		// Uses the app-specific external Downloads directory and falls back to the internal cache
		// when that returns null.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// Fixed name, so each download overwrites the previous file.
		File file = new File(dir, "update.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// This is -1 when the server sends no length, and then percent stays 0 throughout.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int len, last = -1;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
					done += len;
					// For example, total 2,000,000 and done 500,000 give 500,000*100/2,000,000 =
					// 25.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != last && progress != null) {
						last = percent;
						progress.onProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Made world-readable so the system installer, a separate app, can open it through the
			// file Uri.
			file.setReadable(true, false);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 打开系统安装界面 */
	static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed to start an activity from a non-activity context such as this service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
