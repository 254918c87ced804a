/*
 * Builds coupon cards from IndexNew items for a list view, using the flag given at construction to
 * decide whether the more label is shown. getView inflates item_coupon_style once per recycled row
 * and caches its views in a ViewHolder. Each bind then sizes the top image to the bottom bar,
 * picks backgrounds from the activity type and coupon type, and fills the original, current and
 * discount prices. It finishes by showing usage and browse counts. Several branches set a view's
 * state only for some type values, so for the other values a recycled row keeps the state it had.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.widget.AutoScaleTextView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 券样式
 */
public class CouponStyleAdapter extends BaseAdapter {

    Context context;
    int flag;
    List<IndexNew> list = new ArrayList<>();

    public CouponStyleAdapter(Context context, List<IndexNew> list, int flag) {
        this.context = context;
        this.list = list;
        this.flag = flag; //1、首页领取的  2、消费榜优惠券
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_style, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.moreTxt = (TextView) convertView.findViewById(R.id.more_txt); // 更多
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.nameTxt1 = (TextView) convertView.findViewById(R.id.name_txt1);
            holder.orgMoneyTxt = (AutoScaleTextView) convertView.findViewById(R.id.price_txt);
            holder.currentMoneyTxt = (AutoScaleTextView) convertView.findViewById(R.id.current_price_txt);
            holder.saleTxt = (TextView) convertView.findViewById(R.id.sale_number);
            holder.merchantNameTxt = (TextView) convertView.findViewById(R.id.merchantName_txt);
            holder.layout = (ImageView) convertView.findViewById(R.id.layout);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            holder.layoutBottom = (LinearLayout) convertView.findViewById(R.id.layoutBottom);
            holder.otherCouponLayout = (LinearLayout) convertView.findViewById(R.id.other_coupon); //封面 - 这里其他券
            holder.couponType = (TextView) convertView.findViewById(R.id.coupon_type); //封面 - 这里其他券
            holder.couponType1 = (TextView) convertView.findViewById(R.id.coupon_type1); //封面 - 这里其他券
            holder.progressbarPb = (ProgressBar) convertView.findViewById(R.id.progressbar_pb);
            holder.tvBrowseNum = (TextView) convertView.findViewById(R.id.tv_browseNum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IndexNew couponsTest = list.get(position);
        if (couponsTest != null) {
            //设置高度
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs lets the bottom bar report its natural height,
            // which is then copied to the top image so both halves of the card are the same
            // height.
            holder.layoutBottom.measure(w, h);
            int height = holder.layoutBottom.getMeasuredHeight();
            ViewGroup.LayoutParams linearParams = holder.layout.getLayoutParams();
            linearParams.height = height;
            holder.layout.setLayoutParams(linearParams);

            // Type 2 uses the voucher top and bottom artwork. Any other value uses the free
            // artwork with a bottom colour chosen by coupon type, and a coupon type outside 1 to 9
            // keeps whatever bottom background the recycled row had.
            if (couponsTest.getIsActivityType() == 2) { //是否活动类型
                holder.layout.setBackgroundResource(R.mipmap.img_vourchers_top);
                holder.layoutBottom.setBackgroundResource(R.mipmap.img_vourchers_buttom);
            } else {
                holder.layout.setBackgroundResource(R.mipmap.img_vourchers_free);
                if (couponsTest.getCouponsType() == 1) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_brown); //折扣券
                } else if (couponsTest.getCouponsType() == 2) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_orange); //满减券
                } else if (couponsTest.getCouponsType() == 3) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_green);
                } else if (couponsTest.getCouponsType() == 4) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_yellow); //购物券
                } else if (couponsTest.getCouponsType() == 5) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_blue); //福利券
                } else if (couponsTest.getCouponsType() == 6) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_yellow); //代金券
                } else if (couponsTest.getCouponsType() == 7) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_green); //代金券
                } else if (couponsTest.getCouponsType() == 8) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_green); //其他券
                } else if (couponsTest.getCouponsType() == 9) {
                    holder.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_purple); //通用券
                }
            }

            // Flag values other than 1 and 2 leave the more label as the layout or the recycled
            // row set it.
            if (flag == 1) {
                holder.moreTxt.setVisibility(View.GONE); //首页领取界面是不显示更多
            } else if (flag == 2) {
                holder.moreTxt.setVisibility(View.VISIBLE); //消费榜优惠券显现更多
            }

            // Coupon types 3, 7 and 8 show the picture; every other type hides it and shows the
            // coloured block filled further down instead.
            if (couponsTest.getCouponsType() == 3 || couponsTest.getCouponsType() == 7 || couponsTest.getCouponsType() == 8) {
                holder.img.setVisibility(View.VISIBLE);
                holder.otherCouponLayout.setVisibility(View.GONE);
            } else {
                holder.img.setVisibility(View.GONE);
                holder.otherCouponLayout.setVisibility(View.VISIBLE);
            }

            Picasso.with(context).load(ActionURL.URL_IMAGE + couponsTest.getImgUrl()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(holder.img);
            holder.merchantNameTxt.setText(couponsTest.getmName());
            holder.nameTxt.setText(couponsTest.getHrName());

            // present stays null unless the activity type is 2; price starts as the yen-prefixed
            // original price and is also used for sp3 below.
            String present = null;
            String price = "¥" + couponsTest.getOriginalPrice();
            // Activity types 1 and 3 hide the current price and show the original only for
            // picture-style coupons; an activity type other than 1, 2 or 3 changes none of these
            // visibilities.
            if (couponsTest.getIsActivityType() == 1 || couponsTest.getIsActivityType() == 3) { //营销活动
                price = "¥" + couponsTest.getOriginalPrice();
                holder.currentMoneyTxt.setVisibility(View.GONE);

                if (couponsTest.getCouponsType() == 3 || couponsTest.getCouponsType() == 7 || couponsTest.getCouponsType() == 8) {
                    holder.orgMoneyTxt.setVisibility(View.VISIBLE);
                    holder.value.setVisibility(View.VISIBLE);
                    holder.orgMoneyTxt.setText(price); //原价
                } else {
                    holder.orgMoneyTxt.setVisibility(View.GONE);
                    holder.value.setVisibility(View.GONE);
                }

            } else if (couponsTest.getIsActivityType() == 2) { //优惠券
                present = "¥" + couponsTest.getPresentPrice();
                price = "¥" + couponsTest.getOriginalPrice();
                holder.orgMoneyTxt.setVisibility(View.VISIBLE);
                holder.value.setVisibility(View.VISIBLE);
                holder.currentMoneyTxt.setVisibility(View.VISIBLE);
                holder.orgMoneyTxt.setText(price); //原价
                holder.currentMoneyTxt.setText(present); //现价
            }

            // Cuts the name at each 元 and rebuilds it one piece per line with 元 put back:
            // "满100元减20元" splits into "满100" and "减20" (String.split drops the trailing empty
            // piece), giving "满100元" and "减20元" on separate lines. A name with no 元 still gets one
            // appended.
            String[] couponsName = couponsTest.getHrName().split("元");
            StringBuffer money = new StringBuffer();
            for (int i = 0; i < couponsName.length; i++) {
                money.append(couponsName[i] + "元" + "\n"); //满减券的金额
            }

            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String price1; //折扣
            Spannable sp2;
            // The original price times 10 becomes the 折 figure. Because the text goes through
            // Double.parseDouble, a non-numeric value throws NumberFormatException. When
            // StringUtils reports the product as whole, 0.5 gives "5折", with the dip2px(40) size
            // on "5" and dip2px(15) on "折".
            if (StringUtils.isIntegerForDouble(Double.parseDouble(couponsTest.getOriginalPrice() + "") * 10)) { //是整数
                price1 = (int) (Double.parseDouble(couponsTest.getOriginalPrice() + "") * 10) + "折";
                sp2 = new SpannableString(price1);
                sp2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 40)), 0, price1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15)), price1.length() - 1, price1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Otherwise one decimal is kept: 0.75 gives "7.5折". The dip2px(40) span ends at
                // the decimal separator (index 1, over "7"), the dip2px(25) span covers ".5" from
                // 1 to 3, and dip2px(15) covers "折". The separator comes from the format's own
                // symbols, so it matches what the format wrote.
                price1 = decimalFormat.format(Double.parseDouble(couponsTest.getOriginalPrice() + "") * 10) + "折";
                sp2 = new SpannableString(price1);
                sp2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 40)), 0, price1.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 25)), 1, price1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15)), price1.length() - 1, price1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Spannable sp3 = new SpannableString(price);
            // sp3 enlarges everything after the yen sign; for "¥50" the span runs from 1 to 3.
            sp3.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 26)), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Reset on each bind because the 满减 branch raises it to 40; without this, a recycled
            // row would carry the large size into other coupon types. setTextSize(float) takes
            // scaled pixels.
            holder.couponType.setTextSize(15.0f);
            // Types 3, 7 and 8 set nothing here because their block is hidden above, and types
            // outside 1 to 9 leave the recycled text and colour.
            if (couponsTest.getCouponsType() == 1) { //折扣券
                holder.otherCouponLayout.setBackgroundResource(R.color.color1);
                holder.couponType.setText(sp2);
                holder.couponType1.setText("折扣券");
            } else if (couponsTest.getCouponsType() == 2) { //满减券
                holder.otherCouponLayout.setBackgroundResource(R.color.color2);
                holder.couponType.setTextSize(40.0f);
                holder.couponType.setText("减");
                holder.couponType1.setText(money.toString());
            } else if (couponsTest.getCouponsType() == 3 || couponsTest.getCouponsType() == 7 || couponsTest.getCouponsType() == 8) { //代金券、其他券 -- 这里其他券先不显示
            } else if (couponsTest.getCouponsType() == 4) { //购物券 购物金 购物折
                holder.otherCouponLayout.setBackgroundResource(R.color.color4);
                holder.couponType.setText(sp3);
                holder.couponType1.setText("购物券");
            } else if (couponsTest.getCouponsType() == 6) { //代金券
                holder.otherCouponLayout.setBackgroundResource(R.color.color4);
                holder.couponType.setText(sp3);
                holder.couponType1.setText("代金券");
            } else if (couponsTest.getCouponsType() == 5) { //福利券
                holder.otherCouponLayout.setBackgroundResource(R.color.color5);
                holder.couponType.setText(sp3);
                holder.couponType1.setText("福利券");
            } else if (couponsTest.getCouponsType() == 7) { //代金券
            } else if (couponsTest.getCouponsType() == 9) { //通用券
                holder.otherCouponLayout.setBackgroundResource(R.color.color6);
                holder.couponType.setText(sp3);
                holder.couponType1.setText("通用券");
            }
        }

        // A null item skips the counts below and returns the row without binding anything.
        if (couponsTest == null) {
            return convertView;
        }

        // The used count is total minus remaining: 100 issued with 30 left reads "已用70张". The bar
        // gets max 100 and progress 30, so it is filled by what remains. The casts narrow both
        // counts to int.
        holder.saleTxt.setText("已用" + (couponsTest.getSumNumber() - couponsTest.getExistingNumber()) + "张");
        holder.progressbarPb.setMax((int) couponsTest.getSumNumber());
        holder.progressbarPb.setProgress((int) couponsTest.getExistingNumber());
        // Returning true consumes every touch on the bar, so user input never moves the progress.
        holder.progressbarPb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; //不能拖拽
            }
        });

        // TextUtils.isEmpty treats null and "" alike, so both show a zero count.
        if (!TextUtils.isEmpty(couponsTest.getBrowseNum())) {
            holder.tvBrowseNum.setText("浏览" + couponsTest.getBrowseNum() + "次"); //浏览次数
        } else {
            holder.tvBrowseNum.setText("浏览0次");
        }

        return convertView;
    }

    /**
     * Scales current/max onto a width in the same units: max 100, current 30 and width 200 give
     * 60. The division is in double, so a max of 0 yields Infinity or NaN before the cast to int.
     */
    private int getProgress(double max, double current, int width) {
        return (int) (current / max * width);
    }

    /**
     * Caches the card's views so findViewById runs once per inflated row; layout is the top
     * ImageView whose height is matched to layoutBottom.
     */
    class ViewHolder {
        ImageView img, layout;
        TextView moreTxt, nameTxt, nameTxt1, saleTxt, merchantNameTxt, value, couponType, couponType1, tvBrowseNum;
        AutoScaleTextView orgMoneyTxt, currentMoneyTxt;
        LinearLayout layoutBottom, otherCouponLayout;
        ProgressBar progressbarPb;
    }
}
