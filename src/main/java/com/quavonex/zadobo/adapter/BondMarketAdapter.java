/*
 * Supplies one list row per BondMarket entry for a ListView-style widget. getCount and getItem
 * read straight from the list given to the constructor. getView inflates item_market only when no
 * recycled view is passed, caches the child views in a ViewHolder stored as the view's tag, then
 * fills in the logo, distance, remaining coupon count and merchant name. Entries that are null or
 * have an empty merchant id are returned unfilled, so a recycled row keeps what its previous entry
 * put there. getView never reads the stored flag.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.BondMarket;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BondMarketAdapter extends BaseAdapter {
    Context context;
    /**
     * The empty list is replaced in the constructor, so the adapter shares the caller's list and
     * sees its changes once the caller notifies the adapter.
     */
    List<BondMarket> list = new ArrayList();
    int flag;

    public BondMarketAdapter(Context context, List<BondMarket> list, int flag) {
        this.context = context;
        this.list = list;
        this.flag=flag;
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
            // With a null parent, the layout params on the item layout's root are not applied at
            // inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.decTxt = (TextView) convertView.findViewById(R.id.dec_txt);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.date_txt);
            holder.merchantNameTxt= (TextView) convertView.findViewById(R.id.merchantName_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BondMarket data=list.get(position);
        if(data!=null && !TextUtils.isEmpty(data.getMerchantId())){
            Picasso.with(context).load(ActionURL.URL_IMAGE+data.getLogo()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(holder.img);

            if(!TextUtils.isEmpty(data.getJuli()+"")){
                // Values under 1000 are shown as Java prints the value, followed by "m". Larger
                // values become kilometres with one decimal: 2345 gives 2.345, which formats to
                // "2.3km".
                if(data.getJuli()<1000.0){
                    holder.decTxt.setText(data.getJuli()+"m");
                }else{
                    DecimalFormat df = new DecimalFormat("0.0");
                    String cd = df.format(data.getJuli() /1000.0);
                    holder.decTxt.setText(cd+"km");
                }
            }

            // Shows the remaining coupon count as "剩余N张".
            holder.dateTxt.setText("剩余"+data.getCouponsCount()+"张");
            holder.merchantNameTxt.setText(data.getMerchantName());
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView dateTxt;
        ImageView img;
        TextView decTxt;
        TextView nameTxt;

        ImageView layout;
        TextView merchantNameTxt;
    }
}
