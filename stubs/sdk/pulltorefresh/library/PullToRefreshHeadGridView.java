// Small working replacement of the PullToRefresh library's PullToRefreshHeadGridView, written from this
// app's callers: pull to refresh (see PullToRefreshBase) around a HeaderGridView.
package pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshHeadGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

	public PullToRefreshHeadGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeadGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new HeaderGridView(context, attrs);
	}
}
