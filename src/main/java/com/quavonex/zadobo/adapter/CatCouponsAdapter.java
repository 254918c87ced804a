/*
 * Binds CatCoupons products to item_cat rows, reusing a ViewHolder kept in each row's tag. Each
 * bind loads the image from the URL_CAT_IMAGE base and puts an icon in front of the name. It then
 * picks the price label, badge icon and background from the type, 1 or 0. Finally it fills the
 * current price, sales count and rebate percentage, with size spans enlarging the numbers.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.CatCoupons;
import com.quavonex.zadobo.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CatCouponsAdapter extends BaseAdapter {

    /**
     * The empty list is replaced in the constructor, so rows come from the caller's list.
     */
    List<CatCoupons> list = new ArrayList<>();
    Context context;

    public CatCouponsAdapter(Context context, List<CatCoupons> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cat, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.numberTxt = (TextView) convertView.findViewById(R.id.number_txt);
            holder.moneyTxt = (TextView) convertView.findViewById(R.id.money_txt);
            holder.returnTxt = (TextView) convertView.findViewById(R.id.return_txt);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.bgFan = (RelativeLayout) convertView.findViewById(R.id.bg_fan);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        CatCoupons data = list.get(position);
        if (data != null) {

            Picasso.with(context).load(ActionURL.URL_CAT_IMAGE+data.getImg()).error(R.mipmap.default_item1)
                    .placeholder(R.mipmap.default_item1).into(holder.img);

            // The span replaces range [0, 1), which is exactly the "1" placeholder; the space
            // after it separates the icon from the name.
            ImageSpan span = new ImageSpan(context, R.mipmap.icon_package_mail);

            //用icon_package_mail替换name前面的占位字符
            SpannableString spannableString = new SpannableString("1 " + data.getName());
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	//要让图片替代指定的文字就要用ImageSpan

            holder.nameTxt.setText(spannableString);

            String temp = null;
            // getType must be 0 or 1. Otherwise temp stays null and building the SpannableString
            // below throws a NullPointerException.
            if (data.getType() == 1) {//兌換
                temp = "现价¥" +data.getOriginalPrice();
                holder.img_icon.setImageResource(R.mipmap.icon_coupon_redemption);
                holder.bgFan.setBackgroundResource(R.mipmap.img_cat_stamps_price);
            } else if (data.getType() == 0) {
                temp = "原价¥" + data.getOriginalPrice();
                holder.img_icon.setImageResource(R.mipmap.icon_sales_promotion);
                holder.bgFan.setBackgroundResource(R.mipmap.img_cat_stamps_price_red);
            }

            Spannable priceSpannable = new SpannableString(temp);
            // lastIndexOf("") returns the string length, so the 14dp span runs from index 3, just
            // after "现价¥" or "原价¥", to the end. For "现价¥59.9" only "59.9" is resized.
            priceSpannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 14)), 3, temp.lastIndexOf(""), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceTxt.setText(priceSpannable);


            String money = "只需¥" + data.getCurrentPrice();
            Spannable spannable2 = new SpannableString(money);
            // The same scheme: "只需¥" takes indexes 0–2 and the amount after it is drawn at 22dp.
            spannable2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 22)), 3, money.lastIndexOf(""), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.moneyTxt.setText(spannable2);

            holder.numberTxt.setText(data.getSalesVolume() + "人购买");

            // The rebate fraction as a truncated whole percent: 0.125 gives 12.5, which becomes
            // "12%". The span enlarges the digits before "%" to 22dp.
            String per1 =  Double.valueOf(data.getTaobaoFan()*100.0).intValue()+"%" ;
            Spannable spannable3 = new SpannableString(per1);
            spannable3.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 22)), 0, per1.lastIndexOf("%"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.returnTxt.setText(spannable3);
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and reused through the row's tag.
     */
    class ViewHolder {
        ImageView img;
        TextView nameTxt;
        TextView priceTxt;
        TextView numberTxt;
        TextView moneyTxt;
        TextView returnTxt;
        ImageView img_icon;
        RelativeLayout bgFan;
    }

}
