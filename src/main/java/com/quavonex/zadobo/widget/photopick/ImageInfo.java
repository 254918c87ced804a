/*
 * A Serializable holder of a picked image path, so lists of it can travel in intent extras.
 */
package com.quavonex.zadobo.widget.photopick;

import java.io.Serializable;

/**
 * 选中的图片
 */
public class ImageInfo implements Serializable {

	public String path;

	/**
	 * 本地路径前加上 "file://"；已带协议（file://、content://、http://…）的原样返回
	 */
	public static String pathAddPreFix(String path) {
		// Null is returned unchanged.
		if (path == null || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}
}
