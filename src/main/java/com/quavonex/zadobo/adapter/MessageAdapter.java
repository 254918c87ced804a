/*
 * Binds Message records to message rows: a fixed icon, a title chosen by message type, the
 * content, and a dot shown while the message has no read id. Rows are reused through a ViewHolder
 * in each row's tag, and clear empties the same list the adapter reads.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, so clear empties the caller's list too.
     */
    List<Message> list = new ArrayList<Message>();
    private Context context;

    public MessageAdapter(Context context, List<Message> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_message, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
            holder.contentTxt = (TextView) convertView.findViewById(R.id.contentTxt);
            holder.imgDot = (ImageView) convertView.findViewById(R.id.img_dot);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // There is no null check here, so a null entry throws at getType.
        Message message = list.get(position);
        holder.img.setImageResource(R.mipmap.icon_list_message);
        // Types 1 and 2 set the system or message title; any other type leaves whatever title the
        // recycled row showed.
        if (message.getType() == 1) {
            holder.titleTxt.setText("【系统】");
        } else if (message.getType() == 2) {
            holder.titleTxt.setText("【消息】");
        }
        holder.contentTxt.setText(message.getContent());
        // An empty or null read id marks the message unread and shows the dot; any other value
        // hides it.
        if (TextUtils.isEmpty(message.getPnReadId())) {
            holder.imgDot.setVisibility(View.VISIBLE);
        } else {
            holder.imgDot.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView img;
        public ImageView imgDot;
        public TextView titleTxt;
        public TextView contentTxt;
    }

    /**
     * Empties the list without notifying the view; the caller has to call notifyDataSetChanged for
     * the list to redraw.
     */
    public void clear() {
        list.clear();
    }
}
