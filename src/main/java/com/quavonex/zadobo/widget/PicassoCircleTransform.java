/*
 * Provides a Picasso transformation that cuts the largest centered square from the image and draws
 * it as a circle on a transparent ARGB_8888 bitmap.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 变换：取图片中间的正方形并裁成圆形。
 */
public class PicassoCircleTransform implements Transformation {

	public PicassoCircleTransform(Context context) {
	}

	@Override
	public Bitmap transform(Bitmap source) {
		// Example: a 200×300 image gives size 200, cut at offset (0, 50).
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// createBitmap can hand back the source itself when nothing is cut, so that case must not
		// be recycled twice.
		if (square != source) {
			square.recycle();
		}
		// Picasso expects a transformation to recycle the input when it returns a new bitmap.
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		// A constant key makes Picasso treat every instance of this transformation as the same for
		// caching.
		return "circle";
	}
}
