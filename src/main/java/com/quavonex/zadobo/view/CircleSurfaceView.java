/*
 * Draws a spinning turntable on a transparent SurfaceView using two worker threads.
 * CountAngelThread advances the shared Angel every 30 ms through spin-up, steady speed, slowdown
 * and a small rebound. DrawCircleThread repaints whenever isCountFinished signals a new angle.
 * start() launches the counter and disables qiangBtn, and setStopPlace() then supplies the target
 * slot, which fixes maxAngel and allows the slowdown to begin. When the plate comes to rest, the
 * counter stops, clears its motion state, sends handler a Message whose what is the place, and
 * re-enables qiangBtn on the UI thread; the surface callbacks start and end both loops through
 * isChildThreadNeed.
 */
package com.quavonex.zadobo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.index.CirclePlaceUtil;

public class CircleSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	private Bitmap mTurnPlate, mTurnPlateCenter;
	private boolean bInitComplete = false;

	/**
	 * Current rotation in degrees; it grows without wrapping, is written by the counting thread
	 * and is read by the drawing thread.
	 */
	float Angel = 0;
	// 圆盘图矩阵
	Matrix outerMatx = new Matrix();
	boolean isCountAward = false;
	private int awradId = -1;

	int screenWidth = 0;
	private Context context;
	/**
	 * Lifetime flag for both worker loops: it is true from surfaceCreated until surfaceDestroyed,
	 * when both loops end.
	 */
	private volatile boolean isChildThreadNeed;
	/**
	 * True from start() until the plate settles or stop() is called; surfaceCreated also reads it
	 * to resume counting after the surface is recreated.
	 */
	private volatile boolean isCountThreadRunning;
	private boolean isGetPlaceFromServer = false;
	private boolean isFirstAddSpeed = true;
	private boolean isFirstCutSpeed = true;
	private float acceleratedSpeed = 0;
	private float tempSpeed = 0;
	private boolean isSencondAddSpeed = false;
	float maxAngel = 0;
	private boolean isTurnPlateFinished = false;
	private SurfaceHolder holder;
	private View qiangBtn;
	private Handler handler;
	private int place;
	private Canvas canvas;
	/**
	 * Handoff between the threads: the counter sets it after each angle step and the drawer clears
	 * it after posting a frame, so frames are posted only after a new angle.
	 */
	private volatile boolean isCountFinished = true;
	private Thread drawCircleThread,countAngelThread;

	public CircleSurfaceView(Context context, int width, View qiangBtn,
			Handler handler) {
		super(context);

		this.context = context;

		holder = this.getHolder();
		holder.addCallback(this);
		// Puts the surface above the window; with the translucent format, the area outside the
		// plate shows what lies beneath.
		this.setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		screenWidth = width;
		this.qiangBtn = qiangBtn;
		this.handler = handler;
		init();
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isChildThreadNeed = true;
		isCountFinished = true;
		// Resumes a spin that was in progress when the surface was destroyed, because the earlier
		// counter loop ended when isChildThreadNeed went false.
		if (isCountThreadRunning) {
			new Thread(new CountAngelThread()).start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Each call starts another drawing loop, which runs until surfaceDestroyed clears
		// isChildThreadNeed.
		new Thread(new DrawCircleThread()).start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.isChildThreadNeed = false;
	}

	public void init() {
		mTurnPlate = BitmapFactory.decodeResource(getResources(),
				R.drawable.turnplate);
		mTurnPlateCenter = BitmapFactory.decodeResource(getResources(),
				R.drawable.turnplate_center);
		// The view is a screenWidth square, and drawOnCanvas relies on this to centre the hub at
		// screenWidth / 2 on both axes.
		setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
		bInitComplete = true;

	}

	private void drawOnCanvas() {
		if (canvas != null) {
			outerMatx.reset();
			canvas.drawColor(0);
			if (bInitComplete) {
				Paint localPaint = new Paint();
				localPaint.setAntiAlias(true); // 防止边缘的锯齿
				localPaint.setFilterBitmap(true); // 对位图进行滤波处理
				// Centres the plate horizontally with its top edge at y = 0, then rotates it about
				// its own centre; for example, a 600-pixel plate in a 720-pixel view is shifted 60
				// pixels right.
				outerMatx.setTranslate(screenWidth / 2 - mTurnPlate.getWidth()
						/ 2, (float) 0);

				outerMatx.preRotate(Angel,
						mTurnPlate.getWidth() / 2,
						mTurnPlate.getHeight() / 2);

				canvas.drawBitmap(mTurnPlate, outerMatx, localPaint);

				// The hub is drawn without rotation and centred in the square, so it stays fixed
				// over the turning plate.
				Matrix centerMax = new Matrix();
				centerMax.setTranslate(
						screenWidth / 2 - mTurnPlateCenter.getWidth() / 2,
						screenWidth / 2 - mTurnPlateCenter.getHeight() / 2);
				canvas.drawBitmap(mTurnPlateCenter, centerMax, localPaint);
			}

		}

	}

	private class CountAngelThread implements Runnable {

		@Override
		public void run() {
			try {
				while (isChildThreadNeed) {
					// Exit path after stop(): it re-enables qiangBtn on the UI thread, which
					// requires context to be an Activity.
					if (!isCountThreadRunning) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								qiangBtn.setEnabled(true);
							}
						});

						return;
					}

					// The plate has settled: stop counting, clear the motion state for the next
					// spin and report the place; continue then falls into the exit branch above.
					if (maxAngel != 0 && isTurnPlateFinished) {
						stop();
						recoverViriables();
						Message message = Message.obtain();
						message.what = place;
						handler.sendMessage(message);
						continue;
					}
					// Spin-up: the first tick fixes the step at (15 - 0) / 48 = 0.3125, so speed
					// reaches 15 degrees per tick after 48 ticks, near Angel 367.5, and then holds
					// until the slowdown.
					if (Angel <= 360 && tempSpeed < 15) {
						if (isFirstAddSpeed) {

							acceleratedSpeed = (15 - tempSpeed) / 48;
							tempSpeed += acceleratedSpeed;
							isFirstAddSpeed = false;
						} else {
							tempSpeed += acceleratedSpeed;
						}

					} else if ((maxAngel - Angel) < 360
							&& isGetPlaceFromServer) {

						// Slowdown starts within one turn of maxAngel once setStopPlace has run;
						// speed falls by tempSpeed / 192 per tick, for example 0.078125 from 15,
						// until it reaches -0.5 or below and the plate briefly turns backwards.
						if (tempSpeed > -0.5 && !isSencondAddSpeed) {
							if (isFirstCutSpeed) {
								acceleratedSpeed = (tempSpeed / (12 * 8)) / 2;
								tempSpeed -= acceleratedSpeed;
								isFirstCutSpeed = false;
							} else {
								tempSpeed -= acceleratedSpeed;

							}
						} else {
							// Rebound: speed climbs back by the same step, and the plate is marked
							// finished once speed reaches zero, so the next tick takes the settled
							// branch.
							isSencondAddSpeed = true;
							tempSpeed += acceleratedSpeed;
							if (tempSpeed >= 0) {
								isTurnPlateFinished = true;
							}
						}
					}

					Angel += tempSpeed;
					setRotate_degree(Angel);
					isCountFinished = true;
					// The 30 ms tick sets the speed scale: 15 degrees per tick is about 500
					// degrees per second.
					Thread.sleep(30);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private class DrawCircleThread implements Runnable {

		@Override
		public void run() {
			while (isChildThreadNeed) {
				if (isCountFinished) {
					// lockCanvas can return null when the surface is unavailable; both
					// drawOnCanvas and the post skip a null canvas.
					canvas = holder.lockCanvas();
					drawOnCanvas();
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
					isCountFinished = false;
				}

			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so that none reaches the views underneath; the plate itself does
		// nothing with touches.
		return true;
	}

	/**
	 * Restores all motion state to its pre-spin values but keeps Angel; because spin-up only runs
	 * while Angel <= 360, resetCircle is needed before another spin can accelerate.
	 */
	private void recoverViriables() {
		isGetPlaceFromServer = false;
		maxAngel = 0;
		tempSpeed = 0;
		acceleratedSpeed = 0;
		isFirstAddSpeed = true;
		isFirstCutSpeed = true;
		isSencondAddSpeed = false;
		isTurnPlateFinished = false;

	}

	public void resetCircle() {
		// Setting isCountFinished makes the drawing loop repaint the plate at angle 0.
		Angel = 0;
		isCountFinished = true;
		invalidate();
	}

	public void setStopPlace(int place) {

		getRoterByPlace(place);
		this.place=place;

	}

	/**
	 * Because currentRoter is 0, the target is Angel truncated to whole turns, plus four turns,
	 * minus the slot centre; for example, Angel 500 with a centre of 90 gives 360 + 1440 - 90 =
	 * 1710.
	 */
	void getRoterByPlace(int place) {
		float roter = 0;
		roter = CirclePlaceUtil.getRoteCenter(place);
		float currentRoter = 0;
		float difRoter = currentRoter - roter;
		float tempAngel=(int) (Angel / 360f) * 360;
		maxAngel = tempAngel+360 * 3+360 + difRoter;
		isGetPlaceFromServer = true;
		Log.e("zhangsan", "maxAngel=" + maxAngel);
	}

	float getCurrentRoter(float Angel) {

		// Strips whole turns with truncating division; for example, 750 gives 30 and -400 gives
		// -40.
		int current = (int) Angel / 360;
		if (current != 0) {
			Angel = Angel - current * 360;
		}

		return Angel;

	}

	public boolean isRunning() {
		return isCountThreadRunning;
	}

	public void stop() {

		isCountThreadRunning = false;
	}

	public int getAwradId() {
		return awradId;
	}

	public void setRotate_degree(float degree) {
		Angel = degree;

	}

	/**
	 * Must be called on the UI thread because it changes qiangBtn; repeat calls during a spin
	 * start nothing.
	 */
	public void start() {
		if (!isCountThreadRunning) {
			isCountThreadRunning = true;
			qiangBtn.setEnabled(false);
			new Thread(new CountAngelThread()).start();
		}

	}

}
