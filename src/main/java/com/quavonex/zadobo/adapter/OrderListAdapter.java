/*
 * Feeds a list view with MyOrder records, one row per entry, through BaseAdapter's count, item and
 * view callbacks. getView inflates item_order_list only when no recycled row is offered, caches
 * its child views in a ViewHolder stored as the view's tag, then binds the order number, name,
 * number field, time and image. The order's status picks the status label and which money, remark,
 * nick and total sections are shown. Only status 4 fills the money sections, and it chooses
 * between a cash-back and a commission layout by whether an intermediary price is present.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.MyOrder;
import com.quavonex.zadobo.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so getCount and getItem read the caller's list live; the
     * caller's changes appear once the list view asks the adapter again.
     */
    private ArrayList<MyOrder> orderList;
    private Context context;
    private FinalBitmap fb;

    public OrderListAdapter(Context context, ArrayList<MyOrder> orderList) {
        this.context = context;
        this.orderList = orderList;

        fb = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public MyOrder getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so no per-order id is exposed.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no recycled row is offered, so the layout is inflated and its
        // children are looked up once; recycled rows reuse the holder kept in the tag and skip
        // every findViewById call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
            viewHolder.contentTxt = (TextView) convertView.findViewById(R.id.content_txt);
            viewHolder.statusTxt = (TextView) convertView.findViewById(R.id.status_txt);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            viewHolder.createTimeTxt = (TextView) convertView.findViewById(R.id.createTime_txt);
            viewHolder.describesTxt = (TextView) convertView.findViewById(R.id.describes_txt);
            viewHolder.taobaoNumberTxt = (TextView) convertView.findViewById(R.id.taobao_number_txt);
            viewHolder.moneyTxt = (TextView) convertView.findViewById(R.id.money_txt);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.layoutDes = (LinearLayout) convertView.findViewById(R.id.layout_describes);
            viewHolder.layoutMoney = (LinearLayout) convertView.findViewById(R.id.layout_money);
            viewHolder.nickTxt = (TextView) convertView.findViewById(R.id.nick_txt);
            viewHolder.layoutNick = (LinearLayout) convertView.findViewById(R.id.layout_nick);
            viewHolder.moneyType = (TextView) convertView.findViewById(R.id.money_type);
            viewHolder.totalTxt = (TextView) convertView.findViewById(R.id.total_txt);
            viewHolder.layoutTotal = (LinearLayout) convertView.findViewById(R.id.layout_total);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyOrder info = getItem(position);
        // A null entry binds nothing, so the row keeps whatever the recycled view last showed.
        if (info != null) {
            viewHolder.contentTxt.setText(info.getOrderNumber());
            viewHolder.nameTxt.setText(info.getName());
            viewHolder.taobaoNumberTxt.setText(info.getTaobaoNumber());
            viewHolder.createTimeTxt.setText(info.getCreateTime());

            // The image URL is the fixed prefix plus the order's image path, and the default
            // drawable shows while loading and also when the load fails.
            Picasso.with(context).
                    load(ActionURL.URL_IMAGE + info.getImg())
                    .placeholder(R.mipmap.default_item1)
                    .error(R.mipmap.default_item1)
                    .into(viewHolder.img);

            // Each branch sets the visibility of each section itself because the view may be
            // recycled from a row with another status; a status outside 1 to 5 sets nothing, so
            // the row keeps the label and sections of the row that last used this view.
            switch (info.getStatus()) {
                // Statuses 1, 2, 3 and 5 differ only in their label, and all four hide the money,
                // remark, nick and total sections.
                case 1:
                    viewHolder.statusTxt.setText("待确认");
                    viewHolder.layoutMoney.setVisibility(View.GONE);
                    viewHolder.layoutDes.setVisibility(View.GONE);
                    viewHolder.layoutNick.setVisibility(View.GONE);
                    viewHolder.layoutTotal.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.statusTxt.setText("已确认");
                    viewHolder.layoutMoney.setVisibility(View.GONE);
                    viewHolder.layoutDes.setVisibility(View.GONE);
                    viewHolder.layoutNick.setVisibility(View.GONE);
                    viewHolder.layoutTotal.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.statusTxt.setText("确认失败");
                    viewHolder.layoutMoney.setVisibility(View.GONE);
                    viewHolder.layoutDes.setVisibility(View.GONE);
                    viewHolder.layoutNick.setVisibility(View.GONE);
                    viewHolder.layoutTotal.setVisibility(View.GONE);
                    break;
                case 4:
                    viewHolder.layoutMoney.setVisibility(View.VISIBLE);
                    viewHolder.layoutDes.setVisibility(View.VISIBLE);
                    // TextUtils.isEmpty treats null and "" alike, so the total section shows only
                    // for a non-empty total amount.
                    if(!TextUtils.isEmpty(info.getTotalAmount())){
                        viewHolder.layoutTotal.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.layoutTotal.setVisibility(View.GONE);
                    }
                    String moneyStr = "";
                    // A null or empty intermediary price selects the cash-back layout with the
                    // nick hidden; any other value selects the commission layout with the fan's
                    // nick shown.
                    if (TextUtils.isEmpty(info.getIntermediaryPrice())) {
                        //返现
                        viewHolder.layoutNick.setVisibility(View.GONE);
                        viewHolder.moneyType.setText("返现金额");
                        // Only fan types "1" and "2" set a status label here; for any other value
                        // the status text is left as the recycled view had it.
                        if (info.getFanType().equals("1")) {
                            //通宝
                            viewHolder.statusTxt.setText("返现成功—通宝");
                        } else if (info.getFanType().equals("2")) {
                            //支付宝
                            viewHolder.statusTxt.setText("返现成功—支付宝");
                        }
                        moneyStr = "¥" + info.getPrice();
                    } else {
                        //中介返佣
                        viewHolder.layoutNick.setVisibility(View.VISIBLE);
                        viewHolder.moneyType.setText("返佣金额");
                        viewHolder.statusTxt.setText("现金返佣成功—通宝");
                        viewHolder.nickTxt.setText(info.getFansNick());
                        moneyStr = "¥" + info.getIntermediaryPrice();
                    }
                    // lastIndexOf("") returns the string length, so the span covers everything
                    // after the currency sign. For a price of "12.5", moneyStr is "¥12.5" and the
                    // span runs from index 1 to 5, so "12.5" is drawn at 16 dp converted to pixels
                    // while "¥" keeps the TextView's own size.
                    Spannable WordtoSpan = new SpannableString(moneyStr);
                    WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), 1, moneyStr.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.moneyTxt.setText(WordtoSpan);

                    // Built and sized the same way whether or not the total section was made
                    // visible above.
                    String totalStr = "¥" + info.getTotalAmount();
                    Spannable WordtoSpan2 = new SpannableString(totalStr);
                    WordtoSpan2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16)), 1, totalStr.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.totalTxt.setText(WordtoSpan2);

                    viewHolder.describesTxt.setText(info.getRemark());
                    break;
                case 5:
                    viewHolder.statusTxt.setText("审核不通过");
                    viewHolder.layoutMoney.setVisibility(View.GONE);
                    viewHolder.layoutDes.setVisibility(View.GONE);
                    viewHolder.layoutNick.setVisibility(View.GONE);
                    viewHolder.layoutTotal.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Keeps the row's child views found once at inflation, reattached to recycled rows through the
     * view tag.
     */
    private class ViewHolder {
        LinearLayout layoutDes, layoutMoney, layoutNick,layoutTotal;
        TextView contentTxt, describesTxt, moneyTxt, createTimeTxt, taobaoNumberTxt, nameTxt, statusTxt, nickTxt, moneyType,totalTxt;
        ImageView img;
    }
}
