/*
 * Adds timed auto-advance to a ViewPager through one self-reposting Runnable. startAutoScroll
 * starts the chain, and touches can pause it and restart it with a full interval. Detaching
 * cancels any pending step.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 按间隔自动翻页的 ViewPager；可循环，手指按住时可暂停。
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean cycle = true, stopScrollWhenTouch = true, autoScroll;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Fewer than two pages, no adapter, or the flag unset ends the chain without
			// reposting.
			if (!autoScroll || getAdapter() == null || getAdapter().getCount() <= 1) {
				return;
			}
			int item = getCurrentItem() + 1;
			if (item >= getAdapter().getCount()) {
				// Without cycling, the chain stops at the last page, and nothing restarts it until
				// startAutoScroll or a touch release.
				if (!cycle) {
					return;
				}
				item = 0;
			}
			setCurrentItem(item, true);
			// Reposts itself, so one startAutoScroll call keeps paging until a stop condition is
			// met.
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setStopScrollWhenTouch(boolean stop) {
		this.stopScrollWhenTouch = stop;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps a second call from starting a parallel chain that would page twice
		// as often.
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch && autoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// A finger press cancels the pending step so the page does not move under the
				// finger.
				removeCallbacks(next);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(next);
				// Release or cancel restarts the timer with a full interval instead of resuming
				// the old one.
				postDelayed(next, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending step, so the Runnable does not fire after the view leaves the
		// window.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
