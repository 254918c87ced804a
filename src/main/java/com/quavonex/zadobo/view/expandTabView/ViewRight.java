/*
 * Shows one list of sort options. init copies the given strings in order, and a tap reports the
 * tapped string through the listener.
 */
package com.quavonex.zadobo.view.expandTabView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 排序筛选面板：选中后回调 getValue(选项, 选项文字)。
 */
public class ViewRight extends LinearLayout implements ViewBaseAction {

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	private final ListView listView;
	private final List<String> items = new ArrayList<String>();
	private OnSelectListener mOnSelectListener;

	public ViewRight(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		listView = ViewLeft.list(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnSelectListener != null) {
					// Both callback arguments receive the same item text, since no separate value
					// is kept per option.
					mOnSelectListener.getValue(items.get(position), items.get(position));
				}
			}
		});
	}

	public void init(String[] sortItems) {
		items.clear();
		// Row positions follow the array order, so the click handler can index items directly.
		items.addAll(Arrays.asList(sortItems));
		listView.setAdapter(ViewLeft.adapter(getContext(), items));
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public List<?> getData() {
		// Returns the live internal list of option strings.
		return items;
	}
}
