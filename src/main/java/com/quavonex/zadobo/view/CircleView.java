/*
 * Shows the turntable as an ImageView that spins itself. run() executes on a worker thread, steps
 * Angel every 30 ms through spin-up, steady speed, slowdown and a small rebound, and calls
 * postInvalidate so that onDraw repaints the rotated bitmap on the UI thread. start() disables
 * qiangBtn and launches the thread, and setStopPlace() supplies the target slot that sets maxAngel
 * and allows the slowdown. On settling, run() resets its motion fields, sends handler a Message
 * whose what is the place, leaves the loop and re-enables qiangBtn.
 */
package com.quavonex.zadobo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.index.CirclePlaceUtil;

public class CircleView extends ImageView implements Runnable {

	private Bitmap mOuterBitmap;
	private boolean bInitComplete = false;

	float Angel = 0;
	// 圆盘图矩阵
	Matrix outerMatx = new Matrix();
	boolean isCountAward = false;
	private int awradId = -1;
	private boolean isRunning;
	private Thread rotateThread;
	private boolean isFirstAddSpeed = true;
	private boolean isFirstCutSpeed = true;
	private float acceleratedSpeed = 0;
	private float tempSpeed = 0;
	private boolean isSencondAddSpeed = false;
	float maxAngel = 0;
	int screenWidth = 0;
	private Context context;
	private boolean isTurnPlateFinished = false;
	private boolean isGetPlaceFromServer = false;
	private View qiangBtn;
	private Handler handler;
	private int place;

	public CircleView(Context context, int width, View qiangBtn, Handler handler) {
		super(context);
		this.context = context;
		screenWidth = width;
		this.qiangBtn = qiangBtn;
		this.handler = handler;
		init();
	}

	/**
	 * The drawable must be a BitmapDrawable for the cast to succeed, and onDraw's horizontal
	 * centring assumes the screenWidth square set below.
	 */
	public void init() {
		Drawable outerDrawable = getResources().getDrawable(R.drawable.turnplate);
		BitmapDrawable outerBitmapDrawable = (BitmapDrawable) outerDrawable;
		mOuterBitmap = outerBitmapDrawable.getBitmap();
		
		
		setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
		

		bInitComplete = true;
	}

	public void setRotate_degree(float degree) {
		Angel = degree;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		outerMatx.reset();
		canvas.drawColor(0);
		if (bInitComplete) {
			Paint localPaint = new Paint();
			localPaint.setAntiAlias(true); // 防止边缘的锯齿
			localPaint.setFilterBitmap(true); // 对位图进行滤波处理
			// Centres the plate horizontally with its top at 0 and turns it by Angel about its own
			// centre.
			outerMatx.setTranslate(screenWidth/2 - mOuterBitmap.getWidth() /2,(float) 0);
			// 标明旋转的位置
			outerMatx.preRotate(Angel, mOuterBitmap.getWidth() / 2, mOuterBitmap.getHeight() / 2);
			canvas.drawBitmap(mOuterBitmap, outerMatx, localPaint);

		}

	}

	@Override
	public void run() {
		try {
			while (isRunning) {

				// stop() ends the loop after this pass, so qiangBtn is re-enabled only after the
				// place has been sent.
				if (maxAngel != 0 && isTurnPlateFinished) {
					stop();
					recoverViriables();
					Message message = Message.obtain();
					message.what = place;
					handler.sendMessage(message);
					continue;
				}
				// The step is fixed on the first tick at 15 / 48 = 0.3125, so speed reaches 15
				// after 48 ticks; this branch only runs while Angel <= 360, so a later spin needs
				// resetCircle first.
				if (Angel <= 360 && tempSpeed < 15) {
					if (isFirstAddSpeed) {

						acceleratedSpeed = (15 - tempSpeed) / 48;
						tempSpeed += acceleratedSpeed;
						isFirstAddSpeed = false;
					} else {
						tempSpeed += acceleratedSpeed;
					}

				} else if ((maxAngel - Angel) < 360&&isGetPlaceFromServer) {

					// Within one turn of maxAngel, speed drops by tempSpeed / 192 per tick, for
					// example 0.078125 from 15, until it reaches -0.5; it then climbs back to zero
					// and the plate is finished.
					if (tempSpeed > -0.5 && !isSencondAddSpeed) {
						if (isFirstCutSpeed) {
							acceleratedSpeed = (tempSpeed / (12 * 8)) / 2;
							tempSpeed -= acceleratedSpeed;
							isFirstCutSpeed = false;
						} else {
							tempSpeed -= acceleratedSpeed;

						}
					} else {
						isSencondAddSpeed = true;
						tempSpeed += acceleratedSpeed;
						if(tempSpeed>=0){
							isTurnPlateFinished=true;
						}
					}
				}

				Angel += tempSpeed;
				setRotate_degree(Angel);
				// This runs off the UI thread, so postInvalidate is used; onDraw then reads the
				// updated Angel.
				postInvalidate();
				Thread.sleep(30);
			}
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					qiangBtn.setEnabled(true);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void recoverViriables() {
		isGetPlaceFromServer=false;
		maxAngel = 0;
		tempSpeed = 0;
		acceleratedSpeed = 0;
		isFirstAddSpeed = true;
		isFirstCutSpeed = true;
		isSencondAddSpeed = false;
		isTurnPlateFinished=false;

	}

	public void resetCircle() {
		Angel = 0;
		invalidate();
	}

	public void setStopPlace(int place) {

		getRoterByPlace(place);
		this.place=place;

	}

	/**
	 * maxAngel is Angel truncated to whole turns, plus 1440, minus the slot centre; for example,
	 * Angel 30 with a centre of 45 gives 0 + 1440 - 45 = 1395.
	 */
	void getRoterByPlace(int place) {
		float roter = 0;
		roter = CirclePlaceUtil.getRoteCenter(place);
		float currentRoter = 0;
		float difRoter = currentRoter - roter;
		maxAngel =(int) (Angel / 360f) * 360+360 * 3+360 + difRoter;
		isGetPlaceFromServer=true;
		Log.e("zhangsan", "maxAngel=" + maxAngel);
	}

	public static int dip2px(Context context, float dpValue) {

		// Adding 0.5 rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
		float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dpValue * scale + 0.5f);

	}

	float getCurrentRoter(float Angel) {

		int current = (int) Angel / 360;
		if (current != 0) {
			Angel = Angel - current * 360;
		}

		return Angel;

	}

	public boolean isRunning() {

		return isRunning;
	}

	public void stop() {

		isRunning = false;
	}

	public int getAwradId() {
		return awradId;
	}

	/**
	 * Call this on the UI thread; a second call while the plate is spinning starts nothing.
	 */
	public void start() {
		if (!isRunning) {

			isRunning = true;
			rotateThread = new Thread(this);
			rotateThread.start();
			qiangBtn.setEnabled(false);
		}

	}

}
