/*
 * Shows brand logos, one ImageView per item_brand_coupon row, with view lookups cached in a
 * ViewHolder tag. On each bind the logo's height is recomputed from a third of the screen width
 * and a fixed ratio. Picasso then loads the logo from the shared image base URL, showing
 * default_item1 while loading and on error.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.BrandCoupon;
import com.quavonex.zadobo.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandCouponAdapter extends BaseAdapter {

    List<BrandCoupon.ResultBean.ListBean> list;
    Context context;

    public BrandCouponAdapter(List<BrandCoupon.ResultBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_coupon, null);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BrandCoupon.ResultBean.ListBean data = list.get(position);
        if (data != null) {
            // A third of the screen width minus 4, as the width each logo gets; a 1080 screen
            // gives 356.
            double price = DensityUtil.getScreenWidth(context) / 3 - 4;
            ViewGroup.LayoutParams params = holder.imgLogo.getLayoutParams();
            // DensityUtil derives the height from that width and the 1.5625 ratio; the cast drops
            // any fraction.
            params.height = (int) DensityUtil.getWidgetHeight(price, 1.5625);

            holder.imgLogo.setLayoutParams(params);
            Picasso.with(context).load(ActionURL.URL_IMAGE + data.getBrandLogo()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(holder.imgLogo);

        }
        return convertView;
    }

    class ViewHolder {
        ImageView imgLogo;
    }
}
