/*
 * Null-tolerant string checks built on precompiled patterns; null always gives false, except in
 * isBlank and isEmpty.
 */
package com.quavonex.zadobo.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtils {

	/**
	 * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * An optional area code (0 plus 2–3 digits, optional dash) followed by 7–8 digits; for
	 * example, 010-12345678 or 1234567.
	 */
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 小数部分为0（如 8.0）时为 true */
	public static boolean isIntegerForDouble(double value) {
		// NaN fails the equality and infinity is excluded explicitly, so both give false.
		return value == Math.floor(value) && !Double.isInfinite(value);
	}

	/** 11位手机号 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/** 手机号或固定电话（可带区号） */
	public static boolean isPhone(String str) {
		return str != null && (isMobile(str) || PHONE.matcher(str).matches());
	}

	public static boolean validateEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/** null、空串或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
