/*
 * Lists Reason entries as single text rows inflated from item_classify, reusing recycled rows
 * through a ViewHolder kept on the row's tag.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.Reason;

import java.util.List;

public class ReasonAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference; getCount and getView read it on each call.
     */
    private List<Reason> reasonList;
   

    public ReasonAdapter(Context context,List<Reason> reasonList) {
        this.reasonList = reasonList;
        // The inflater is fetched once from context, and the context itself is not kept.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return reasonList.size();
    }

    @Override
    public Reason getItem(int position) {
        return reasonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.item_classify, null);
            holder.name = (TextView) convertView.findViewById(R.id.item_classify);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly rather than through getItem, with the same result; a null entry
        // leaves the recycled row's text in place.
        Reason model = reasonList.get(postion);
        if (model != null) {
        	holder.name.setText(model.getReason());
        }
        return convertView;
    }


    private class ViewHolder {
    	TextView name;
    }
}
