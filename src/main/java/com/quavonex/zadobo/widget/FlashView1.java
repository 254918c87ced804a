/*
 * Reuses the FlashView carousel for IndexFreeLun items by overriding its image-path and click
 * hooks.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavonex.zadobo.model.IndexFreeLun;

/**
 * 首页广告轮播：与 FlashView 相同，元素为 IndexFreeLun。
 */
public class FlashView1 extends FlashView {

	public interface clickInterFace {
		void onClick(IndexFreeLun item);
	}

	/**
	 * Separate from the listener field in FlashView, so the overridden onItemClick reports only a
	 * listener set through this class's setClickInterFace.
	 */
	private clickInterFace mClick;

	public FlashView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String imageOf(Object item) {
		return ((IndexFreeLun) item).getImg();
	}

	@Override
	protected void onItemClick(Object item) {
		if (mClick != null) {
			mClick.onClick((IndexFreeLun) item);
		}
	}

	/**
	 * Overloads rather than overrides the base setter, since the parameter type differs.
	 */
	public void setClickInterFace(clickInterFace click) {
		mClick = click;
	}
}
