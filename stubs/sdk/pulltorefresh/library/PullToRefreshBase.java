// Small working replacement of the PullToRefresh library's PullToRefreshBase, written from this app's
// callers: a vertical LinearLayout holding a header label, the refreshable view and a footer label.
// A downward drag past a threshold while the inner view is at its top refreshes from the start (the
// header shows), an upward drag at its bottom from the end (the footer shows), as the Mode allows;
// the listener is called and the label stays, showing the refreshing text, until onRefreshComplete().
package pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The texts of the header and/or footer. */
	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);

		void setPullLabel(CharSequence pullLabel);

		void setRefreshingLabel(CharSequence refreshingLabel);

		void setReleaseLabel(CharSequence releaseLabel);
	}

	// 标签下标，也是LoadingLayout的状态
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2, LAST_UPDATED = 3;

	private final T refreshableView;
	private final LoadingLayout header, footer;
	private final int touchSlop, threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float downY;
	/** The label of the drag going on, or null. */
	private LoadingLayout pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context, attrs);
		// the inner view gets an id of its own (not the layout's id) so its state is saved
		refreshableView.setId(android.R.id.list);
		header = new LoadingLayout(context, "下拉刷新...", "松开刷新...");
		footer = new LoadingLayout(context, "上拉加载...", "松开加载...");
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the inner view can still scroll that way (-1 up, 1 down). */
	protected boolean canScroll(int direction) {
		return refreshableView.canScrollVertically(direction);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				set(LAST_UPDATED, label);
			}

			public void setPullLabel(CharSequence pullLabel) {
				set(PULL, pullLabel);
			}

			public void setRefreshingLabel(CharSequence refreshingLabel) {
				set(REFRESHING, refreshingLabel);
			}

			public void setReleaseLabel(CharSequence releaseLabel) {
				set(RELEASE, releaseLabel);
			}

			private void set(int which, CharSequence label) {
				if (includeStart) {
					header.setLabel(which, label);
				}
				if (includeEnd) {
					footer.setLabel(which, label);
				}
			}
		};
	}

	public boolean isHeaderShown() {
		return header.getVisibility() == VISIBLE;
	}

	public boolean isFooterShown() {
		return footer.getVisibility() == VISIBLE;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = null;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
			pulling = startPull(event.getY() - downY);
		}
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 内部view不接手时，由这里接手整个手势
			downY = event.getY();
			pulling = null;
			return isEnabled() && mode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			if (pulling == null) {
				pulling = startPull(dy);
			}
			if (pulling != null) {
				pulling.show(Math.abs(dy) >= threshold ? RELEASE : PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != null) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= threshold) {
					refresh(pulling == header);
				} else {
					pulling.setVisibility(GONE);
				}
				pulling = null;
			}
			return true;
		}
		return false;
	}

	/** The label that a drag of dy starts to pull, or null when the drag is no pull. */
	private LoadingLayout startPull(float dy) {
		if (refreshing || Math.abs(dy) < touchSlop) {
			return null;
		}
		if (dy > 0 && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !canScroll(-1)) {
			return header;
		}
		if (dy < 0 && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !canScroll(1)) {
			return footer;
		}
		return null;
	}

	private void refresh(boolean fromStart) {
		refreshing = true;
		(fromStart ? header : footer).show(REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** The header or footer: one line with the label of its state, and the last-updated label under it. */
	private static class LoadingLayout extends TextView {
		private final CharSequence[] labels = { null, null, "正在载入...", null };
		private int state;

		LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
			super(context);
			labels[PULL] = pullLabel;
			labels[RELEASE] = releaseLabel;
			setGravity(Gravity.CENTER);
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			setPadding(0, padding, 0, padding);
			setVisibility(GONE);
		}

		void setLabel(int which, CharSequence label) {
			labels[which] = label;
			show(state, getVisibility());
		}

		void show(int state) {
			show(state, VISIBLE);
		}

		private void show(int state, int visibility) {
			this.state = state;
			setText(labels[LAST_UPDATED] == null ? labels[state] : labels[state] + "\n" + labels[LAST_UPDATED]);
			setVisibility(visibility);
		}
	}
}
