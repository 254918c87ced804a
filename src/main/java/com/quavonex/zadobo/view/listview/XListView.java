/*
 * Adds paged loading to a ListView. A zero-height header grows as the user pulls down at the top,
 * and releasing it past 50dp starts a refresh. A footer row loads the next page on a tap or when
 * scrolling stops at the bottom. The refreshing and loading flags stop the two requests from
 * overlapping. The owner must call update(success) when a request finishes, so a failed request
 * can restore the page number changed before the callback.
 */
package com.quavonex.zadobo.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 分页列表：下拉刷新（头部）、上拉或点击底部加载更多，并记录当前页和总页数。
 * onRefresh 触发时 getCurrentPage()==1 且 isRefreshing() 为 true，直到 update()；
 * onLoadMore 触发时当前页已是下一页；当前页达到总页数后不再加载。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	/**
	 * pageCount starts at 0, so the footer stays hidden and loading more is blocked until
	 * setPageCount is called. pageBeforeRefresh remembers the page to restore if a refresh fails.
	 */
	private int currentPage = 1, pageCount, pageBeforeRefresh = 1;
	private boolean refreshing, loading;
	/**
	 * -1 marks "no touch start recorded". A MOVE that arrives without a DOWN takes its own
	 * position as the start.
	 */
	private float lastY = -1;
	private final int refreshHeight;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp sets both the pull distance needed to refresh and the height shown while refreshing
		// or while the footer is visible.
		refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on the header row are not reported as item clicks.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		updateFooter();
		// Registers itself as the scroll listener. A later setOnScrollListener call from outside
		// replaces it and turns off auto-loading at the bottom.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 回到初始状态：第一页，无刷新或加载进行中 */
	public void reset() {
		currentPage = 1;
		refreshing = false;
		loading = false;
		setHeaderHeight(0);
		updateFooter();
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		updateFooter();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setPageCount(int count) {
		pageCount = count;
		updateFooter();
	}

	public int getPageCount() {
		return pageCount;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** 请求结束：成功保留当前页，失败则回到请求前的页 */
	public void update(boolean success) {
		// Example: on page 3 a refresh sets page 1, and a failed update puts it back to 3.
		if (refreshing && !success) {
			currentPage = pageBeforeRefresh;
		}
		if (loading && !success) {
			// A failed load-more undoes the increment made in startLoadMore, e.g. page 3 goes back
			// to 2.
			currentPage--;
		}
		refreshing = false;
		loading = false;
		setHeaderHeight(0);
		updateFooter();
	}

	/** 全部加载完毕 */
	public void onLoadMoreAllComplete() {
		loading = false;
		// Clamps pageCount to the current page, so the footer reads as fully loaded and
		// startLoadMore returns early.
		pageCount = Math.min(pageCount, currentPage);
		updateFooter();
	}

	private void startRefresh() {
		// A pull released during another request just collapses the header without calling the
		// listener.
		if (refreshing || loading) {
			setHeaderHeight(0);
			return;
		}
		refreshing = true;
		pageBeforeRefresh = currentPage;
		// Page is set to 1 before onRefresh, so the listener can read getCurrentPage() to request
		// the first page.
		currentPage = 1;
		setHeaderHeight(refreshHeight);
		mHeader.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Example: currentPage 2 and pageCount 2 returns here, while pageCount 5 moves to page 3
		// before onLoadMore runs.
		if (refreshing || loading || currentPage >= pageCount) {
			return;
		}
		loading = true;
		currentPage++;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void updateFooter() {
		// The footer shows while more pages remain or a load is running. With the default
		// pageCount of 0 it stays at height 0.
		boolean more = currentPage < pageCount;
		mFooter.setText(loading ? "正在加载..." : more ? "查看更多" : "已全部加载");
		// 只改高度：换新的 LayoutParams 会丢掉列表记下的头尾类型，头尾视图就会被当作普通行复用
		mFooter.getLayoutParams().height = more || loading ? refreshHeight : 0;
		mFooter.requestLayout();
	}

	private int headerHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int h) {
		mHeader.getLayoutParams().height = Math.max(h, 0);
		mHeader.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			// Halving the finger distance makes the header grow at half speed: with density 1, a
			// 120px drag gives a 60px header, which passes the 50px threshold.
			int pull = (int) ((ev.getRawY() - lastY) / 2);
			// 只有列表在顶部时下拉才拉出头部
			if (!refreshing && getFirstVisiblePosition() == 0 && (pull > 0 || headerHeight() > 0)) {
				setHeaderHeight(pull);
				mHeader.setText(pull >= refreshHeight ? "松开刷新" : "下拉刷新");
				return true;
			}
			break;
		// Covers UP, CANCEL and any other action: the pull ends, and the header either triggers a
		// refresh or collapses.
		default:
			lastY = -1;
			if (!refreshing && headerHeight() > 0) {
				if (headerHeight() >= refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部停下时自动加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			// getCount() includes the header and footer rows. Example: 10 data rows give a count
			// of 12, so reaching position 11 means the footer is visible.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
