/*
 * A shared singleton that decodes a local image file into an ImageView at a reduced size.
 */
package com.quavonex.zadobo.widget.photopick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 把本地图片按目标尺寸缩小解码后显示到 ImageView。
 */
public class ImageLoad {

	private static final ImageLoad instance = new ImageLoad();

	public static ImageLoad getInstance() {
		return instance;
	}

	/** 宽高为 0（尚未布局）时按原图解码 */
	public void load(String path, ImageView view, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved size still covers the target. For 4000x3000 into
		// 1000x700 it goes 2, then 4, and stops before 8, decoding at 1000x750. An unreadable file
		// gives no bitmap, and the view is left unchanged.
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width
				&& opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
