/*
 * Binds MerchantList entries to rows showing name, area, logo, an optional remark line headed by a
 * discount percentage, an optional return line, a distance in metres or kilometres, a progress bar
 * from consumption heat and a large percentage figure. Each percentage follows the same rule:
 * multiply the fraction by 100, print a whole result directly and round any other result through
 * DecimalFormat "0". The holder field is instance state reassigned on each getView call, so it
 * refers to the row being bound only during that call.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.MerchantList;
import com.quavonex.zadobo.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class HuoDongAdapter extends BaseAdapter {
    Context context;
    List<MerchantList> list;
    LayoutInflater mInflater;
    ViewHolder holder;

    public HuoDongAdapter(Context context, List<MerchantList> list) {
        this.context = context;
        this.list = list;
        // The inflater comes from the context's system service and is reused for every row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MerchantList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_huodong, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.songTxt = (TextView) convertView.findViewById(R.id.song_txt);
            holder.fanTxt = (TextView) convertView.findViewById(R.id.fan_txt);
            holder.juliTxt = (TextView) convertView.findViewById(R.id.juli_txt);
            holder.percentTxt = (TextView) convertView.findViewById(R.id.percent_txt);
            holder.progressbarPb = (ProgressBar) convertView.findViewById(R.id.progressbar_pb);
            holder.areaNameTxt = (TextView) convertView.findViewById(R.id.areaName_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MerchantList mList = getItem(position);
        if (mList != null) {
            DecimalFormat decimalFormat = new DecimalFormat("0");
            holder.nameTxt.setText(mList.getMerchantName());
            holder.areaNameTxt.setText(mList.getAreaName());
            // disFavorable times 100 becomes the prefix of the remark line; for example 0.3 gives
            // "30%".
            double d = mList.getDisFavorable() * 100;
            String dp = null;
            if (d == Double.valueOf(d).intValue()) {
                dp = Double.valueOf(d).intValue() + "%";
            } else {
                dp = decimalFormat.format(d) + "%";
            }

            if (!TextUtils.isEmpty(mList.getRemark())) {
                holder.songTxt.setVisibility(View.VISIBLE);
                holder.songTxt.setText(dp + mList.getRemark());
            } else {
                holder.songTxt.setVisibility(View.GONE);
            }
            // Only an isSendTongBao value of 2 shows the return line. sendFavorable is formatted
            // by the same percentage rule and placed between two fixed pieces of text.
            if (mList.getIsSendTongBao() != 2) {
                holder.fanTxt.setVisibility(View.GONE);
            } else {
                holder.fanTxt.setVisibility(View.VISIBLE);
                double sendFavorable = mList.getSendFavorable() * 100;
                String np = null;
                if (sendFavorable == Double.valueOf(sendFavorable).intValue()) {
                    np = Double.valueOf(sendFavorable).intValue() + "%";
                } else {
                    np = decimalFormat.format(sendFavorable) + "%";
                }
                holder.fanTxt.setText(    " 消费即返" + np + "消费通宝");
            }
            if (!TextUtils.isEmpty("" + mList.getJuli())) {
                // Below 1000 the distance is rounded to whole metres, so 356 gives "356m".
                // Otherwise it is divided by 1000 and shown with one decimal, so 1500 gives
                // "1.5km".
                if (mList.getJuli() < 1000) {
                    holder.juliTxt.setText((decimalFormat.format(mList.getJuli()) + "m"));
                } else {
                    double kilometer = mList.getJuli() / 1000.0;
                    String format2 = new DecimalFormat("0.0").format(kilometer);
                    holder.juliTxt.setText(format2 + "km");
                }
            }
            // 进度所占百分比
            holder.progressbarPb.setMax(100);
            // getProgress(100, heat) scales heat against 100 and truncates it, so heat acts as a
            // percentage: 37.9 gives 37 on a bar whose max is 100.
            holder.progressbarPb.setProgress(getProgress(100, mList.getConsumptionHeat()));
            // Shows the complement of favorable. With 0.85, (1 - 0.85) * 100 is 15.000000000000002
            // in double arithmetic, which is not whole, so DecimalFormat "0" rounds it to "15" and
            // the text becomes "15%".
            double v = (1 - mList.getFavorable()) * 100;
            String p = null;
            if (v == Double.valueOf(v).intValue()) {
                p = Double.valueOf(v).intValue() + "%";
            } else {
                p = decimalFormat.format(v) + "%";
            }
            Spannable spanText = new SpannableString(p);
            int size = DensityUtil.dip2px(context, 26F);
            // Only the digits before the last "%" get the enlarged size from
            // DensityUtil.dip2px(context, 26F), and the "%" keeps the view's own text size.
            spanText.setSpan(new AbsoluteSizeSpan(size), 0, p.lastIndexOf("%"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.percentTxt.setText(spanText);
            Picasso.with(context).load(ActionURL.URL_IMAGE + mList.getLogo()).placeholder(R.mipmap.default_item1).error(R.mipmap.default_item1).into(holder.img);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView nameTxt;
        TextView songTxt;
        TextView fanTxt;
        TextView juliTxt;
        TextView percentTxt;
        ProgressBar progressbarPb;
        TextView areaNameTxt;
    }

    //计算进度
    private int getProgress(double MaxValue, double Progress) {
        // Returns Progress as a percentage of MaxValue, truncated toward zero. With MaxValue 100
        // this equals Progress without its fraction.
        double progress = (Progress / MaxValue) * 100;
        return (int) progress;
    }
}
