/*
 * Shows coupons in a list, with one cell per Coupon that loads its image and shows its validity
 * range, name and face value. Recycled rows reuse a tagged ViewHolder instead of looking up views
 * again.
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
import com.quavonex.zadobo.model.Coupon;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WareHouseCouponAdapter extends BaseAdapter {
    private Context context;
    private List<Coupon> list;

    public WareHouseCouponAdapter(Context context, List<Coupon> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Coupon getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_use_coupon_list, null);
            holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);
            holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
            holder.moneyTxt = (TextView) view.findViewById(R.id.money_txt);
            holder.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The list is read directly, so it must not shrink between getCount and this call.
        Coupon coupon = list.get(i);
        Picasso.with(context).load(ActionURL.URL_IMAGE + coupon.getImg()).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(holder.img);
        // Each time string is cut to its first ten characters, such as the yyyy-MM-dd part of
        // "yyyy-MM-dd HH:mm:ss". A null value, or one shorter than ten characters, throws here.
        holder.dateTxt.setText("有效期：" + coupon.getStartTime().substring(0, 10) + " 至  " + coupon.getEndTime().substring(0, 10));
        holder.nameTxt.setText(coupon.getName());
        // Appending "" turns the face value into a String. Without it, an int value would go to
        // the setText overload that takes a resource id.
        holder.moneyTxt.setText(coupon.getFaceValue() + "");
        return view;
    }

    class ViewHolder {
        TextView dateTxt, nameTxt, moneyTxt;
        ImageView img;
    }
}
