/*
 * Adds a thin progress bar across the top of a WebView. Each loadUrl call resets and shows the
 * bar, then a Runnable polls getProgress() every 100 ms until the page reports 100 or the poll
 * count runs out, and then hides the bar.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import java.util.Map;

/**
 * 顶部带加载进度条的 WebView。进度从 getProgress() 轮询，不占用 WebChromeClient，
 * 所以调用方设置自己的 WebChromeClient / WebViewClient 后进度条照常工作。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private final ProgressBar progressbar;
	/**
	 * Counts polls for the current load. 300 polls at 100 ms is the time limit.
	 */
	private int ticks;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Reads the progress directly, so no WebChromeClient callback is needed.
			int progress = getProgress();
			progressbar.setProgress(progress);
			// 加载完成或超过 30 秒后隐藏
			if (progress >= 100 || ++ticks > 300) {
				progressbar.setVisibility(GONE);
			} else {
				postDelayed(this, 100);
			}
		}
	};

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView lays out children as an AbsoluteLayout, so these params pin a 3dp-high bar at
		// (0, 0) across the full width.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		progressbar.setVisibility(GONE);
		addView(progressbar);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		// Only the two loadUrl overloads start tracking. Other ways of loading content leave the
		// bar as it is.
		track();
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(url, additionalHttpHeaders);
		track();
	}

	private void track() {
		ticks = 0;
		// Removing any pending poll keeps a quick second load from running two chains against one
		// bar.
		removeCallbacks(tick);
		progressbar.setProgress(0);
		progressbar.setVisibility(VISIBLE);
		post(tick);
	}
}
