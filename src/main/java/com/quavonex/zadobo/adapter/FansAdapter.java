/*
 * Binds a list of Fans records to rows showing an avatar, order number, nickname, two amounts
 * prefixed with a yen sign, creation time and a user-name value with its middle characters masked.
 * Rows are recycled through a ViewHolder kept in each view's tag, and Picasso loads the avatar
 * asynchronously from ActionURL.URL_IMAGE plus the record's avatar path.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Fans;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FansAdapter extends BaseAdapter {

    Context mContext;
    List<Fans> list;
    private LayoutInflater mLayoutInflater;

    public FansAdapter(Context mContext, List<Fans> list) {
        // Stored by reference and must be non-null, since getCount, getItem and getView call it
        // directly.
        this.list = list;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        ImageView ivPicture;
        TextView tvNumber;
        TextView tvNick;
        TextView tvPhone;
        TextView tvMoney;
        TextView tvReward;
        TextView tvTime;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflated with a null parent, so the layout params on the XML root are not applied.
            view = mLayoutInflater.inflate(R.layout.item_fans, null);
            holder = new ViewHolder();
            holder.ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
            holder.tvNick = (TextView) view.findViewById(R.id.tv_nick);
            holder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
            holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvReward = (TextView) view.findViewById(R.id.tv_reward);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null entry leaves the recycled row showing whatever it last displayed.
        Fans fans = list.get(i);
        if (fans != null) {
            // Picasso shows default_item1 while loading and on failure, and calling into on a
            // recycled ImageView replaces any request still pending for it.
            Picasso.with(mContext).load(ActionURL.URL_IMAGE + fans.getAvatar()).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(holder.ivPicture);
            holder.tvNumber.setText(fans.getOrderNumber());
            holder.tvNick.setText(fans.getFansNick());
            // Both amounts are concatenated as returned, with no rounding or number formatting.
            holder.tvMoney.setText("¥" + fans.getTotalAmount());
            holder.tvReward.setText("¥" + fans.getIntermediaryPrice());
            holder.tvTime.setText(fans.getCreateTime());
            // mask the middle digits of the phone number
            String phoneStr = fans.getUserName() == null ? "" : fans.getUserName();
            // Keeps the first 3 characters and everything from index 7 on, replacing indexes 3–6
            // with four stars. For example, "abcdefghijk" becomes "abc****hijk", so an
            // 11-character value keeps its length. A shorter or missing user name keeps at most its
            // first 3 characters before the stars.
            String phone = phoneStr.substring(0, Math.min(3, phoneStr.length())) + "****" + phoneStr.substring(Math.min(7, phoneStr.length()));
            holder.tvPhone.setText(phone);
        }
        return view;
    }
}
