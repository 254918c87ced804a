/*
 * Writes a bitmap as quality-100 JPEG into the app's private files directory, replacing any file
 * of that name. Errors are only logged.
 */
package com.quavonex.zadobo.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

	/**
	 * 把图片以 JPEG 存到应用私有目录（files/fileName），可在子线程调用
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap) {
		// A null bitmap writes nothing and leaves any existing file untouched.
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
