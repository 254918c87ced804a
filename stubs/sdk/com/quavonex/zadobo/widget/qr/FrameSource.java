package com.quavonex.zadobo.widget.qr;

import android.graphics.Bitmap;

/**
 * 替身（stand-in）：代替设备相机，不打开真相机。交给 setFrame 的图片（例如 util/QRCodeUtil 生成的二维码）
 * 就是下一帧预览画面，在主线程送给正在扫码的界面；每帧只送一次。
 */
public class FrameSource {

	public interface Callback {
		void onFrame(Bitmap frame);
	}

	private static FrameSource running;
	private static Bitmap frame;
	private Callback callback;

	/** 放入下一帧（测试、启动程序调用） */
	public static void setFrame(Bitmap bitmap) {
		frame = bitmap;
		if (running != null) {
			running.deliver();
		}
	}

	public void start(Callback callback) {
		this.callback = callback;
		running = this;
		deliver();
	}

	public void stop() {
		callback = null;
		if (running == this) {
			running = null;
		}
	}

	private void deliver() {
		if (callback != null && frame != null) {
			Bitmap f = frame;
			frame = null;
			callback.onFrame(f);
		}
	}
}
