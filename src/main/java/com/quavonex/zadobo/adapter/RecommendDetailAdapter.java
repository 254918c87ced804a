/*
 * Fills item_recommend_detail rows with RecommendList products: an image, name, description,
 * current price, struck-through original price, serial number, savings label and logo. The savings
 * text and logo depend on the pair of getCtype and getType values. The same pair decides which
 * screen opens when the row body is tapped. Views are looked up once per inflated row and kept in
 * a ViewHolder tag for recycled rows.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.RecommendWebQuanActivity;
import com.quavonex.zadobo.activity.WareHouseDetialActivity;
import com.quavonex.zadobo.activity.WebActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.RecommendList;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class RecommendDetailAdapter extends BaseAdapter {
    /**
     * Child views of one row, cached at inflation and fetched from the tag afterwards.
     */
    class ViewHolder {
        ImageView img, img_logo;
        TextView nameTxt;
        TextView priceTxt;
        TextView tequanTxt;
        TextView priceQianTxt;
        TextView desiTxt;
        LinearLayout lin;
        LinearLayout one;
        FrameLayout frame;
        TextView haoTxt;
    }

    /**
     * The caller's list, read directly by getCount, getItem and getView.
     */
    private List<RecommendList> list;
    private Context mContext;

    public RecommendDetailAdapter(Context mContext, List<RecommendList> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecommendList getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_detail, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
            holder.one = (LinearLayout) convertView.findViewById(R.id.one);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.tequanTxt = (TextView) convertView.findViewById(R.id.tequan);
            holder.priceQianTxt = (TextView) convertView.findViewById(R.id.price_qian_txt);
            holder.desiTxt = (TextView) convertView.findViewById(R.id.desi_txt);
            holder.frame = (FrameLayout) convertView.findViewById(R.id.frame);
            holder.haoTxt = (TextView) convertView.findViewById(R.id.hao_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RecommendList item = list.get(position);

        if (item != null) {
            // A missing serial number shows 无 in place of a value.
            if (item.getSerial_number() == null) {
                holder.haoTxt.setText("编号：无");
            } else {
                holder.haoTxt.setText("编号：" + item.getSerial_number());
            }

            Picasso.with(mContext).load(ActionURL.URL_IMAGE + item.getImg()).error(R.mipmap.default_item).placeholder(R.mipmap.default_item).into(holder.img);
            holder.nameTxt.setText(item.getName());
            holder.desiTxt.setText(item.getDescribes());
            // Both prices are shown with two decimals, so 15 becomes "15.00"; the pattern uses the
            // default locale's symbols.
            DecimalFormat df = new DecimalFormat("0.00");
            holder.priceTxt.setText(df.format(item.getCurrent_price()) + "");
            holder.priceQianTxt.setText("¥" + df.format(item.getOriginal_price()));
            // The strike-through flag is ORed into the paint's existing flags on every bind and
            // never cleared.
            holder.priceQianTxt.getPaint().setFlags(holder.priceQianTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线


            // Type 0 shows the saving as original minus current price; type 1 shows the coupon
            // amount. Both branches format with "0.00", so a whole saving of 20 - 15 = 5 reads
            // 立减5.00元 and a saving of 4.5 reads 立减4.50元.
            if (item.getType() == 0) {
                double tequan = item.getOriginal_price() - item.getCurrent_price();
                int tequan1 = (int) tequan;
                if (tequan == tequan1) {
                    holder.tequanTxt.setText("立减" + df.format(tequan1) + "元");
                } else {
                    holder.tequanTxt.setText("立减" + df.format(tequan) + "元");
                }

            } else if (item.getType() == 1) {

                double tequan = item.getCouponPrice();
                int tequan1 = (int) tequan;
                if (tequan == tequan1) {
                    holder.tequanTxt.setText("领券" + df.format(tequan1) + "元");
                } else {
                    holder.tequanTxt.setText("领券" + df.format(tequan) + "元");
                }

            }


            // Ctype 1 shows the lijian2 logo only for type 0. Ctype 2 always shows tongbao2 and
            // overwrites the savings label with original minus current, whatever the type. Ctype 3
            // shows fanxian2 and keeps the label set above.
            if (item.getCtype() == 1) {
                if (item.getType() == 0) {
                    holder.img_logo.setVisibility(View.VISIBLE);
                    holder.img_logo.setImageResource(R.mipmap.lijian2);
                } else {
                    holder.img_logo.setVisibility(View.GONE);
                }

            } else if (item.getCtype() == 2) {
                holder.img_logo.setVisibility(View.VISIBLE);
                holder.img_logo.setImageResource(R.mipmap.tongbao2);
                double tequan = item.getOriginal_price() - item.getCurrent_price();
                int tequan1 = (int) tequan;
                if (tequan == tequan1) {
                    holder.tequanTxt.setText("立减" + df.format(tequan1) + "元");
                } else {
                    holder.tequanTxt.setText("立减" + df.format(tequan) + "元");
                }
            } else if (item.getCtype() == 3) {
                holder.img_logo.setVisibility(View.VISIBLE);
                holder.img_logo.setImageResource(R.mipmap.fanxian2);
            }
        }

        // The listener is replaced on every bind and captures this position's final item, so a
        // recycled row opens the item it now shows.
        holder.one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getCtype() == 1) {

                    // Type 0 opens WebActivity on the item's URL with the title 详情. Type 1 hands
                    // the whole item to RecommendWebQuanActivity, and putExtra needs RecommendList
                    // to be Serializable or Parcelable for that.
                    if (item.getType() == 0) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra(WebActivity.URL, item.getUrl());
                        intent.putExtra(WebActivity.TITLE, "详情");
                        mContext.startActivity(intent);
                    } else if (item.getType() == 1) {
                        Intent intent = new Intent(mContext, RecommendWebQuanActivity.class);
                        intent.putExtra(RecommendWebQuanActivity.RL, item);
                        mContext.startActivity(intent);
                    }
                } else if (item.getCtype() == 2) {//通宝

                    // The id is passed under the string key externalCommodityId, so the receiving
                    // screen must read it with that same key.
                    Intent intent = new Intent(mContext, WareHouseDetialActivity.class);
                    intent.putExtra("externalCommodityId", item.getId());
                    mContext.startActivity(intent);
                } else if (item.getCtype() == 3) {//返现
                    // Opens the same WebActivity as ctype 1 with type 0, but with the title 购买.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra(WebActivity.URL, item.getUrl());
                    intent.putExtra(WebActivity.TITLE, "购买");
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }


}
