/*
 * Wraps a content view between two zero-height text bars and turns a vertical drag into
 * pull-to-refresh. onInterceptTouchEvent watches the drag. Once it passes the touch slop while the
 * content is at its top or bottom and a matching listener is set, it sets mode, so later events
 * come to onTouchEvent. onTouchEvent grows the header or footer bar to half the finger travel. On
 * release past the threshold it pins the bar, sets busy and calls the listener. busy blocks
 * further gestures until the caller invokes the matching completion method.
 */
package com.quavonex.zadobo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住一个列表的布局：在顶部下拉触发头部刷新，在底部上拉触发底部加载，
 * 完成后调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private TextView mHeader, mFooter;
	private View mContent;
	private float downY;
	/**
	 * Set only in onInterceptTouchEvent and reset to 0 on every down, up or cancel; while it is
	 * non-zero, intercept keeps returning true.
	 */
	private int mode; // 0 无, 1 下拉头部, 2 上拉底部
	/**
	 * True from a triggered refresh until onHeaderRefreshComplete or onFooterRefreshComplete runs;
	 * while it is set, no touches are intercepted or handled here.
	 */
	private boolean busy;
	private final int refreshHeight, touchSlop;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The release threshold is 50 dp in pixels, e.g. 100 px at density 2. The bar grows at
		// half the finger travel, so that needs a 200 px drag.
		refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 优先取第一个列表子视图作为内容
		mContent = getChildAt(0);
		// Scanning from last to first leaves mContent on the lowest-index list. Without any list
		// it stays child 0, or null when there are no children.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) instanceof AbsListView) {
				mContent = getChildAt(i);
			}
		}
		if (mContent != null) {
			// Height 0 with weight 1 lets the content take all the space the two bars leave.
			mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		mHeader = bar();
		addView(mHeader, 0);
		mFooter = bar();
		addView(mFooter);
	}

	private TextView bar() {
		TextView v = new TextView(getContext());
		v.setGravity(Gravity.CENTER);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return v;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mHeaderListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mFooterListener = l;
	}

	public void onHeaderRefreshComplete() {
		busy = false;
		setHeight(mHeader, 0);
	}

	public void onFooterRefreshComplete() {
		busy = false;
		setHeight(mFooter, 0);
	}

	private void setHeight(View v, int h) {
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(h, 0)));
	}

	private boolean atTop() {
		if (!(mContent instanceof AbsListView)) {
			return mContent == null || mContent.getScrollY() == 0;
		}
		AbsListView list = (AbsListView) mContent;
		View first = list.getChildAt(0);
		// An empty list with no child views counts as at the top; otherwise the first row must be
		// position 0 and not scrolled above the top padding.
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	private boolean atBottom() {
		if (!(mContent instanceof AbsListView)) {
			return false;
		}
		AbsListView list = (AbsListView) mContent;
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (busy) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			mode = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - downY;
			if (dy > touchSlop && atTop() && mHeaderListener != null) {
				mode = 1;
			} else if (dy < -touchSlop && atBottom() && mFooterListener != null) {
				mode = 2;
			}
		}
		return mode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == 0 || busy) {
			return super.onTouchEvent(ev);
		}
		int pull = (int) Math.abs((ev.getRawY() - downY) / 2);
		TextView bar = mode == 1 ? mHeader : mFooter;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeight(bar, pull);
			bar.setText(pull >= refreshHeight ? "松开刷新" : mode == 1 ? "下拉刷新" : "上拉加载更多");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pull >= refreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
				busy = true;
				setHeight(bar, refreshHeight);
				bar.setText(mode == 1 ? "正在刷新..." : "正在加载...");
				if (mode == 1) {
					mHeaderListener.onHeaderRefresh(this);
				} else {
					mFooterListener.onFooterRefresh(this);
				}
			} else {
				setHeight(bar, 0);
			}
			mode = 0;
			break;
		}
		return true;
	}
}
