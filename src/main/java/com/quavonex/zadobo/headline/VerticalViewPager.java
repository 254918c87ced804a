/*
 * Makes ViewPager page vertically. Each page's horizontal slide is cancelled and replaced with an
 * equal vertical one. Touch coordinates are rescaled with x and y swapped, so a vertical drag
 * looks horizontal to ViewPager.
 */
package com.quavonex.zadobo.headline;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的 ViewPager：页面按纵向摆放，手势的横纵坐标互换后交给 ViewPager 处理。
 */
public class VerticalViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// 抵消横向位移，改为纵向位移
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		});
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float w = getWidth(), h = getHeight();
		if (w > 0 && h > 0) {
			// Maps y in [0,h] onto x in [0,w] and x onto y. For example, on a 400x800 view, a
			// touch at (100, 400) becomes (200, 200).
			ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping a second time restores the event, so children receive it with its real
		// coordinates.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
