/*
 * Lists self-purchase orders through an ArrayAdapter, so rows come from the inherited add and
 * addAll methods and not from a list passed in. Each row shows the serial number, a status text
 * mapped from the numeric status, the name, the total formatted to two decimals, and an image
 * loaded with Picasso.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.ZiGou;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalBitmap;

public class ZiGouOrderAdapter extends ArrayAdapter<ZiGou> {
    private Context context;

    private FinalBitmap fb;

    public ZiGouOrderAdapter(Context context) {
        // Resource id 0 is never inflated, because getView is overridden and inflates its own
        // layout.
        super(context, 0);
        this.context = context;
        fb = FinalBitmap.create(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_zhi_gou_order, null);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.numTxt = (TextView) view.findViewById(R.id.num_txt);
            holder.statusTxt = (TextView) view.findViewById(R.id.status_txt);
            holder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
            holder.priceTxt = (TextView) view.findViewById(R.id.price_txt);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        ZiGou item = getItem(position);
        if (item != null) {
            // TextUtils.isEmpty treats both null and "" as missing, so either shows the "none"
            // label.
            if (!TextUtils.isEmpty(item.getSerialNumber())) {
                holder.numTxt.setText("编号:" + item.getSerialNumber());
            } else {
                holder.numTxt.setText("编号: 无");
            }
            String statusText = "";
            // Codes 1 to 4 map to approved, rejected, shipped and completed. Any other code,
            // including 0, falls to "order submitted".
            switch (item.getStatus()) {
                case 1:
                    statusText = "审核通过,待发货";
                    break;
                case 2:
                    statusText = "审核不通过";
                    break;
                case 3:
                    statusText = "已发货 待确认收货";
                    break;
                case 4:
                    statusText = "已确认收货,订单完成";
                    break;
                default:
                    statusText = "提交订单";
                    break;
            }
            holder.statusTxt.setText(statusText);
            holder.nameTxt.setText(item.getName());
            DecimalFormat format = new DecimalFormat("0.00");
            // The total always gets two decimals and a yuan sign, e.g. 12.5 becomes "¥12.50".
            holder.priceTxt.setText("¥"+format.format(item.getTotalMoney()));
            Picasso.with(context).load(ActionURL.URL_IMAGE+item.getImg()).error(R.drawable.item_default_image)
                    .placeholder(R.drawable.item_default_image).into(holder.img);
        }
        return view;
    }

    /**
     * Holds one row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView numTxt, nameTxt, statusTxt, priceTxt;
        public ImageView img;
    }
}
