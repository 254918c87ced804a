/*
 * Binds HotCoupon list entries to rows with a cover image, a circular logo, title, name and count
 * text, and a marker image driven by status. On every bind the height of each row's image
 * container is recomputed from the screen width. Picasso loads both images from
 * ActionURL.URL_IMAGE plus the entry's path.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.HotCoupon;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.widget.PicassoCircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotCouponAdapter extends BaseAdapter {
    Context context;
    List<HotCoupon.ResultBean.ListBean> list;

    /**
     * The list comes first and the context second, the reverse of the other adapters here. The
     * list must be non-null because getCount calls size on it.
     */
    public HotCouponAdapter(List<HotCoupon.ResultBean.ListBean> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_coupon, null);
            holder.ivLayout = (RelativeLayout) convertView.findViewById(R.id.iv_layout);
            holder.imgFinish = (ImageView) convertView.findViewById(R.id.iv_finish);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.userTxt = (TextView) convertView.findViewById(R.id.user_txt);
            holder.likeTxt = (TextView) convertView.findViewById(R.id.like_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotCoupon.ResultBean.ListBean listBean = list.get(position);
        if (listBean != null) {

            ViewGroup.LayoutParams layoutParams = holder.ivLayout.getLayoutParams();
            // sWidth is half the value from DensityUtil.getScreenWidth, minus 52, using integer
            // division: a width of 1080 gives 540 - 52 = 488, and 1081 gives the same. That width
            // and 1.0 go to getWidgetHeight, and its result, cast to int, becomes the container
            // height.
            int sWidth = DensityUtil.getScreenWidth(context) / 2 - 52;
            int imgHeight = (int) DensityUtil.getWidgetHeight(sWidth, 1.0);
            layoutParams.height = imgHeight;
            holder.ivLayout.setLayoutParams(layoutParams);

            Picasso.with(context).load(ActionURL.URL_IMAGE + listBean.getCoverImg()).error(R.mipmap.default_item1)
                    .placeholder(R.mipmap.default_item1)
                    .into(holder.img);

            // The logo is cropped by PicassoCircleTransform and falls back to logo_icon while
            // loading or on error.
            Picasso.with(context).load(ActionURL.URL_IMAGE + listBean.getUserLogo()).transform(new PicassoCircleTransform(context))
                    .error(R.mipmap.logo_icon).placeholder(R.mipmap.logo_icon)
                    .into(holder.imgLogo);

            holder.nameTxt.setText(listBean.getTitle());
            holder.likeTxt.setText(listBean.getBnum());
            holder.userTxt.setText(listBean.getName());
            // Status 1 hides the finish marker and 2 shows it. Any other status leaves the
            // visibility the recycled view already had.
            if (listBean.getStatus() == 1) {
                holder.imgFinish.setVisibility(View.GONE);
            } else if (listBean.getStatus() == 2) {
                holder.imgFinish.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        ImageView imgLogo;
        TextView nameTxt;
        TextView userTxt;
        TextView likeTxt;
        ImageView imgFinish;
        RelativeLayout ivLayout;
    }
}
