/*
 * Holds a single static string check.
 */
package com.quavonex.zadobo.jpush;

/**
 * 推送相关的小工具
 */
public class ExampleUtil {

	/** null、空串或只有空白 */
	public static boolean isEmpty(String s) {
		// trim removes leading and trailing whitespace, so "  " counts as empty.
		return s == null || s.trim().length() == 0;
	}
}
