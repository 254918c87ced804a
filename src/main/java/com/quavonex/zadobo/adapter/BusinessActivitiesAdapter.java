/*
 * Binds BusinessActivities entries to item_business_activities rows. For each entry it sets the
 * image container's height from the screen width, loads the cover, sets the title, renders the
 * HTML content as styled text and builds a relative creation date. Status 1 hides the imgFinish
 * overlay and status 3 shows it.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.BusinessActivities;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

/**
 * 商圈资讯/促销活动
 */
public class BusinessActivitiesAdapter extends BaseAdapter {

    Context context;
    List<BusinessActivities.ResultBean.ListBean> list;

    public BusinessActivitiesAdapter(List<BusinessActivities.ResultBean.ListBean> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_activities, null);

            holder.ivLayout = (RelativeLayout) convertView.findViewById(R.id.iv_layout);
            holder.imgFinish = (ImageView) convertView.findViewById(R.id.iv_finish);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);

            holder.dateTxt = (TextView) convertView.findViewById(R.id.date_txt);
            holder.detailTxt = (TextView) convertView.findViewById(R.id.detail_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        BusinessActivities.ResultBean.ListBean data = list.get(position);
        if (data != null) {
            // Screen width less 16 on each side; 1080 gives 1048, which becomes the height through
            // the 1.95 ratio.
            double price = DensityUtil.getScreenWidth(context) - 16 * 2;
            ViewGroup.LayoutParams params = holder.ivLayout.getLayoutParams();
            params.height = (int) DensityUtil.getWidgetHeight(price, 1.95);

            holder.ivLayout.setLayoutParams(params);

            Picasso.with(context).load(ActionURL.URL_IMAGE + data.getCoverImg()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(holder.img);
            holder.nameTxt.setText(data.getTitle());

            holder.detailTxt.setText(Html.fromHtml(data.getContent()));
            // Stays null if a TimeUtil check throws ParseException, and TextView shows null as
            // empty text.
            String date = null;
            try {
                // substring(11, 16) takes the HH:mm part of a "yyyy-MM-dd HH:mm..." string. A
                // string shorter than 16 characters throws StringIndexOutOfBoundsException, which
                // the catch below does not handle.
                if (TimeUtil.IsToday(data.getCreateTime())) {
                    date = "今天" + "   " + data.getCreateTime().substring(11, 16);
                } else if (TimeUtil.IsYesterday(data.getCreateTime())) {
                    date = "昨天" + "   " + data.getCreateTime().substring(11, 16);
                } else {
                    // For older entries, the first 16 characters are rewritten: the first "-"
                    // becomes "年", the second becomes "月", and the space becomes "日   ". This
                    // gives "yyyy年MM月dd日   HH:mm".
                    date = data.getCreateTime().substring(0, 16).replaceFirst("-", "年").replaceFirst("-", "月").replace(" ", "日   ");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.dateTxt.setText(date);

            // Any other status leaves the overlay as a previous bind set it.
            if (data.getStatus() == 1) {
                holder.imgFinish.setVisibility(View.GONE);
            } else if (data.getStatus() == 3) {
                holder.imgFinish.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    class ViewHolder {

        ImageView img;
        ImageView imgFinish;
        TextView nameTxt;
        TextView dateTxt;
        TextView detailTxt;
        RelativeLayout ivLayout;
    }

}
