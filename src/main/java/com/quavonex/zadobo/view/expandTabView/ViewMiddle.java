/*
 * Shows a single-column list of area names for one city. init copies each City's address name into
 * a list whose positions match the rows. A tap reports the tapped name, and initView clears the
 * highlighted row and scrolls back to the top.
 */
package com.quavonex.zadobo.view.expandTabView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavonex.zadobo.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区筛选面板：当前城市的地区列表，选中后回调 getValue(地区名)。
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {

	public interface OnSelectListener {
		void getValue(String showText);
	}

	private final ListView listView;
	/**
	 * Parallel to the list rows: row position N shows names.get(N), which is what the click
	 * handler relies on.
	 */
	private final List<String> names = new ArrayList<String>();
	private OnSelectListener mOnSelectListener;

	public ViewMiddle(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		listView = ViewLeft.list(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(names.get(position));
				}
			}
		});
	}

	/**
	 * Replaces all rows. The City objects are not kept, only their names.
	 */
	public void init(List<City> cities) {
		names.clear();
		for (City city : cities) {
			names.add(city.getAddressname());
		}
		listView.setAdapter(ViewLeft.adapter(getContext(), names));
	}

	/** 清除选中项，回到列表顶部 */
	public void initView() {
		// Clearing choices removes the activated highlight left by CHOICE_MODE_SINGLE.
		listView.clearChoices();
		listView.setSelection(0);
		listView.requestLayout();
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
		// Returns the name strings, not the City objects passed to init.
		return names;
	}
}
