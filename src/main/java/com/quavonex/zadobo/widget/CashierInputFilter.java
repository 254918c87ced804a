/*
 * Rejects any typed or pasted text that would leave the field out of the amount format. The format
 * is a whole-number part with no leading zeros and at most maxDigits digits, plus up to two
 * decimals.
 */
package com.quavonex.zadobo.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：整数部分最多 maxDigits 位、不以多余的 0 开头，小数最多两位。
 */
public class CashierInputFilter implements InputFilter {

	private final String pattern;

	public CashierInputFilter(int maxDigits) {
		// Example: maxDigits 5 gives (0|[1-9]\d{0,4})(\.\d{0,2})?, which accepts "12.", "0.5" and
		// "99999.99" and rejects "012", "12.345" and ".5".
		pattern = "(0|[1-9]\\d{0," + Math.max(maxDigits - 1, 0) + "})(\\.\\d{0,2})?";
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Builds the full text the field would hold after the edit, so the whole value is checked
		// and not just the inserted part.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// 删除总是允许；插入后不合格式则丢弃这次输入
		if (start == end || result.length() == 0 || result.matches(pattern)) {
			return null;
		}
		// An empty return drops the inserted text. The null above keeps the edit unchanged.
		return "";
	}
}
