/*
 * Shows a two-column category picker. init splits the flat Type list into left-column parents and
 * fills the right column for the first parent. A left click rebuilds the right column for that
 * parent and reports it at once only if it has no subcategories. A right click always reports the
 * clicked entry through the listener.
 */
package com.quavonex.zadobo.view.expandTabView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选面板：左列为顶级分类和一级分类，右列为所选一级分类本身及其子分类。
 * 选中没有子分类的左列项或任一右列项即回调 getValue(分类名)。
 */
public class ViewLeft extends LinearLayout implements ViewBaseAction {

	public interface OnSelectListener {
		void getValue(String showText);
	}

	private final ListView leftList, rightList;
	/**
	 * Keeps the list in the order init received it. Index 0 is the top-level category, so every
	 * scan over the other entries starts at index 1.
	 */
	private final List<Type> allTypes = new ArrayList<Type>();
	/**
	 * parents backs the left list and children backs the right list position for position, so a
	 * clicked position indexes straight into them.
	 */
	private final List<Type> parents = new ArrayList<Type>();
	private final List<Type> children = new ArrayList<Type>();
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		leftList = list(context);
		rightList = list(context);
		addView(leftList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(rightList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rebuilding children first lets its size tell whether this entry has
				// subcategories. children always begins with the entry itself, so a size of 1
				// means none.
				Type type = parents.get(position);
				fillChildren(type);
				if (children.size() <= 1) {
					select(type);
				}
			}
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(children.get(position));
			}
		});
	}

	/**
	 * Shared with ViewMiddle and ViewRight. Single-choice mode lets the activated row layout
	 * highlight the last tapped row.
	 */
	static ListView list(Context context) {
		ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		return list;
	}

	static ArrayAdapter<String> adapter(Context context, List<String> names) {
		// The activated layout draws the checked state set by CHOICE_MODE_SINGLE.
		return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, names);
	}

	/** 第一个元素为顶级分类，其余按 floor 分出一级分类（floor 最小者）和子分类（pid 指向一级分类） */
	public void init(List<Type> types) {
		allTypes.clear();
		allTypes.addAll(types);
		parents.clear();
		// With no types both columns are reset to empty adapters, and parents.get(0) below is
		// never reached.
		if (types.isEmpty()) {
			leftList.setAdapter(adapter(getContext(), names(parents)));
			children.clear();
			rightList.setAdapter(adapter(getContext(), names(children)));
			return;
		}
		// Stays Integer.MAX_VALUE when only the top-level entry exists, so parents then holds just
		// that entry.
		int minFloor = Integer.MAX_VALUE;
		for (int i = 1; i < types.size(); i++) {
			minFloor = Math.min(minFloor, types.get(i).getFloor());
		}
		// Example: [All, A(floor 1, id 5), B(floor 1, id 6), A1(floor 2, pid 5)] gives parents
		// [All, A, B]. Clicking A shows [A, A1], while clicking B shows only [B] and reports B at
		// once.
		parents.add(types.get(0));
		for (int i = 1; i < types.size(); i++) {
			if (types.get(i).getFloor() == minFloor) {
				parents.add(types.get(i));
			}
		}
		leftList.setAdapter(adapter(getContext(), names(parents)));
		// Starts the right column on the top-level entry and whatever points to it by pid.
		fillChildren(parents.get(0));
	}

	private void fillChildren(Type parent) {
		children.clear();
		children.add(parent);
		for (int i = 1; i < allTypes.size(); i++) {
			Type type = allTypes.get(i);
			// Entries already shown as parents are excluded, so an entry never appears in both
			// columns as a child.
			if (type != parent && type.getPid() == parent.getId() && !parents.contains(type)) {
				children.add(type);
			}
		}
		rightList.setAdapter(adapter(getContext(), names(children)));
	}

	private static List<String> names(List<Type> types) {
		List<String> names = new ArrayList<String>();
		for (Type type : types) {
			names.add(type.getTypename());
		}
		return names;
	}

	private void select(Type type) {
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(type.getTypename());
		}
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
		// Returns the live internal list, so later init calls change what the caller holds.
		return allTypes;
	}
}
