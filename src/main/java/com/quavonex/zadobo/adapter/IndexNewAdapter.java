/*
 * Turns a list of IndexNew records into coupon-card rows for a list view. getView reuses recycled
 * rows through a ViewHolder kept in each row's tag. For each item it sizes the bottom image to the
 * measured bottom bar, and picks backgrounds, icons and visible views from the activity type and
 * the coupon type. It then builds the price, discount and coupon-label text as sized spans, loads
 * the picture with Picasso, formats the distance and validity dates, and spaces out the coupon
 * code under a rotate animation. Because rows are recycled, any view one branch changes must be
 * set again by the other branches, or it keeps the previous item's look.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 首页
 */
public class IndexNewAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, so getCount and getView read the caller's list object
     * itself; a null list makes both throw.
     */
    List<IndexNew> list = new ArrayList<IndexNew>();
    Context context;
    int flag;
    /**
     * Reloaded on every bind, so it holds only the animation given to the most recently bound row.
     */
    Animation animation;

    /**
     * Stores the references as given; the list is neither copied nor checked for null.
     */
    public IndexNewAdapter(Context context, List<IndexNew> list, int flag) {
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
        // The id is just the position, so it changes when items shift and gives no stable
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and runs the findViewById lookups; the holder is then
        // stored as the tag and fetched back when the row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_index_new, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.decTxt = (TextView) convertView.findViewById(R.id.dec_txt);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            holder.nameTxt1 = (TextView) convertView.findViewById(R.id.name_txt1);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.date_txt);
            holder.currentMoneyTxt = (AutoScaleTextView) convertView.findViewById(R.id.money_txt);
            holder.orgMoneyTxt = (AutoScaleTextView) convertView.findViewById(R.id.money_txt1);
            holder.codeTxt = (TextView) convertView.findViewById(R.id.code_txt);
            holder.saleTxt = (TextView) convertView.findViewById(R.id.sale_number);
            holder.merchantNameTxt = (TextView) convertView.findViewById(R.id.merchantName_txt);
            holder.layout =(ImageView) convertView.findViewById(R.id.layout);
            holder.iconType=(ImageView) convertView.findViewById(R.id.icon_type);
            holder.value =(TextView) convertView.findViewById(R.id.value);
            holder.dis =(TextView) convertView.findViewById(R.id.dis);
            holder.discount=(TextView) convertView.findViewById(R.id.discount_txt);
            holder.layoutButton =(LinearLayout) convertView.findViewById(R.id.layoutBottom);
            holder.otherCouponLayout = (LinearLayout) convertView.findViewById(R.id.other_coupon);
            holder.freeType = (ImageView)convertView.findViewById(R.id.free_type);
            holder.couponType =(TextView) convertView.findViewById(R.id.coupon_type);
            holder.couponType1 =(TextView) convertView.findViewById(R.id.coupon_type1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry skips all binding below, so a recycled row keeps whatever the previously
        // bound item set.
        final IndexNew indexNew = list.get(position);
        if (indexNew != null) {
            // Measuring with two UNSPECIFIED specs lets the bottom bar report its natural content
            // height whatever the parent's size; that height is then copied onto the bottom image
            // so the two match.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            holder.layoutButton.measure(w, h);
            int height =holder.layoutButton.getMeasuredHeight();
            ViewGroup.LayoutParams para = holder.layout.getLayoutParams();
            //重新修改底部图片布局
            para.height= height;
            holder.layout.setLayoutParams(para);

            //最新及超惠
            if (indexNew.getIsActivityType()==2){
                holder.layout.setBackgroundResource(R.mipmap.img_vourchers_top);
                holder.freeType.setVisibility(View.GONE);
                holder.iconType.setVisibility(View.GONE);
            }
            else {
                holder.layout.setBackgroundResource(R.mipmap.img_vourchers_free);
                holder.freeType.setVisibility(View.VISIBLE);
                holder.iconType.setVisibility(View.VISIBLE);
            }

            // Coupon types 3, 7 and 8 show the picture and the first name view; every other type
            // hides the picture and shows the coloured coupon block with the second name view
            // instead.
            if (indexNew.getCouponsType()==3||indexNew.getCouponsType()==7||indexNew.getCouponsType()==8){
                holder.img.setVisibility(View.VISIBLE);
                holder.otherCouponLayout.setVisibility(View.GONE);
                holder.nameTxt.setVisibility(View.VISIBLE);
                holder.nameTxt1.setVisibility(View.GONE);
            }else {
                holder.img.setVisibility(View.GONE);
                holder.otherCouponLayout.setVisibility(View.VISIBLE);
                holder.nameTxt1.setVisibility(View.VISIBLE);
                holder.nameTxt.setVisibility(View.GONE);
            }

            // cost is set only for activity types 1, 2 and 3; for any other type it stays null and
            // building the price span further down throws.
            String cost=null;
            String value="";
           // Types 1 and 3 show only the original price, and only for coupon types 3 and 8; the
           // discount views and the second price view are hidden.
           if (indexNew.getIsActivityType()==1||indexNew.getIsActivityType()==3){
                //（优惠券）抵值免费
               cost ="¥"+indexNew.getOriginalPrice();//原价
               holder.dis.setVisibility(View.GONE);
             holder.discount.setVisibility(View.GONE);
               holder.orgMoneyTxt.setVisibility(View.GONE);
               if (indexNew.getCouponsType()==3||indexNew.getCouponsType()==8){
                   holder.currentMoneyTxt.setVisibility(View.VISIBLE);
                   holder.value.setVisibility(View.VISIBLE);
                   holder.currentMoneyTxt.setText(cost);
               }
               else {
                   holder.currentMoneyTxt.setVisibility(View.GONE);
                   holder.value.setVisibility(View.GONE);
               }

           }
            else if (indexNew.getIsActivityType()==2){
                //超惠全城
                value ="¥"+indexNew.getPresentPrice();//现价
                // For type 2 the present price goes into orgMoneyTxt and the original price into
                // currentMoneyTxt, each with a leading ¥.
                cost ="¥"+indexNew.getOriginalPrice();//原价
               holder.orgMoneyTxt.setVisibility(View.VISIBLE);
               holder.value.setVisibility(View.VISIBLE);
               holder.currentMoneyTxt.setVisibility(View.VISIBLE);
                holder.orgMoneyTxt.setText(value);
                holder.currentMoneyTxt.setText(cost);
            }


            //在每个“元”后换行
            String typeName = indexNew.getHrName();
            // split drops trailing empty pieces and the loop adds 元 back to every piece, so
            // 满100元减20元 becomes 满100元 and 减20元 on separate lines, while 满100元减20 also gets 元
            // appended to its last piece. A null name throws here.
            String []typeNameNew =typeName.split("元");
            String name ="";
            StringBuffer buffer =new StringBuffer();
            for (int i=0;i<typeNameNew.length;i++){
                name = typeNameNew[i]+"元";
                buffer.append(name+"\n");
            }
            //免费卡券建加1位小数点
            DecimalFormat decimalFormat =new DecimalFormat("0.0");
            // The original price is scaled by ten into a discount figure, e.g. 0.8 gives 8.0 and
            // 0.85 gives 8.5.
            double money =(Double.parseDouble(""+indexNew.getOriginalPrice()))*10;
            SpannableString spannableString =null;
            // The integer path is taken when StringUtils reports a whole figure; 8 becomes 8折,
            // with the digits in a 40dp span and the final 折 in a 15dp span.
            if (StringUtils.isIntegerForDouble(money)){
                //如果是整数的话
                int newMoney =(int)money;
                String valueMoney =newMoney+"折";
                spannableString=new SpannableString(valueMoney);
                // 折扣
                spannableString.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context,40)),0, valueMoney.length()-1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //"折"
                spannableString.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context,15)),valueMoney.length()-1, valueMoney.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                //如果是小数的话
                String newMoney =decimalFormat.format(money);
                // A fractional figure such as 8.5 is formatted to one decimal with half-even
                // rounding, giving 8.5折. The 40dp span runs up to the locale's decimal separator,
                // the 25dp span from index 1 up to before 折, and 折 gets 15dp.
                String valueMoney =newMoney+"折";
                spannableString=new SpannableString(valueMoney);
                // 折扣
                spannableString.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context,40)),0, valueMoney.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //"."
                spannableString.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context,25)),1, valueMoney.length()-1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //"折"
                spannableString.setSpan(
                        new AbsoluteSizeSpan(DensityUtil.dip2px(context,15)),valueMoney.length()-1, valueMoney.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Used by coupon types 4, 5, 6 and 9: the leading ¥ keeps the view's own size and the
            // digits after it get a 26dp span.
            SpannableString spannableString3 =new SpannableString(cost);
            // 代金券
            spannableString3.setSpan(
                    new AbsoluteSizeSpan(DensityUtil.dip2px(context,26)),1, cost.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Reset to 15 on every bind because coupon type 2 enlarges it to 40 and the view may
            // be recycled; this size is in sp, while the spans above use pixel sizes from dip2px.
            holder.couponType.setTextSize(15);
            //折扣券
            if (indexNew.getCouponsType()==1){
                holder.otherCouponLayout.setBackgroundResource(R.color.color1);
                holder.freeType.setImageResource(R.mipmap.icon_free_brown);//折
                holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_brown);
                holder.couponType.setText(spannableString);
                holder.couponType1.setText("折扣券");
            }
            //减
            else if (indexNew.getCouponsType()==2){
               // Type 2 shows a large 减 and, as its label, the name broken after each 元.
               holder.otherCouponLayout.setBackgroundResource(R.color.color2);
                holder.freeType.setImageResource(R.mipmap.icon_free_orange);//减橙
                holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_orange);
                holder.couponType.setTextSize(40);
                holder.couponType.setText("减");
                holder.couponType1.setText(buffer.toString());
            }
            //抵值免费
            else if (indexNew.getCouponsType() == 3||indexNew.getCouponsType()==8){
                // Types 3 and 8, like type 7 below, set only the icons; their coupon block was
                // hidden above, so its background and labels are left as they were.
                holder.freeType.setImageResource(R.mipmap.icon_free_green);//抵值绿
                holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_green);
            }
            //购物券
            else if(indexNew.getCouponsType()==4){
                holder.otherCouponLayout.setBackgroundResource(R.color.color4);
                holder.freeType.setImageResource(R.mipmap.icon_free_yellow);//黄
                holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_yellow);
                holder.couponType.setText(spannableString3);
                holder.couponType1.setText("购物券");
            }
            //代金券
            else if (indexNew.getCouponsType()==6){
               holder.otherCouponLayout.setBackgroundResource(R.color.color4);
                holder.freeType.setImageResource(R.mipmap.icon_free_yellow);//黄
                holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_yellow);
                holder.couponType.setText(spannableString3);
                holder.couponType1.setText("代金券");
            }
            //福利券
            else if (indexNew.getCouponsType()==5){
                holder.otherCouponLayout.setBackgroundResource(R.color.color5);
                holder.freeType.setImageResource(R.mipmap.icon_free_blue);//蓝
                holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_blue);
                holder.couponType.setText(spannableString3);
                holder.couponType1.setText("福利券");
            }
            //门票
            else if (indexNew.getCouponsType()==7){
                holder.freeType.setImageResource(R.mipmap.icon_free_entrance);//门票
                holder.iconType.setImageResource(R.mipmap.btn_free_entrance);
            }
            //通用券
            else if (indexNew.getCouponsType()==9){
                holder.otherCouponLayout.setBackgroundResource(R.color.color6);
                holder.freeType.setImageResource(R.mipmap.icon_free_purple);//紫色
                holder.iconType.setImageResource(R.mipmap.btn_free_to_receive_purple);
                holder.couponType.setText(spannableString3);
                holder.couponType1.setText("通用券");
            }

            // A coupon type that no branch above matches keeps the icons, background and labels
            // the recycled row last showed. The picture loads from the image base URL plus the
            // item's path, showing default_item1 while loading and on failure, even when the
            // picture view is hidden.
            Picasso.with(context).load(ActionURL.URL_IMAGE + indexNew.getImgUrl())
                    .error(R.mipmap.default_item1)
                    .placeholder(R.mipmap.default_item1)
                    .into(holder.img);
            holder.merchantNameTxt.setText(indexNew.getmName());
            // Both name views get the same text; the coupon type already decided which one is
            // visible.
            holder.nameTxt.setText(indexNew.getHrName());
            holder.nameTxt1.setText(indexNew.getHrName());
            if (!TextUtils.isEmpty(indexNew.getJuli() + "")) {
                Double distance = indexNew.getJuli();
                // Below 1000 the Double is printed as is with an m suffix, e.g. 850.0 becomes
                // 850.0m.
                if (distance < 1000) {
                    holder.decTxt.setText(indexNew.getJuli() + "m");
                } else {
                    DecimalFormat df = new DecimalFormat("0.0");
                    // From 1000 up it is divided by 1000 and formatted to one decimal with
                    // half-even rounding, e.g. 1530 gives 1.5km and 1250 gives 1.2km.
                    String juRi = df.format(indexNew.getJuli() / 1000);

                    holder.decTxt.setText(juRi + "km");
                }
            }

            //有效期显示为 yyyy.MM.dd-yyyy.MM.dd
            holder.dateTxt.setText("有效期:" + indexNew.getStartTime().substring(0, 10).replace("-", ".") + "-" + indexNew.getEndTime().substring(0, 10).replace("-", "."));

            //券码字符间加空格并旋转显示
            animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            // Fill-after keeps the code at its final rotated pose once the animation ends instead
            // of snapping back.
            animation.setFillAfter(true);
            // The regex matches each character not followed by the end of the string and appends a
            // space, so AB12 becomes A B 1 2; a null code throws.
            String code = indexNew.getCode().replaceAll(".{1}(?!$)", "$0 ");
            holder.codeTxt.setText(code);
            holder.codeTxt.setAnimation(animation);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips repeated findViewById lookups; one
     * instance lives in each row's tag.
     */
    class ViewHolder {
        ImageView img;
        ImageView layout;
        ImageView iconType;
        ImageView freeType;
        TextView merchantNameTxt;
        TextView nameTxt,nameTxt1;
        TextView decTxt;
        TextView saleTxt;
        TextView dateTxt;
        AutoScaleTextView currentMoneyTxt;
        AutoScaleTextView orgMoneyTxt;
        TextView codeTxt;
        TextView discount;
        TextView value,couponType,couponType1;
        TextView dis;
        LinearLayout layoutButton,otherCouponLayout;
    }

}
