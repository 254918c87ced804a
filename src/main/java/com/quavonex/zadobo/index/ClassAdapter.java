/*
 * Adapts a list of Type entries to rows that show each type's name, inflating item_classify only
 * when no recycled row is supplied. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged, and item ids are just positions.
 */
package com.quavonex.zadobo.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.view.expandTabView.Type;

import java.util.List;

/**
 * 活动分类适配器（与 adapter/ClassAdapter 相同，元素为 Type）
 */
public class ClassAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Type> typeList;

	public ClassAdapter(Context context, List<Type> typeList) {
		this.typeList = typeList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Type getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its text is rebound.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_classify, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_classify);
		name.setText(typeList.get(position).getTypename());
		return convertView;
	}
}
