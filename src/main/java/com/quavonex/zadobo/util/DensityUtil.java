/*
 * Converts dp to pixels and derives sizes from screen width and aspect ratio.
 */
package com.quavonex.zadobo.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest; for example, 10dp at density 2.75 gives
		// 27.5+0.5, truncated to 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 按宽高比算控件高度：宽 / 比例 */
	public static double getWidgetHeight(double width, double ratio) {
		return width / ratio;
	}
}
