// Small working replacement of afinal's FinalBitmap, written from this app's callers; hands on to
// Picasso 2.5.2, which loads the picture off the main thread, caches it and shows it in the view.
// The loading and load-failure pictures set on an instance apply to its later display calls.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FinalBitmap {

	private final Context context;
	private int loadingRes, failRes;
	private Drawable loading, fail;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingRes = resId;
		loading = null;
		return this;
	}

	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		loadingRes = 0;
		loading = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failRes = resId;
		fail = null;
		return this;
	}

	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		failRes = 0;
		fail = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		return this;
	}

	/** Every caller shows the picture in an ImageView. */
	public void display(ImageView imageView, String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		RequestCreator request = Picasso.with(context).load(uri);
		if (loadingRes != 0) {
			request.placeholder(loadingRes);
		} else if (loading != null) {
			request.placeholder(loading);
		}
		if (failRes != 0) {
			request.error(failRes);
		} else if (fail != null) {
			request.error(fail);
		}
		request.into(imageView);
	}
}
