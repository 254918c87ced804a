/*
 * Shows a list of Type entries as single-text rows, with each row's TextView cached in a
 * ViewHolder kept in the row's tag.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.view.expandTabView.Type;

import java.util.List;

public class MerchantTypeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 动态布局映射
	/**
	 * Shared across calls and reassigned at the start of each getView, so it refers to the row
	 * being bound only during that call.
	 */
	private ViewHolder holder;

	private  List<Type> typeList;

	public MerchantTypeAdapter(Context context, List<Type> list) {
		this.typeList=list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	/**
	 * Returns Type instead of Object, so callers need no cast.
	 */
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_merchant_type, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_classify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Type type = typeList.get(position);
		// A null entry leaves the recycled row's previous text in place.
		if (type!=null){
			holder.name.setText(type.getText());
		}
		return convertView;
	}

	private class ViewHolder {
		// 类型
		TextView name;

	}


}
