/*
 * Lets the user take a photo or pick from the gallery and returns the result to the caller.
 * onCreate reads the options and shows a chooser, which starts the camera or the gallery.
 * onActivityResult collects the returned URIs or the camera thumbnail. It then either center-crops
 * one image to the requested size and saves it, or copies the images into the cache directory
 * after the already picked list. Cancel, failure and success all end with finish and removal of
 * the media store entry inserted for the camera.
 */
package com.quavonex.zadobo.widget.photopick;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.quavonex.zadobo.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选择图片：拍照或从相册选。
 * EXTRA_MODE 11：选一张，居中裁剪成 WIDTH_FLAG x HEIGHT_FLAG 的 JPEG，返回 "cropPhoto"（文件路径）；
 * EXTRA_MODE 12：从相册多选（连同 EXTRA_PICKED 最多 EXTRA_MAX 张），返回 "photoList"（ArrayList<ImageInfo>）。
 */
public class PhotoPickActivity extends BaseActivity {

	private static final int MODE_CROP = 11;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	private int mode, max, width, height;
	private ArrayList<ImageInfo> picked;
	private Uri cameraUri;// 拍照输出位置
	/**
	 * Saved across recreation, so a restored activity that is waiting for a camera or gallery
	 * result does not open the chooser a second time.
	 */
	private boolean waiting;// 正在等待相机/相册返回

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mode = intent.getIntExtra("EXTRA_MODE", MODE_CROP);
		max = intent.getIntExtra("EXTRA_MAX", 1);
		width = intent.getIntExtra("WIDTH_FLAG", 200);
		height = intent.getIntExtra("HEIGHT_FLAG", 200);
		// Images the caller has already chosen; they count against max and come first in the
		// returned list.
		picked = (ArrayList<ImageInfo>) intent.getSerializableExtra("EXTRA_PICKED");
		if (picked == null) {
			picked = new ArrayList<ImageInfo>();
		}
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("cameraUri");
			waiting = savedInstanceState.getBoolean("waiting");
		}
		if (!waiting) {
			showChooser();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
		outState.putBoolean("waiting", waiting);
	}

	private void showChooser() {
		new AlertDialog.Builder(this).setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startCamera();
						} else {
							startGallery();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// 相机写入媒体库中的一个新条目，读完后删除；拿不到时只取相机返回的缩略图
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		} catch (Exception e) {
			cameraUri = null;
		}
		if (cameraUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		}
		start(intent, REQUEST_CAMERA);
	}

	private void startGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Multiple selection is allowed only in list mode with at least two free slots: max 9 with
		// 7 picked allows it, but with 8 picked only one image can be chosen.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode != MODE_CROP && max - picked.size() > 1);
		start(intent, REQUEST_GALLERY);
	}

	private void start(Intent intent, int requestCode) {
		try {
			// Set before launching, so a restore during the external activity skips the chooser. A
			// launch failure shows a message and finishes without a result.
			waiting = true;
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// 没有相机/相册应用，或没有相机权限
			showToast("无法打开");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		waiting = false;
		if (resultCode != RESULT_OK) {
			// Any result other than RESULT_OK removes the inserted camera entry and closes with no
			// result set.
			deleteCameraEntry();
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Bitmap thumb = null;
		if (requestCode == REQUEST_CAMERA) {
			if (cameraUri != null) {
				uris.add(cameraUri);
			} else if (data != null) {
				thumb = (Bitmap) data.getParcelableExtra("data");
			}
		} else if (data != null && data.getClipData() != null) {
			for (int i = 0; i < data.getClipData().getItemCount(); i++) {
				uris.add(data.getClipData().getItemAt(i).getUri());
			}
		} else if (data != null && data.getData() != null) {
			uris.add(data.getData());
		}
		try {
			Intent result = new Intent();
			if (mode == MODE_CROP) {
				// Crop mode uses only the camera thumbnail or the first URI. When there is no
				// image it throws IOException, which shows a message and leaves no result set.
				Bitmap src = thumb != null ? thumb : uris.isEmpty() ? null : decode(uris.get(0));
				if (src == null) {
					throw new IOException("no image");
				}
				result.putExtra("cropPhoto", save(centerCrop(src)).getAbsolutePath());
			} else {
				ArrayList<ImageInfo> photoList = new ArrayList<ImageInfo>(picked);
				if (thumb != null) {
					// The kept images are the picked ones, then the camera thumbnail, then copies
					// of the URIs until max is reached. With max 9, 7 picked and 3 URIs, only the
					// first 2 URIs are copied.
					add(photoList, save(thumb));
				}
				for (int i = 0; i < uris.size() && photoList.size() < max; i++) {
					add(photoList, copy(uris.get(i), i));
				}
				result.putExtra("photoList", photoList);
			}
			setResult(RESULT_OK, result);
		} catch (IOException e) {
			showToast("图片读取失败");
		}
		// Runs after a success or after a caught read failure, so the camera entry is removed only
		// once its content has been decoded or copied.
		deleteCameraEntry();
		finish();
	}

	private void add(ArrayList<ImageInfo> list, File file) {
		ImageInfo info = new ImageInfo();
		info.path = file.getAbsolutePath();
		list.add(info);
	}

	private void deleteCameraEntry() {
		if (cameraUri != null) {
			try {
				getContentResolver().delete(cameraUri, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cameraUri = null;
		}
	}

	/** 按目标尺寸缩小解码（不小于裁剪尺寸） */
	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		int sample = 1;
		// Halves while the result stays at least the crop size. For 3000x2000 with a 200x200 crop
		// this gives sample 8 and a 375x250 bitmap, since 16 would give 187x125.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		// The first stream was consumed reading the bounds, so the URI was opened again for this
		// decode.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
	}

	/** 居中裁剪并缩放到 width x height */
	private Bitmap centerCrop(Bitmap src) {
		// The larger ratio makes the crop fill the whole target. For 375x250 into 200x200 the
		// scale is 0.8, so a 250x250 region at left 62, top 0 is drawn into the full output.
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		int cropW = Math.round(width / scale);
		int cropH = Math.round(height / scale);
		int left = (src.getWidth() - cropW) / 2;
		int top = (src.getHeight() - cropH) / 2;
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, new Rect(left, top, left + cropW, top + cropH),
				new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	private File save(Bitmap bitmap) throws IOException {
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}

	/** 把相册中的原图复制到缓存目录，调用方按本地文件上传 */
	private File copy(Uri uri, int index) throws IOException {
		// The index suffix keeps names distinct when several images are copied within the same
		// millisecond.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return file;
	}
}
