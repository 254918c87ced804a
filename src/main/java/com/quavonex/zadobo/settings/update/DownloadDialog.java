/*
 * A non-cancellable dialog that starts downloading the APK from the static mDownloadURL on a
 * worker thread as soon as it is created. Each percent change is posted to the main thread. When
 * the download ends, the dialog dismisses itself and either opens the installer or shows a failure
 * toast. The URL must be set before show(), because onCreate reads it.
 */
package com.quavonex.zadobo.settings.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * 强制更新时的下载框：显示进度，不能取消，下载完打开安装界面
 */
public class DownloadDialog extends Dialog {

	/**
	 * Read once when the download starts, so changing it later does not affect a running download.
	 */
	public static String mDownloadURL;

	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * Bound to the main looper so progress and completion updates from the worker thread touch
	 * views on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownloadDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because window features cannot be
		// requested once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		progressText = new TextView(getContext());
		progressText.setText("正在下载新版本 0%");
		layout.addView(progressText);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		startDownload();
	}

	private void startDownload() {
		final String url = mDownloadURL;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread until the transfer ends and returns null on any
				// failure.
				final File apk = DownloadService.download(getContext(), url, new DownloadService.Progress() {
					@Override
					public void onProgress(final int percent) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(percent);
								progressText.setText("正在下载新版本 " + percent + "%");
							}
						});
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed on both outcomes before the installer or the
						// toast appears.
						dismiss();
						if (apk != null) {
							DownloadService.install(getContext(), apk);
						} else {
							Toast.makeText(getContext(), "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
	}
}
