/*
 * Shrinks a TextView's font in 1px steps until the text fits its inner width on one line. The size
 * given at construction is the upper limit, and half of it is the lower limit. The fit is
 * recomputed when the text changes or the width changes.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字过长时自动缩小字号，使单行文字放得下（最小为原字号的一半）。
 */
public class AutoScaleTextView extends TextView {

	/**
	 * Captured once, so the smaller sizes set by refit never lower the ceiling for later text.
	 */
	private float maxSize;

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = getTextSize();
	}

	private void refit(int width) {
		int avail = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0. Before the constructor records maxSize, that value is 0
		// too. Either way nothing is changed.
		if (avail <= 0 || maxSize <= 0) {
			return;
		}
		String text = getText().toString();
		float size = maxSize;
		getPaint().setTextSize(size);
		// Example: maxSize 40px, text 300px wide, 250px available: the size drops one pixel per
		// pass until the text fits or the size reaches 20px.
		while (size > maxSize / 2 && getPaint().measureText(text) > avail) {
			size -= 1;
			getPaint().setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Height-only changes skip refitting, because only the width affects the fit.
		if (w != oldw) {
			refit(w);
		}
	}
}
