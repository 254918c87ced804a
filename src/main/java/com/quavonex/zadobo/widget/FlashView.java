/*
 * Shows an image carousel in a ViewPager with a row of dots drawn over its bottom edge. setData
 * builds the dots, creates an adapter that loads each image with Picasso, and restarts a Runnable
 * that advances one page every 4 seconds, wrapping to the first page. Page changes, whether from
 * the timer or a swipe, recolor the dots. imageOf and onItemClick are hooks that subclasses
 * override to support a different item type.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Pic;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：每 4 秒翻一页并循环，底部圆点指示当前页，点击图片回调 clickInterFace。
 * 图片地址为 ActionURL.URL_IMAGE + 图片路径。
 */
public class FlashView extends FrameLayout {

	public interface clickInterFace {
		void onClick(Pic pic);
	}

	private static final long INTERVAL = 4000;
	private final ViewPager pager;
	private final LinearLayout dots;
	/**
	 * Protected so the adapter and Runnable always read the latest list set by setData.
	 */
	protected List<?> items = new ArrayList<Object>();
	private clickInterFace mClick;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (items.size() > 1) {
				// Modulo wraps around: with 3 items, page 2 advances to page 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
				postDelayed(this, INTERVAL);
			}
		}
	};

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(6);
		addView(dots, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	/** 列表元素为 Pic（FlashView）或 IndexFreeLun（FlashView1） */
	public void setData(List<?> list) {
		// A null list becomes an empty carousel instead of failing later on size().
		items = list == null ? new ArrayList<Object>() : list;
		dots.removeAllViews();
		// Dots are created only for two or more items, so a single image shows no indicator.
		for (int i = 0; items.size() > 1 && i < items.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = lp.rightMargin = dp(3);
			dots.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity works because instantiateItem returns the ImageView itself as the page
				// key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Picasso.with(getContext()).load(ActionURL.URL_IMAGE + imageOf(items.get(position)))
						.placeholder(new ColorDrawable(0xFFDDDDDD)).error(new ColorDrawable(0xFFDDDDDD)).into(image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured per page, so each image reports the item it was
						// built from.
						onItemClick(items.get(position));
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Highlights the first dot, since the new adapter starts on page 0.
		markDot(0);
		removeCallbacks(next);
		// Removing first keeps repeated setData calls from running several timers at once. With
		// one item the Runnable runs once and does not repost.
		postDelayed(next, INTERVAL);
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The selected dot is white and the others are translucent black.
			dots.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x88000000);
		}
	}

	protected String imageOf(Object item) {
		// Items must be Pic here, or the cast fails. FlashView1 overrides this hook for its own
		// item type.
		return ((Pic) item).getImg();
	}

	protected void onItemClick(Object item) {
		if (mClick != null) {
			// Casts to Pic, matching imageOf.
			mClick.onClick((Pic) item);
		}
	}

	public void setClickInterFace(clickInterFace click) {
		mClick = click;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer, so it does not keep reposting after the view leaves the window.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
