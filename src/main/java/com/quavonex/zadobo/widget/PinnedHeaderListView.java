/*
 * Draws a group title pinned over the top of a ListView. The header view is never added as a
 * child. Instead it is measured and laid out here and drawn after the rows in dispatchDraw.
 * controlPinnedHeader asks the adapter for the state of the first visible row and places the
 * header at the top, shifted up, or hides it. The adapter must implement PinnedHeaderAdapter, even
 * when wrapped for list header or footer views.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题固定在顶部，下一组标题到来时把它推上去。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	/**
	 * mHeaderVisible decides whether dispatchDraw paints the header. The width and height are
	 * cached from onMeasure for manual layout.
	 */
	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth, mHeaderHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeader(View view) {
		mHeaderView = view;
		if (view != null) {
			// A zero fading-edge length turns off the faded top edge of the list beneath the
			// pinned header.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, since it is not a child that
			// ListView would measure.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			// Relayout can change the first visible row, so the header state is refreshed here.
			// Callers such as a scroll listener can also call it directly.
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	private PinnedHeaderAdapter pinnedAdapter() {
		ListAdapter adapter = getAdapter();
		// Adding header or footer views wraps the adapter, so the real adapter is taken from
		// inside the wrapper.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	/** 根据第一个可见行决定顶部标题的显示、内容和位置 */
	public void controlPinnedHeader(int position) {
		PinnedHeaderAdapter adapter = pinnedAdapter();
		if (mHeaderView == null || adapter == null) {
			return;
		}
		switch (adapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			adapter.configurePinnedHeader(mHeaderView, position, 255);
			// Moving the header back to the top is skipped when it is already there, to avoid a
			// needless layout pass.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View first = getChildAt(0);
			int bottom = first == null ? mHeaderHeight : first.getBottom();
			// Example: with a 40px header and the first row's bottom at 25px, y = -15, so the
			// header slides up by 15px.
			int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
			// This continues the example: 255 × 25 / 40 = 159 in integer math. If the header
			// height is 0, the division is avoided and the header is fully opaque.
			int alpha = mHeaderHeight == 0 ? 255 : 255 * (mHeaderHeight + y) / mHeaderHeight;
			adapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			}
			mHeaderVisible = true;
			break;
		default:
			mHeaderVisible = false;
			break;
		}
		// Redraw is forced so dispatchDraw picks up the new position or visibility.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it sits above them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
