/*
 * Fills item_cat rows from a list of CatCouponsTest items. getCount and getItem read the list
 * passed to the constructor. getView inflates a row once, keeps its child views in a ViewHolder
 * stored as the view tag, and then sets the picture, title and two yen-prefixed prices on each
 * bind.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.CatCouponsTest;
import com.quavonex.zadobo.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫券填充适配器
 */
public class CatCouponsAdapterTest extends BaseAdapter {

    Context context;

    /**
     * Replaced by the constructor's list, which is kept as given rather than copied.
     */
    List<CatCouponsTest> list = new ArrayList<>();

    public CatCouponsAdapterTest(Context context, List<CatCouponsTest> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no recycled row, the layout is inflated and its views are looked up once; otherwise
        // the holder saved in the tag is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cat, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.numberTxt = (TextView) convertView.findViewById(R.id.number_txt);
            holder.moneyTxt = (TextView) convertView.findViewById(R.id.money_txt);
            holder.returnTxt = (TextView) convertView.findViewById(R.id.return_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CatCouponsTest couponsTest = list.get(position);
        // A null entry skips binding, leaving whatever the row already shows.
        if (couponsTest != null) {

            // default_item1 is shown while the picture loads and again if the load fails.
            Picasso.with(context).load(couponsTest.getPict_url()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(holder.img);
            holder.nameTxt.setText(couponsTest.getTitle());

            String present = ""+ "¥" + couponsTest.getReserve_price();
            Spannable sp = new SpannableString(present);
            // lastIndexOf("") returns the string length, so the dip2px(14) size covers everything
            // after the yen sign: for "¥12.5" the span runs from 1 to 5, over "12.5".
            sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 14)), 1, present.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceTxt.setText(sp);


            String price = "¥"+""+ couponsTest.getZk_final_price();
            Spannable sp1 = new SpannableString(price);
            // Same rule with dip2px(22), leaving the yen sign at the view's own size.
            sp1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 22)), 1, price.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.moneyTxt.setText(sp1);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView nameTxt, priceTxt, numberTxt, moneyTxt, returnTxt;

    }
}
