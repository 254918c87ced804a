/*
 * Binds each Quan coupon in a caller-supplied list to a row inflated from item_quan, caching the
 * row's views in a ViewHolder kept on the row's tag so recycled rows skip the lookups. getView
 * picks one of two panels by status: status 1 shows no, hides yijing and fills the unsuffixed
 * views, while any other status does the reverse and fills the 1-suffixed views plus a status
 * stamp and action label. In each panel, types 3, 7 and 8 show a picture and price, and other
 * types show a colored badge whose text is a SpannableString sized from the discount value, the
 * name or the cost price. Because rows are recycled, any view a branch leaves untouched keeps the
 * previous item's state. getDate supplies the remaining-days count shown on status-1 rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class QuanAdapterNew extends BaseAdapter {
    /**
     * Source for the LayoutInflater, for the DensityUtil.dip2px conversions and for every Picasso
     * request.
     */
    private Context context;
    /**
     * After construction this is the caller's list itself, not a copy, so the initial empty
     * ArrayList is discarded; getCount and getItem read it on every call.
     */
    private List<Quan> list = new ArrayList<>();

    /**
     * getView checks this only against 0 and 1: 0 shows statusTxt, 1 hides it, and any other value
     * leaves statusTxt as the recycled row had it.
     */
    int flag = 0;

    /**
     * Keeps context, the list reference and flag for getView; nothing is validated here, so a null
     * list only fails later, when getCount calls size on it.
     */
    public QuanAdapterNew(Context context, List<Quan> list, int flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Quan getItem(int position) {
        // The index is not checked here; an out-of-range position throws from the list.
        return list.get(position);
    }

    /**
     * Every row reports id 0, so ids never distinguish rows.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the row for position, inflating a new one only when no recycled view is supplied,
     * then fills it from the Quan at that position and returns that same view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Calling setTag right after the lookups is what lets the getTag cast in the else branch
        // recover the holder from a recycled row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_quan, null);
            holder.no = (RelativeLayout) convertView.findViewById(R.id.no);
            holder.yijing = (RelativeLayout) convertView
                    .findViewById(R.id.yijing);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.priceTxt = (TextView) convertView
                    .findViewById(R.id.price_txt);
            holder.guoqiTxt = (TextView) convertView
                    .findViewById(R.id.guoqi_txt);
            holder.zhuanTxt = (TextView) convertView
                    .findViewById(R.id.zhuan_txt);
            holder.userTxt = (TextView) convertView.findViewById(R.id.user_txt);
            holder.merchantNameTxt = (TextView) convertView
                    .findViewById(R.id.merchantName_txt);
            holder.introduceTxt = (TextView) convertView
                    .findViewById(R.id.introduce_txt);
            holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
            holder.nameTxt1 = (TextView) convertView
                    .findViewById(R.id.name_txt1);
            holder.priceTxt1 = (TextView) convertView
                    .findViewById(R.id.price_txt1);
            holder.statusImg = (ImageView) convertView
                    .findViewById(R.id.status_img);

            holder.dateTxt = (TextView) convertView
                    .findViewById(R.id.date_txt);
            holder.statusTxt = (TextView) convertView
                    .findViewById(R.id.status_txt);

            holder.dateTxt1 = (TextView) convertView
                    .findViewById(R.id.date_txt1);
            holder.statusTxt1 = (TextView) convertView
                    .findViewById(R.id.status_txt1);
            holder.merchantNameTxt1 = (TextView) convertView
                    .findViewById(R.id.merchantName_txt1);
            holder.introduceTxt1 = (TextView) convertView
                    .findViewById(R.id.introduce_txt1);

            holder.ivNo = (ImageView) convertView.findViewById(R.id.iv_no);
            holder.ivYiJing = (ImageView) convertView
                    .findViewById(R.id.iv_yijing);

            holder.value = (TextView) convertView.findViewById(R.id.value);
            holder.dis = (TextView) convertView.findViewById(R.id.dis);
            holder.discount = (TextView) convertView
                    .findViewById(R.id.discount_txt);
            holder.value1 = (TextView) convertView.findViewById(R.id.value1);
            holder.dis1 = (TextView) convertView.findViewById(R.id.dis1);
            holder.discount1 = (TextView) convertView
                    .findViewById(R.id.discount_txt1);

            holder.giftTxt = (TextView) convertView.findViewById(R.id.gift_txt);
            holder.giftTxt1 = (TextView) convertView
                    .findViewById(R.id.gift_txt1);

            holder.otherCouponLayout = (LinearLayout) convertView
                    .findViewById(R.id.other_coupon);
            holder.couponType = (TextView) convertView
                    .findViewById(R.id.coupon_type);
            holder.couponType1 = (TextView) convertView
                    .findViewById(R.id.coupon_type1);
            holder.otherCouponLayout1 = (LinearLayout) convertView
                    .findViewById(R.id.other_coupon1);

            holder.couponTypeYes = (TextView) convertView
                    .findViewById(R.id.coupon_type11);
            holder.couponTypeYes1 = (TextView) convertView
                    .findViewById(R.id.coupon_type12);

            holder.layoutBottom = (LinearLayout) convertView.findViewById(R.id.layoutBottom);
            holder.layoutBottomNo = (LinearLayout) convertView.findViewById(R.id.layoutBottomNo);

            holder.isRead = (ImageView) convertView.findViewById(R.id.red_dot);
            holder.isRead1 = (ImageView) convertView.findViewById(R.id.red_dot1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Quan model = getItem(position);
        // A null entry skips every setter, so the row keeps whatever the recycled view showed for
        // its last item.
        if (model != null) {
            // Size 0 with UNSPECIFIED lets the bottom block report its natural height when
            // measured below; the same pair serves either panel.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            if (flag == 0) {
                holder.statusTxt.setVisibility(View.VISIBLE);
            } else if (flag == 1) {
                holder.statusTxt.setVisibility(View.GONE);
            }

            // Status 1 uses the no panel and the unsuffixed views; every other status, including 0
            // and unknown values, falls to the yijing panel.
            if (model.getStatus() == 1) {
                holder.yijing.setVisibility(View.GONE);
                holder.no.setVisibility(View.VISIBLE);
                holder.statusImg.setVisibility(View.GONE);
                // Measuring layoutBottomNo here, before layout, yields its natural height, which
                // becomes ivNo's height so the side image spans the bottom block; setLayoutParams
                // is called again so the changed height takes effect.
                holder.layoutBottomNo.measure(w, h);
                int height = holder.layoutBottomNo.getMeasuredHeight();
                ViewGroup.LayoutParams params = holder.ivNo.getLayoutParams();
                params.height = height;
                holder.ivNo.setLayoutParams(params);
                // Types 3, 7 and 8 show the picture, value and price and hide the badge layout;
                // all other types do the reverse. The name styling repeats in both branches so a
                // recycled row always gets 17sp, one line and an end ellipsis.
                if (model.getType() == 3 || model.getType() == 7 || model.getType() == 8) {
                    holder.img.setVisibility(View.VISIBLE);
                    holder.otherCouponLayout.setVisibility(View.GONE);
                    holder.value.setVisibility(View.VISIBLE);
                    holder.priceTxt.setVisibility(View.VISIBLE);
                    holder.nameTxt.setTextSize(17);
                    holder.nameTxt.setMaxLines(1);
                    holder.nameTxt.setEllipsize(TextUtils.TruncateAt.END);
                    holder.nameTxt.setText(model.getName());
                } else {
                    holder.img.setVisibility(View.GONE);
                    holder.otherCouponLayout.setVisibility(View.VISIBLE);
                    holder.value.setVisibility(View.GONE);
                    holder.priceTxt.setVisibility(View.GONE);
                    holder.nameTxt.setTextSize(17);
                    holder.nameTxt.setMaxLines(1);
                    holder.nameTxt.setEllipsize(TextUtils.TruncateAt.END);
                    holder.nameTxt.setText(model.getName());
                }
                // Reset to 15sp on every bind because type 2 sets 40sp below, and a recycled view
                // would otherwise keep it.
                holder.couponType.setTextSize(15);
                // Builds type 2's badge text by cutting the name at each 元 and re-adding 元 plus a
                // newline to every piece; split drops trailing empty pieces, so 满100元减20元 gives
                // 满100元\n减20元\n, while a name with no 元, such as abc, becomes abc元\n.
                String[] temp = model.getName().split("元");
                StringBuffer value = new StringBuffer();
                for (int i = 0; i < temp.length; i++) {
                    value.append(temp[i] + "元\n");
                }
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // Scales the discount by 10 through its string form, so getZkVlaue must yield text
                // Double.parseDouble accepts; for example 0.75 gives 7.5 and 0.5 gives 5.0.
                double zk = Double.parseDouble(model.getZkVlaue() + "") * 10;
                SpannableString spannableDis = null;
                // When StringUtils.isIntegerForDouble accepts zk, the cast drops the fraction: 5.0
                // gives 5折, with the digit spanned at 40dp and 折 at 15dp.
                if (StringUtils.isIntegerForDouble(zk)) {
                    String text = ((int) zk) + "折";
                    spannableDis = new SpannableString(text);
                    spannableDis
                            .setSpan(
                                    new AbsoluteSizeSpan(DensityUtil
                                            .dip2px(context, 40)), 0,
                                    text.length() - 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableDis
                            .setSpan(
                                    new AbsoluteSizeSpan(DensityUtil
                                            .dip2px(context, 15)),
                                    text.length() - 1, text.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Otherwise one decimal is kept: 7.5 gives 7.5折 (length 4), spanned 0..1 at
                    // 40dp up to the separator, 1..3 (.5) at 25dp and 3..4 (折) at 15dp; the
                    // separator is read from the same DecimalFormat's symbols, so lastIndexOf
                    // finds it in whatever form the default locale uses.
                    String text = decimalFormat.format(zk) + "折";
                    spannableDis = new SpannableString(text);
                    spannableDis.setSpan(
                            new AbsoluteSizeSpan(DensityUtil.dip2px(context,
                                    40)), 0, text.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The fixed start 1 coincides with the separator only for a one-digit integer
                    // part; with 12.5折 the 40dp span runs 0..2 and this one 1..4, so both cover
                    // index 1.
                    spannableDis
                            .setSpan(
                                    new AbsoluteSizeSpan(DensityUtil
                                            .dip2px(context, 25)), 1,
                                    text.length() - 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableDis
                            .setSpan(
                                    new AbsoluteSizeSpan(DensityUtil
                                            .dip2px(context, 15)),
                                    text.length() - 1, text.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Only the amount after ¥ is enlarged to 26dp; ¥ at index 0 keeps the TextView's
                // own size. For a cost price of 30, ¥30 is spanned 1..3.
                String price = "¥" + model.getCostPrice();
                SpannableString spannablePrice = new SpannableString(price);
                spannablePrice.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context, 26)),
                        1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Picks badge color and text by type, with 4 and 6 sharing color4. A type outside
                // 1, 2, 4, 5, 6 and 9 sets nothing here, so the badge keeps the recycled row's
                // color and text, which for 3, 7 and 8 is hidden anyway.
                if (model.getType() == 1) {
                    holder.otherCouponLayout
                            .setBackgroundResource(R.color.color1);
                    holder.couponType.setText(spannableDis);
                    holder.couponType1.setText("折扣券");
                } else if (model.getType() == 2) {
                    holder.otherCouponLayout
                            .setBackgroundResource(R.color.color2);
                    // The 15sp reset before this chain undoes this size for the next item bound to
                    // this view.
                    holder.couponType.setTextSize(40);
                    holder.couponType.setText("减");
                    holder.couponType1.setText(value.toString());
                } else if (model.getType() == 4) {
                    holder.otherCouponLayout
                            .setBackgroundResource(R.color.color4);
                    holder.couponType.setText(spannablePrice);
                    holder.couponType1.setText("购物券");
                } else if (model.getType() == 6) {
                    holder.otherCouponLayout
                            .setBackgroundResource(R.color.color4);
                    holder.couponType.setText(spannablePrice);
                    holder.couponType1.setText("代金券");
                } else if (model.getType() == 5) {
                    holder.otherCouponLayout
                            .setBackgroundResource(R.color.color5);
                    holder.couponType.setText(spannablePrice);
                    holder.couponType1.setText("福利券");
                } else if (model.getType() == 9) {
                    holder.otherCouponLayout
                            .setBackgroundResource(R.color.color6);
                    holder.couponType.setText(spannablePrice);
                    holder.couponType1.setText("通用券");
                }

                // The image is requested for every type, even when img is hidden; the default
                // drawable shows while loading and on failure.
                Picasso.with(context)
                        .load(ActionURL.URL_IMAGE + model.getImg())
                        .error(R.drawable.item_default_image)
                        .placeholder(R.drawable.item_default_image)
                        .into(holder.img);
                holder.merchantNameTxt.setText(model.getMerchantName());
                holder.introduceTxt.setText(model.getIntroduce());
                String price1 = "¥" + model.getCostPrice();
                SpannableString spannablePrice1 = new SpannableString(price1);
                // lastIndexOf("") returns the string's length, so for ¥30 the 22dp span covers
                // 1..3, everything after ¥.
                spannablePrice1.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context, 22)),
                        1, price1.lastIndexOf(""),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceTxt.setText(spannablePrice1);
                // Remaining days come from getDate, so endTime must parse as yyyy-MM-dd HH:mm:ss
                // there.
                holder.guoqiTxt.setText("剩余 " + getDate(model.getEndTime())
                        + " 天");
                // Takes the first 10 characters of each time, the yyyy-MM-dd part, and turns
                // hyphens into dots; a time shorter than 10 characters makes substring throw.
                holder.dateTxt.setText("有效期:"
                        + model.getStartTime().substring(0, 10)
                        .replace("-", ".")
                        + "-"
                        + model.getEndTime().substring(0, 10)
                        .replace("-", "."));
                // Status-1 rows always label the action 使用; whether statusTxt is visible comes
                // from flag.
                holder.statusTxt.setText("使用");

                // The gift label shows only when getZsName is non-empty. The red dot is hidden for
                // isRead 1 and shown for 0. Any other value leaves the dot as the recycled row had
                // it.
                if (!TextUtils.isEmpty(model.getZsName())) {
                    holder.giftTxt.setVisibility(View.VISIBLE);
                    if (model.getIsRead() == 1) {
                        holder.isRead.setVisibility(View.GONE);
                    } else if (model.getIsRead() == 0) {
                        holder.isRead.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.giftTxt.setVisibility(View.GONE);
                    holder.isRead.setVisibility(View.GONE);
                }
            } else {
                // Mirrors the status-1 setup on the yijing panel: ivYiJing takes layoutBottom's
                // measured height and the status stamp is shown.
                holder.yijing.setVisibility(View.VISIBLE);
                holder.no.setVisibility(View.GONE);
                holder.statusImg.setVisibility(View.VISIBLE);
                holder.layoutBottom.measure(w, h);
                int height = holder.layoutBottom.getMeasuredHeight();
                ViewGroup.LayoutParams params = holder.ivYiJing.getLayoutParams();
                params.height = height;
                holder.ivYiJing.setLayoutParams(params);
                // Same type split as the status-1 panel, applied to the 1-suffixed views.
                if (model.getType() == 3 || model.getType() == 7 || model.getType() == 8) {
                    holder.img1.setVisibility(View.VISIBLE);
                    holder.otherCouponLayout1.setVisibility(View.GONE);
                    holder.value1.setVisibility(View.VISIBLE);
                    holder.priceTxt1.setVisibility(View.VISIBLE);
                    holder.nameTxt1.setTextSize(17);
                    holder.nameTxt1.setMaxLines(1);
                    holder.nameTxt1.setEllipsize(TextUtils.TruncateAt.END);
                    holder.nameTxt1.setText(model.getName());
                } else {
                    holder.img1.setVisibility(View.GONE);
                    holder.otherCouponLayout1.setVisibility(View.VISIBLE);
                    holder.value1.setVisibility(View.GONE);
                    holder.priceTxt1.setVisibility(View.GONE);
                    holder.nameTxt1.setTextSize(17);
                    holder.nameTxt1.setMaxLines(1);
                    holder.nameTxt1.setEllipsize(TextUtils.TruncateAt.END);
                    holder.nameTxt1.setText(model.getName());
                }
                // Badge text is rebuilt exactly as in the status-1 branch, here for couponTypeYes
                // and couponTypeYes1.
                String[] temp = model.getName().split("元");
                StringBuffer value = new StringBuffer();
                for (int i = 0; i < temp.length; i++) {
                    value.append(temp[i] + "元\n");
                }
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                double zk = Double.parseDouble(model.getZkVlaue() + "") * 10;
                SpannableString spannableDis = null;
                if (StringUtils.isIntegerForDouble(zk)) {
                    String text = ((int) zk) + "折";
                    spannableDis = new SpannableString(text);
                    spannableDis
                            .setSpan(
                                    new AbsoluteSizeSpan(DensityUtil
                                            .dip2px(context, 40)), 0,
                                    text.length() - 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableDis
                            .setSpan(
                                    new AbsoluteSizeSpan(DensityUtil
                                            .dip2px(context, 15)),
                                    text.length() - 1, text.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String text = decimalFormat.format(zk) + "折";
                    spannableDis = new SpannableString(text);
                    spannableDis.setSpan(
                            new AbsoluteSizeSpan(DensityUtil.dip2px(context,
                                    40)), 0, text.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableDis
                            .setSpan(
                                    new AbsoluteSizeSpan(DensityUtil
                                            .dip2px(context, 25)), 1,
                                    text.length() - 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableDis
                            .setSpan(
                                    new AbsoluteSizeSpan(DensityUtil
                                            .dip2px(context, 15)),
                                    text.length() - 1, text.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Reset for the same reason as couponType: type 2 below sets 40sp.
                holder.couponTypeYes.setTextSize(15);
                String price = "¥" + model.getCostPrice();

                SpannableString spannablePrice = new SpannableString(price);
                spannablePrice.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context, 26)),
                        1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (model.getType() == 1) {
                    holder.otherCouponLayout1
                            .setBackgroundResource(R.color.color1);
                    holder.couponTypeYes.setText(spannableDis);
                    holder.couponTypeYes1.setText("折扣券");
                } else if (model.getType() == 2) {
                    holder.otherCouponLayout1
                            .setBackgroundResource(R.color.color2);
                    holder.couponTypeYes.setTextSize(40);
                    holder.couponTypeYes.setText("减");
                    holder.couponTypeYes1.setText(value.toString());
                } else if (model.getType() == 4) {
                    holder.otherCouponLayout1
                            .setBackgroundResource(R.color.color4);
                    holder.couponTypeYes.setText(spannablePrice);
                    holder.couponTypeYes1.setText("购物券");
                } else if (model.getType() == 6) {
                    holder.otherCouponLayout1
                            .setBackgroundResource(R.color.color4);
                    holder.couponTypeYes.setText(spannablePrice);
                    holder.couponTypeYes1.setText("代金券");
                } else if (model.getType() == 5) {
                    holder.otherCouponLayout1
                            .setBackgroundResource(R.color.color5);
                    holder.couponTypeYes.setText(spannablePrice);
                    holder.couponTypeYes1.setText("福利券");
                } else if (model.getType() == 9) {
                    holder.otherCouponLayout1
                            .setBackgroundResource(R.color.color6);
                    holder.couponTypeYes.setText(spannablePrice);
                    holder.couponTypeYes1.setText("通用券");
                }

                // Same image request as the status-1 panel, into img1.
                Picasso.with(context)
                        .load(ActionURL.URL_IMAGE + model.getImg())
                        .error(R.drawable.item_default_image)
                        .placeholder(R.drawable.item_default_image)
                        .into(holder.img1);
                holder.merchantNameTxt1.setText(model.getMerchantName());
                holder.introduceTxt1.setText(model.getIntroduce());
                // Unlike status-1 rows, these show no remaining-days count, only the validity
                // range.
                holder.dateTxt1.setText("有效期:"
                        + model.getStartTime().substring(0, 10)
                        .replace("-", ".")
                        + "-"
                        + model.getEndTime().substring(0, 10)
                        .replace("-", "."));
                // Same ¥ price span as on status-1 rows, 22dp after the ¥.
                String price1 = "¥" + model.getCostPrice();
                SpannableString spannablePrice1 = new SpannableString(price1);
                spannablePrice1.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context, 22)),
                        1, price1.lastIndexOf(""),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceTxt1.setText(spannablePrice1);
                // Picks the stamp and action label by status: 2 shows the used stamp and 去评价 while
                // getmCommentId is empty, otherwise 查看详情; 3 to 6 each load their own stamp with
                // 查看详情. Any other status sets neither, leaving the recycled row's stamp and label.
                if (model.getStatus() == 2) {
                    Picasso.with(context)
                            .load(R.mipmap.img_has_been_used)
                            .into(holder.statusImg);
                    if (TextUtils.isEmpty(model.getmCommentId())) {
                        holder.statusTxt1.setText("去评价");
                    } else {
                        holder.statusTxt1.setText("查看详情");
                    }
                } else if (model.getStatus() == 3) {
                    Picasso.with(context)
                            .load(R.mipmap.img_in_the_transfer)
                            .into(holder.statusImg);
                    holder.statusTxt1.setText("查看详情");
                } else if (model.getStatus() == 4) {
                    Picasso.with(context)
                            .load(R.mipmap.img_transferred)
                            .into(holder.statusImg);
                    holder.statusTxt1.setText("查看详情");
                } else if (model.getStatus() == 5) {
                    Picasso.with(context)
                            .load(R.mipmap.img_expirred)
                            .into(holder.statusImg);
                    holder.statusTxt1.setText("查看详情");
                } else if (model.getStatus() == 6) {
                    Picasso.with(context)
                            .load(R.mipmap.img_in_the_presented)
                            .into(holder.statusImg);
                    holder.statusTxt1.setText("查看详情");
                }
                // Same gift and red-dot rule as the status-1 branch, on giftTxt1 and isRead1.
                if (!TextUtils.isEmpty(model.getZsName())) {
                    holder.giftTxt1.setVisibility(View.VISIBLE);
                    if (model.getIsRead() == 1) {
                        holder.isRead1.setVisibility(View.GONE);
                    } else if (model.getIsRead() == 0) {
                        holder.isRead1.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.giftTxt1.setVisibility(View.GONE);
                    holder.isRead1.setVisibility(View.GONE);
                }

            }

        }

        return convertView;
    }


    /**
     * Caches each row's views after one findViewById pass; unsuffixed fields belong to the
     * status-1 panel and 1-suffixed ones to the other, with couponTypeYes and couponTypeYes1 as
     * the second panel's badge texts.
     */
    private class ViewHolder {
        RelativeLayout no;
        RelativeLayout yijing;
        TextView nameTxt;
        ImageView img;
        TextView priceTxt;
        TextView guoqiTxt;
        TextView zhuanTxt;
        TextView userTxt;
        TextView merchantNameTxt;
        TextView introduceTxt;
        ImageView img1;
        TextView nameTxt1;
        TextView priceTxt1;
        ImageView statusImg;
        TextView statusTxt;
        TextView dateTxt;
        TextView dateTxt1;
        TextView statusTxt1;
        TextView merchantNameTxt1;
        TextView introduceTxt1;
        ImageView ivNo;
        ImageView ivYiJing;
        TextView value;
        TextView value1;
        TextView dis;
        TextView dis1;
        TextView discount;
        TextView discount1;
        TextView giftTxt;
        TextView giftTxt1;
        LinearLayout otherCouponLayout;
        TextView couponType;
        TextView couponType1;
        LinearLayout otherCouponLayout1;
        TextView couponTypeYes;
        TextView couponTypeYes1;
        LinearLayout layoutBottom;
        LinearLayout layoutBottomNo;
        ImageView isRead;
        ImageView isRead1;
    }

    /**
     * Returns whole days from now to endTime plus one, by integer division that truncates toward
     * zero: an end 36 hours ahead gives 1 + 1 = 2, 1 hour ahead gives 0 + 1 = 1, 12 hours past
     * also gives 1, and 30 hours past gives -1 + 1 = 0.
     */
    private int getDate(String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting now and parsing it back drops the milliseconds, so both times are compared at
        // whole-second precision.
        String now = sdf.format(new Date(System.currentTimeMillis()));
        Date d1 = null;
        try {
            d1 = sdf.parse(now);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date d2 = null;
        try {
            // If endTime does not match the pattern, the exception is only printed, d2 stays null,
            // and cal1.setTime below then throws NullPointerException.
            d2 = sdf.parse(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The calendars only turn each Date back into milliseconds; the values equal each Date's
        // own time.
        GregorianCalendar cal = new GregorianCalendar();
        GregorianCalendar cal1 = new GregorianCalendar();
        cal.setTime(d1);
        cal1.setTime(d2);
        long t1 = cal1.getTimeInMillis();
        long t2 = cal.getTimeInMillis();
        // 86400000 ms per day fits in an int, and the division runs in long because t1 - t2 is
        // long.
        long t3 = (t1 - t2) / (1000 * 60 * 60 * 24);
        return (int) (t3 + 1);
    }

}
