/*
 * Declares the app-package-qualified custom permission name used for JPush messages.
 */
package com.quavonex.zadobo;

public final class Manifest { 

	public static final class permission {
		// 替换sdk包名
		public static final String JPUSH_MESSAGE = "com.quavonex.zadobo.permission.JPUSH_MESSAGE";
	}
}
