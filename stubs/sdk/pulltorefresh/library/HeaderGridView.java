// Small working replacement of the HeaderGridView that the PullToRefresh library's grid wraps, written
// from this app's callers: a GridView whose header views each take a whole row above the items. The
// adapter is wrapped; item positions count the header row's cells (one per column) first.
package pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HeaderGridView extends GridView {

	private final ArrayList<FrameLayout> headers = new ArrayList<FrameLayout>();
	private ListAdapter adapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		// 头部所在的格子占满整行宽度
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
				super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
			}
		};
		row.addView(v);
		headers.add(row);
		if (adapter != null) {
			setAdapter(adapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter == null || headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	/** The app's adapter behind the header cells; it keeps the data observers. */
	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter wrapped;

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		private int columns() {
			return Math.max(1, getNumColumns());
		}

		private int headerCells() {
			return headers.size() * columns();
		}

		public int getCount() {
			return headerCells() + wrapped.getCount();
		}

		public Object getItem(int position) {
			return position < headerCells() ? null : wrapped.getItem(position - headerCells());
		}

		public long getItemId(int position) {
			return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return wrapped.getView(position - headerCells(), convertView, parent);
			}
			final FrameLayout row = headers.get(position / columns());
			if (position % columns() == 0) {
				return row;
			}
			// the other cells of the header row are empty, as high as the header
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
				}
			};
		}

		public int getItemViewType(int position) {
			return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : wrapped.getItemViewType(position - headerCells());
		}

		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		public boolean isEmpty() {
			return getCount() == 0;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			return position >= headerCells() && wrapped.isEnabled(position - headerCells());
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}
	}
}
