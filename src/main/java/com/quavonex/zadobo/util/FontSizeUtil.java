/*
 * Chooses a font size from the screen width in pixels, stepping by 5 from 20 up to 45.
 */
package com.quavonex.zadobo.util;

import android.content.Context;

public class FontSizeUtil {

	/** 根据屏幕宽度判定字体大小 */
	public static int adjustFontSize(Context ctx) {
		// Each bound is inclusive, so a 720-pixel-wide screen falls in the 541 to 800 band and
		// gets 40.
		int width = ctx.getResources().getDisplayMetrics().widthPixels;
		int fontSize = 20;
		
		if (width <= 240) {
			fontSize = 20;
		} else if (width <= 320) {
			fontSize = 25;
		} else if (width <= 480) {
			fontSize = 30;
		} else if (width <= 540) {
			fontSize = 35;
		} else if (width <= 800) {
			fontSize = 40;
		} else { 
			fontSize = 45;
		}
		
		return fontSize;
	}
}
