/*
 * Feeds a list view with PICCOrder records through BaseAdapter's callbacks, reusing recycled rows
 * through a ViewHolder kept in each view's tag. getView writes the order number, creation time and
 * a two-decimal price. The status then picks a label and whether the price section and the
 * iv_right image are shown.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.PICCOrder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PICCOrderAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getItem always see the caller's current list.
     */
    private ArrayList<PICCOrder> orderList;
    private Context context;

    public PICCOrderAdapter(Context context, ArrayList<PICCOrder> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public PICCOrder getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflation and the view lookups happen only when no recycled row is offered; otherwise
        // the cached holder is read from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picc_order, null);
            viewHolder.orderTxt = (TextView) convertView.findViewById(R.id.order_txt);
            viewHolder.statusTxt = (TextView) convertView.findViewById(R.id.status_txt);
            viewHolder.createTimeTxt = (TextView) convertView.findViewById(R.id.createTime_txt);
            viewHolder.moneyTxt = (TextView) convertView.findViewById(R.id.money_txt);
            viewHolder.layoutMoney = (LinearLayout) convertView.findViewById(R.id.layout_money);
            viewHolder.layoutPay = (LinearLayout) convertView.findViewById(R.id.layout_pay);
            viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PICCOrder info = getItem(position);
        if (info != null) {
            viewHolder.orderTxt.setText(info.getNumber());
            viewHolder.createTimeTxt.setText(info.getCreateTime());
            // "0.00" always prints exactly two decimals with no grouping: 12.5 becomes "12.50",
            // 1234 becomes "1234.00", and with the default half-even rounding 0.125 becomes
            // "0.12".
            DecimalFormat df   = new DecimalFormat("0.00");
            String moneyStr = df.format(info.getValuePrice());
            // The price text is written for every status, including the ones that then hide its
            // section.
            viewHolder.moneyTxt.setText(moneyStr);
            // Statuses 0 and 1 hide both the price section and iv_right, 2 shows both, and 3 shows
            // only the price. Any other value sets neither the label nor the visibility, leaving
            // what the recycled view last showed.
            switch (info.getStatus()) {
                case 0:
                    viewHolder.statusTxt.setText("提交订单");
                    viewHolder.layoutMoney.setVisibility(View.GONE);
                    viewHolder.ivRight.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.statusTxt.setText("业务员已抢单");
                    viewHolder.layoutMoney.setVisibility(View.GONE);
                    viewHolder.ivRight.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.statusTxt.setText("业务员已报价");
                    viewHolder.layoutMoney.setVisibility(View.VISIBLE);
                    viewHolder.ivRight.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    viewHolder.statusTxt.setText("已支付-订单完成");
                    viewHolder.layoutMoney.setVisibility(View.VISIBLE);
                    viewHolder.ivRight.setVisibility(View.GONE);
                    break;

            }
        }
        return convertView;
    }

    /**
     * Child views found once per inflated row and reused through the view tag.
     */
    private class ViewHolder {
        LinearLayout layoutPay, layoutMoney;
        TextView orderTxt, createTimeTxt, moneyTxt, statusTxt;
        ImageView ivRight;
    }
}
