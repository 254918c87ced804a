/*
 * Shows each Category's name in an item_classify row, recycling rows through a ViewHolder kept in
 * the view tag.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.Category;

import java.util.List;

/**
 *   分类适配器
 */
public class ClassAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder holder;
    private LayoutInflater mInflater;
    private List<Category> typeList;

    public ClassAdapter(Context context,List<Category> typeList) {
        this.typeList = typeList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Category getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its TextView cached only when no recycled view is offered;
        // later binds read the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_classify, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.item_classify);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Category category = typeList.get(position);
        // A null category leaves the row's previous text in place.
        if (category != null) {
            holder.name.setText(category.getName());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }
}
