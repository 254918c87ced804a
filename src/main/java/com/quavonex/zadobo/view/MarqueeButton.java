/*
 * A button that always reports focus, so its single-line text keeps scrolling as a marquee.
 */
package com.quavonex.zadobo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 单行跑马灯按钮：文字过长时一直滚动显示（视为始终有焦点）。
 */
public class MarqueeButton extends Button {

	public MarqueeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
