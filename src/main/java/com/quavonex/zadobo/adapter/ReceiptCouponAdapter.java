/*
 * Binds a list of Quan coupons to item_receipt rows for a list widget. getView inflates a row
 * once, keeps its child views in a ViewHolder stored as the row's tag, and reuses that holder for
 * recycled rows. Each row gets one of two layouts, chosen by coupon type: an image-and-price
 * layout for types 3, 7 and 8, or a coloured block whose large label and caption depend on the
 * type. Discount text, prices and validity dates are built as text with sized spans, and getDate
 * turns the end time into a count of remaining days. After binding, the marker image is resized to
 * the measured height of the row body.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ReceiptCouponAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list reference, so getCount and getItem read
     * that list directly.
     */
    private List<Quan> list = new ArrayList<Quan>();
    ArrayList<String> couponIdList = new ArrayList<String>();
    private Context context;

    public ReceiptCouponAdapter(Context context, List<Quan> list, ArrayList<String> couponIdList) {
        super();
        this.context = context;
        this.list = list;
        this.couponIdList = couponIdList;
    }

    /**
     * Holds a row's child views so that findViewById runs only when the row is first inflated;
     * recycled rows fetch the holder back from the view tag.
     */
    public final class ViewHolder {
        RelativeLayout no;
        TextView nameTxt;
        ImageView img;
        TextView priceTxt;
        TextView guoqiTxt;
        TextView merchantNameTxt;
        TextView introduceTxt;
        TextView dateTxt;
        ImageView ivNo;
        TextView value;
        TextView dis;
        TextView discount;
        public CheckBox toggleBtn;
        LinearLayout otherCouponLayout;
        TextView couponType;
        TextView couponType1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views looked up. Otherwise the stored holder is reused, which is why each branch below
        // sets every visibility and size it changes.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_receipt, null);
            holder.no = (RelativeLayout) convertView.findViewById(R.id.no);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.guoqiTxt = (TextView) convertView.findViewById(R.id.guoqi_txt);
            holder.merchantNameTxt = (TextView) convertView.findViewById(R.id.merchantName_txt);
            holder.introduceTxt = (TextView) convertView.findViewById(R.id.introduce_txt);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.date_txt);
            holder.ivNo = (ImageView) convertView.findViewById(R.id.iv_no);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            holder.dis = (TextView) convertView.findViewById(R.id.dis);
            holder.discount = (TextView) convertView.findViewById(R.id.discount_txt);
            holder.toggleBtn = (CheckBox) convertView.findViewById(R.id.toggleBtn);
            holder.otherCouponLayout = (LinearLayout) convertView.findViewById(R.id.other_coupon);
            holder.couponType = (TextView) convertView.findViewById(R.id.coupon_type);
            holder.couponType1 = (TextView) convertView.findViewById(R.id.coupon_type1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Quan item = getItem(position);
        if (item != null) {
            holder.no.setVisibility(View.VISIBLE);

            if (item.getType() == 3 || item.getType() == 7 || item.getType() == 8) {
                holder.img.setVisibility(View.VISIBLE);
                holder.otherCouponLayout.setVisibility(View.GONE);
                holder.value.setVisibility(View.VISIBLE);
                holder.priceTxt.setVisibility(View.VISIBLE);
                holder.nameTxt.setTextSize(17);
                holder.nameTxt.setMaxLines(1);
                holder.nameTxt.setText(item.getName());
            } else {
                holder.img.setVisibility(View.GONE);
                holder.otherCouponLayout.setVisibility(View.VISIBLE);
                holder.value.setVisibility(View.GONE);
                holder.priceTxt.setVisibility(View.GONE);
                holder.nameTxt.setTextSize(12);
                holder.nameTxt.setMaxLines(2);
                holder.nameTxt.setEllipsize(TextUtils.TruncateAt.END);
                holder.nameTxt.setText(item.getName());
            }

            // Splits the name on 元 and adds 元 plus a newline after each piece, so "A元B元" becomes
            // "A元\nB元\n". Split drops trailing empty pieces, and a name without 元 still ends with
            // 元\n. Only the type 2 caption uses this result.
            String ss[] = item.getName().split("元");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < ss.length; i++) {
                buffer.append(ss[i] + "元\n");
            }

            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ROOT));
            // The value is turned into text, parsed and scaled by ten, so 0.8 gives 8.0 and 0.85
            // gives 8.5.
            double zk = Double.parseDouble(item.getZkVlaue() + "") * 10;
            Spannable styledText;
            // A value that StringUtils judges whole is shown without a decimal, for example "8折",
            // with the digit at 40dp and 折 at 15dp.
            if (StringUtils.isIntegerForDouble(zk)) {
                String price = ((int) zk) + "折";
                styledText = new SpannableString(price);
                styledText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 40)), 0, price.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15)), price.length() - 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Otherwise one decimal is kept, using Locale.ROOT so the separator is a dot. For
                // "8.5折", the 40dp span covers the text before the dot ("8"), the 25dp span runs
                // from index 1 to the last character (".5"), and the 15dp span covers 折.
                String zk1 = df.format(zk) + "折";
                styledText = new SpannableString(zk1);
                styledText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 40)), 0, zk1.lastIndexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 25)), 1, zk1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15)), zk1.length() - 1, zk1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The currency sign stays at the default size and the amount from index 1 onward is
            // 30dp; this is the block label for types 4, 5, 6 and 9.
            String priceAll = "¥" + item.getCostPrice();
            Spannable styledText1 = new SpannableString(priceAll);
            styledText1.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 30)), 1, priceAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Reset to 15 on every bind because type 2 raises it to 40 and rows are recycled.
            holder.couponType.setTextSize(15);
            // The block background, large label and caption are chosen per type; types 4 and 6
            // share a colour and differ only in their caption.
            if (item.getType() == 1) {
                holder.otherCouponLayout.setBackgroundResource(R.color.color1);
                holder.couponType.setText(styledText);
                holder.couponType1.setText("折扣券");
            } else if (item.getType() == 2) {
                holder.couponType.setTextSize(40);
                holder.otherCouponLayout.setBackgroundResource(R.color.color2);
                holder.couponType.setText("减");
                holder.couponType1.setText(buffer.toString());
            } else if (item.getType() == 4) {
                holder.otherCouponLayout.setBackgroundResource(R.color.color4);
                holder.couponType.setText(styledText1);
                holder.couponType1.setText("购物券");
            } else if (item.getType() == 6) {
                holder.otherCouponLayout.setBackgroundResource(R.color.color4);
                holder.couponType.setText(styledText1);
                holder.couponType1.setText("代金券");
            } else if (item.getType() == 5) {
                holder.otherCouponLayout.setBackgroundResource(R.color.color5);
                holder.couponType.setText(styledText1);
                holder.couponType1.setText("福利券");
            } else if(item.getType()==9){
                holder.otherCouponLayout.setBackgroundResource(R.color.color6);
                holder.couponType.setText(styledText1);
                holder.couponType1.setText("通用券");
            }

            holder.toggleBtn.setChecked(item.isFlag());
            // Picasso loads the image base URL plus the item's path and shows the default image
            // while loading and on failure.
            Picasso.with(context).load(ActionURL.URL_IMAGE + item.getImg()).error(R.drawable.item_default_image).placeholder(R.drawable.item_default_image).into(holder.img);
            holder.nameTxt.setText(item.getName());
            holder.merchantNameTxt.setText(item.getMerchantName());
            holder.introduceTxt.setText(item.getIntroduce());

            // lastIndexOf("") returns the string length, so the 22dp span runs from just after the
            // sign to the end.
            String price = "¥" + item.getCostPrice();
            Spannable styledText2 = new SpannableString(price);
            styledText2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 22)), 1, price.lastIndexOf(""), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceTxt.setText(styledText2);

            holder.guoqiTxt.setText("剩余 " + getDate(item.getEndTime()) + " 天");
            // Takes the first ten characters of each time, the yyyy-MM-dd part, and turns dashes
            // into dots. Both strings need at least ten characters or substring throws.
            holder.dateTxt.setText("有效期:" + item.getStartTime().substring(0, 10).replace("-", ".") + "-" + item.getEndTime().substring(0, 10).replace("-", "."));
        }
        // Measures the row body with no size limits and gives the marker image the same height, so
        // the image spans the body. This runs even when the item is null.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.no.measure(w, h);
        int height = holder.no.getMeasuredHeight();
        ViewGroup.LayoutParams linearParams = holder.ivNo.getLayoutParams();
        linearParams.height = height;
        holder.ivNo.setLayoutParams(linearParams);

        return convertView;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Quan getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Formats the current time to seconds and parses it back, which drops the milliseconds, then
     * parses the end time with the same yyyy-MM-dd HH:mm:ss pattern. The gap is divided by one day
     * in milliseconds and one is added. Integer division truncates toward zero: 36 hours left
     * gives 1 + 1 = 2, and 12 hours past gives 0 + 1 = 1. Parse errors are only printed.
     */
    private int getDate(String endTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long c = System.currentTimeMillis();
        Date date2 = new Date(c);
        String currentTime = formatter.format(date2);
        Date currentDate = null;
        try {
            currentDate = formatter.parse(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date endDate = null;
        try {
            endDate = formatter.parse(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GregorianCalendar calendar1 = new GregorianCalendar();
        GregorianCalendar calendar2 = new GregorianCalendar();
        calendar1.setTime(currentDate);
        calendar2.setTime(endDate);
        long tmp = (calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) / (24 * 60 * 60 * 1000) + 1;
        return (int) tmp;
    }

}
