/*
 * Renders each coupon-reward entry as one list row, reusing a row's views through a ViewHolder
 * kept in the view's tag. Two item codes drive every choice. isActivityType picks the top image
 * and which prices show. couponsType picks the backgrounds, whether the picture or the coloured
 * text panel shows, and what that panel says. The code builds sized spans for the discount, the
 * original price and the reward amount, and wires the "更多" link to open
 * RecommendRewardMoreActivity with the item's merchantId, while the flag given at construction
 * decides for all rows whether that link shows.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.RecommendRewardMoreActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.RecommendReward;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.widget.AutoScaleTextView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommendRewardAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, which getCount, getItem and
     * getView read by position, so it must not be null.
     */
    List<RecommendReward.ResultBean.ListBean> list = new ArrayList<>();
    Context context;
    /**
     * 1 hides the "更多" link on every row and 2 shows it; any other value leaves the link as the
     * reused row last had it.
     */
    int flag;

    public RecommendRewardAdapter(Context context, List<RecommendReward.ResultBean.ListBean> list, int flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_reward, null);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.moreTxt = (TextView) view.findViewById(R.id.more_txt);
            viewHolder.nameTxt = (TextView) view.findViewById(R.id.name_txt);
            viewHolder.nameTxt1 = (TextView) view.findViewById(R.id.name_txt1);
            viewHolder.orgMoneyTxt = (AutoScaleTextView) view.findViewById(R.id.price_txt);
            viewHolder.currentMoneyTxt = (AutoScaleTextView) view.findViewById(R.id.current_price_txt);
            viewHolder.merchantNameTxt = (TextView) view.findViewById(R.id.merchantName_txt);
            viewHolder.layout = (ImageView) view.findViewById(R.id.layout);
            viewHolder.value = (TextView) view.findViewById(R.id.value);
            viewHolder.reWardTxt = (TextView) view.findViewById(R.id.reward_txt);
            viewHolder.layoutBottom = (LinearLayout) view.findViewById(R.id.layoutBottom);
            viewHolder.otherCouponLayout = (LinearLayout) view.findViewById(R.id.other_coupon);
            viewHolder.couponType = (TextView) view.findViewById(R.id.coupon_type);
            viewHolder.couponType1 = (TextView) view.findViewById(R.id.coupon_type1);
            viewHolder.existingNumber = (TextView) view.findViewById(R.id.existingNumber);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final RecommendReward.ResultBean.ListBean item = list.get(i);
        if (item != null) {
            // Measuring with UNSPECIFIED specs gives the bottom strip's natural height with no
            // limit from the parent; the top image is then given that same height so the two
            // strips line up.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            viewHolder.layoutBottom.measure(w, h);
            int height = viewHolder.layoutBottom.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = viewHolder.layout.getLayoutParams();
            layoutParams.height = height;
            viewHolder.layout.setLayoutParams(layoutParams);

            // Activity type 2 gets its own top image; every other type uses the other one.
            if (item.getIsActivityType() == 2) {
                viewHolder.layout.setBackgroundResource(R.mipmap.img_vourchers_top);//限时优惠的上边图片
            } else {
                viewHolder.layout.setBackgroundResource(R.mipmap.img_vourchers_free);//其它的上边图片
            }
            //优惠券名字的背景图片
            if (item.getCouponsType() == 1) {
                viewHolder.layoutBottom.setBackgroundResource(R.mipmap.bg_zhekou);
            } else if (item.getCouponsType() == 2) {
                viewHolder.layoutBottom.setBackgroundResource(R.mipmap.bg_jian);
            } else if (item.getCouponsType() == 3 || item.getCouponsType() == 7 || item.getCouponsType() == 8) {
                viewHolder.layoutBottom.setBackgroundResource(R.mipmap.bg_tihuo);
            } else if (item.getCouponsType() == 6) {
                viewHolder.layoutBottom.setBackgroundResource(R.mipmap.bg_daijin);
            } else {
                // Type 6 and any type not listed above share the bg_daijin background.
                viewHolder.layoutBottom.setBackgroundResource(R.mipmap.bg_daijin);
            }
            //判断是否显示“更多”
            if (flag == 1) {
                viewHolder.moreTxt.setVisibility(View.GONE);
            } else if (flag == 2) {
                viewHolder.moreTxt.setVisibility(View.VISIBLE);
            }
            //判断是否隐藏图片(第3、7、8种显示图片隐藏文字，其它的隐藏图片显示文字)
            if (item.getCouponsType() == 3 || item.getCouponsType() == 7 || item.getCouponsType() == 8) {
                // Types 3, 7 and 8 show the loaded picture in place of the coloured text panel, so
                // the panel content set further down is skipped for them.
                viewHolder.img.setVisibility(View.VISIBLE);
                viewHolder.otherCouponLayout.setVisibility(View.GONE);
            } else {
                viewHolder.img.setVisibility(View.GONE);
                viewHolder.otherCouponLayout.setVisibility(View.VISIBLE);
            }

            //图片
            Picasso.with(context).load(ActionURL.URL_IMAGE + item.getImgUrl()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1)
                    .into(viewHolder.img);

            viewHolder.merchantNameTxt.setText(item.getMName());//名称
            viewHolder.nameTxt.setText(item.getHrName());//优惠券内容简介
            viewHolder.existingNumber.setText("剩余" + item.getExistingNumber() + "张");

            //判断显示原价和现价
            String currentPrice = "", orgPrice = "¥" + item.getOriginalPrice();
            // Only activity types 1, 2 and 3 touch the price views; for any other type they keep
            // the reused row's state. INVISIBLE, unlike GONE, keeps the current price's space in
            // the layout.
            if (item.getIsActivityType() == 1 || item.getIsActivityType() == 3) {//免费优惠
                orgPrice = "¥" + item.getOriginalPrice();
                viewHolder.currentMoneyTxt.setVisibility(View.INVISIBLE);
                //如果是3或者7或者8，需要原价
                if (item.getCouponsType() == 3 || item.getCouponsType() == 7 || item.getCouponsType() == 8) {
                    viewHolder.orgMoneyTxt.setVisibility(View.VISIBLE);
                    viewHolder.value.setVisibility(View.VISIBLE);
                    viewHolder.orgMoneyTxt.setText(orgPrice);
                } else {
                    viewHolder.orgMoneyTxt.setVisibility(View.GONE);//原价
                    viewHolder.value.setVisibility(View.GONE);
                }
            } else if (item.getIsActivityType() == 2) {//限时优惠
                currentPrice = "¥" + item.getPresentPrice();
                orgPrice = "¥" + item.getOriginalPrice();

                viewHolder.orgMoneyTxt.setVisibility(View.VISIBLE);//原价
                viewHolder.value.setVisibility(View.VISIBLE);

                viewHolder.currentMoneyTxt.setVisibility(View.VISIBLE);
                viewHolder.orgMoneyTxt.setText(orgPrice);
                viewHolder.currentMoneyTxt.setText(currentPrice);
            }

            // getHrName must not be null here. The text is cut at each "元" and every piece gets
            // "元" and a line break back, so "满100元减20元" becomes "满100元\n减20元\n", since split drops
            // the trailing empty piece; only type 2 uses it.
            String hrName = item.getHrName();
            String[] split = hrName.split("元");
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < split.length; j++) {
                buffer.append(split[j] + "元" + "\n");
            }

            //折扣字符串(原价×10)
            DecimalFormat df = new DecimalFormat("0.0");
            // The discount number is the original price times ten, passed through a string and
            // parsed back: an original price of 0.75 gives 7.5, shown as "7.5折" by the one-decimal
            // format.
            String zhekoua = Double.parseDouble(item.getOriginalPrice() + "") * 10 + "";
            String discountStr = df.format(Double.parseDouble(zhekoua)) + "折";
            Spannable mSpanZk;
            // When the helper treats the value as whole, the fraction is dropped: 0.5 × 10 = 5.0
            // becomes "5折", with "5" at 40dp and "折" at 15dp.
            if (StringUtils.isIntegerForDouble(Double.parseDouble(zhekoua))) {
                int n = (int) Double.parseDouble(zhekoua);
                String str = n + "";
                String zk = "折";
                mSpanZk = new SpannableString(str + zk);
                mSpanZk.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 40)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置大小
                mSpanZk.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15)), str.length(), (str + zk).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置大小
            } else {
                mSpanZk = new SpannableString(discountStr);
                // For "7.5折", "7" gets 40dp up to the decimal separator (taken from the same
                // format, so it matches the locale), ".5" gets 25dp from index 1, and "折" gets
                // 15dp.
                mSpanZk.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 40)), 0, discountStr.lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置大小
                mSpanZk.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 25)), 1, discountStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置大小
                mSpanZk.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15)), discountStr.length() - 1, discountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置大小
            }

            // Built from the original price whatever the activity type: "¥20" gets 26dp on "20"
            // while "¥" keeps the view's size; types 4, 5, 6 and 9 use it.
            SpannableString mSpanMoney = new SpannableString(orgPrice);
            mSpanMoney.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 26)), 1, orgPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置大小

            // Reset on every bind because type 2 raises the size to 40 and a reused row would
            // otherwise keep it.
            viewHolder.couponType.setTextSize(15);
            // Type 1 shows the discount span, type 2 shows "减" over the split name, types 4, 5, 6
            // and 9 show the price span with a label, types 3, 7 and 8 set nothing since their
            // panel is hidden, and any other type keeps the reused row's panel.
            if (item.getCouponsType() == 1) {
                viewHolder.otherCouponLayout.setBackgroundResource(R.color.color1);
                viewHolder.couponType.setText(mSpanZk);
                viewHolder.couponType1.setText("折扣券");
            } else if (item.getCouponsType() == 2) {
                viewHolder.otherCouponLayout.setBackgroundResource(R.color.color2);
                viewHolder.couponType.setTextSize(40);
                viewHolder.couponType.setText("减");
                viewHolder.couponType1.setText(buffer.toString());
            } else if (item.getCouponsType() == 3 || item.getCouponsType() == 7 || item.getCouponsType() == 8) {//提货券
            } else if (item.getCouponsType() == 4) {
                viewHolder.otherCouponLayout.setBackgroundResource(R.color.color4);
                viewHolder.couponType.setText(mSpanMoney);
                viewHolder.couponType1.setText("购物券");
            } else if (item.getCouponsType() == 6) {
                viewHolder.otherCouponLayout.setBackgroundResource(R.color.color4);
                viewHolder.couponType.setText(mSpanMoney);
                viewHolder.couponType1.setText("代金券");
            } else if (item.getCouponsType() == 5) {
                viewHolder.otherCouponLayout.setBackgroundResource(R.color.color5);
                viewHolder.couponType.setText(mSpanMoney);
                viewHolder.couponType1.setText("福利券");
            } else if (item.getCouponsType() == 9) {
                viewHolder.otherCouponLayout.setBackgroundResource(R.color.color6);
                viewHolder.couponType.setText(mSpanMoney);
                viewHolder.couponType1.setText("通用券");
            }

            //赏金：reward=3.00,rewardCost=0.90,(1-0.90)*3
            double reward = item.getReward();
            // rewardCost must parse as a number. The amount is reward × (1 − rewardCost): reward
            // 3.00 and rewardCost 0.90 give a double just under 0.3, which the two-decimal format
            // rounds to "0.30", so the text is "赏金¥0.30".
            double rewardCost = Double.parseDouble(item.getRewardCost());
            double result = reward * (1 - rewardCost);
            String price = "";
            DecimalFormat rewardDf = new DecimalFormat("0.00");
            // A whole result prints with no decimals, e.g. reward 10 and rewardCost 0.5 give
            // "赏金¥5" when the helper treats 5.0 as whole.
            if (StringUtils.isIntegerForDouble(result)) {
                price = "赏金¥" + ((int) result);
            } else {
                price = "赏金¥" + (rewardDf.format(result));
            }

            SpannableString spannable = new SpannableString(price);
            // Index 3 skips the three-character prefix "赏金¥", so only the amount is enlarged to
            // 18dp.
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 18)), 3, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置大小

            viewHolder.reWardTxt.setText(spannable);

            // Set again on every bind so a reused row opens the merchant of the item it now shows,
            // captured through the final item.
            viewHolder.moreTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, RecommendRewardMoreActivity.class)
                            .putExtra("merchantId", item.getMerchantId()));
                }
            });
        }

        return view;
    }

    /**
     * Child views of one row, looked up once at inflation and kept in the row's tag so reuse skips
     * repeated findViewById calls.
     */
    class ViewHolder {
        TextView nameTxt;
        TextView nameTxt1;
        TextView value;
        AutoScaleTextView orgMoneyTxt, currentMoneyTxt;
        ImageView img;
        ImageView layout;
        TextView moreTxt;
        TextView reWardTxt;
        LinearLayout layoutBottom;

        TextView merchantNameTxt;

        LinearLayout otherCouponLayout;
        TextView couponType, couponType1;

        TextView existingNumber;//剩余张数
    }
}
