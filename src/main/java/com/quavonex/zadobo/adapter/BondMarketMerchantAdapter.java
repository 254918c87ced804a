/*
 * Binds BondMarketMerchant coupon entries to item_market_merchant rows, reusing a ViewHolder kept
 * in each row's tag. For each entry, getView first sizes the left image to the measured height of
 * the bottom block. It then branches on the entry's type: types 3, 7 and 8 show the product image,
 * value label and original price, while the other types show a coloured coupon tile whose large
 * text and caption depend on the type. The constructor's flag decides whether the "more" link
 * shows, and tapping it opens BondMarketMerchantActivity with the entry's merchant id. A null
 * entry leaves the recycled row as it was.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.quavonex.zadobo.activity.BondMarketMerchantActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.BondMarketMerchant;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.widget.AutoScaleTextView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BondMarketMerchantAdapter extends BaseAdapter {
    Context context;
    List<BondMarketMerchant> list = new ArrayList();
    int flag;
    public BondMarketMerchantAdapter(Context context, List<BondMarketMerchant> list,int flag){
        this.context=context;
        this.list=list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_merchant, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);

            holder.moreTxt = (TextView) convertView.findViewById(R.id.more_txt);
            holder.nameTxt1 = (TextView) convertView.findViewById(R.id.name_txt1);

            holder.orgMoneyTxt = (AutoScaleTextView) convertView.findViewById(R.id.price_txt);
            holder.currentMoneyTxt = (AutoScaleTextView) convertView.findViewById(R.id.current_price_txt);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);

            holder.saleTxt = (TextView) convertView.findViewById(R.id.sale_number);
            holder.merchantNameTxt = (TextView) convertView.findViewById(R.id.merchantName_txt);

            holder.layout = (ImageView) convertView.findViewById(R.id.layout);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            holder.layoutBottom=(LinearLayout) convertView.findViewById(R.id.layoutBottom);
            holder.otherCouponLayout= (LinearLayout) convertView.findViewById(R.id.other_coupon);
            holder.couponType= (TextView) convertView.findViewById(R.id.coupon_type);
            holder.couponType1= (TextView) convertView.findViewById(R.id.coupon_type1);
            holder.progressbarPb = (ProgressBar) convertView.findViewById(R.id.progressbar_pb);

            holder.tvBrowseNum = (TextView) convertView.findViewById(R.id.tv_browseNum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BondMarketMerchant data=list.get(position);
        if(data!=null){
            // Measuring layoutBottom with UNSPECIFIED specs gives its natural height before the
            // list lays it out, so the image can match it. This runs on every bind because
            // recycled rows show different content.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            holder.layoutBottom.measure(w, h);
            int height = holder.layoutBottom.getMeasuredHeight();
            ViewGroup.LayoutParams params=holder.layout.getLayoutParams();
            params.height=height;
            holder.layout.setLayoutParams(params);


            // Any other flag value leaves moreTxt as the layout or a previous bind left it.
            if(flag==1){
                holder.moreTxt.setVisibility(View.GONE);
            }else if(flag==2){
                holder.moreTxt.setVisibility(View.VISIBLE);
            }

            // These three types use the image layout and hide the coupon tile. Every other type
            // gets the tile, including types that no branch below handles.
            if(data.getType()==3||data.getType()==7||data.getType()==8){
                holder.img.setVisibility(View.VISIBLE);
                holder.otherCouponLayout.setVisibility(View.GONE);
                holder.value.setVisibility(View.VISIBLE);
                holder.orgMoneyTxt.setVisibility(View.VISIBLE);
            }else{
                holder.img.setVisibility(View.GONE);
                holder.otherCouponLayout.setVisibility(View.VISIBLE);
                holder.value.setVisibility(View.GONE);
                holder.orgMoneyTxt.setVisibility(View.GONE);
            }


            Picasso.with(context).load(ActionURL.URL_IMAGE+data.getImg()).error(R.mipmap.default_item1).placeholder(R.mipmap.default_item1).into(holder.img);

            holder.nameTxt.setText(data.getName());
            holder.merchantNameTxt.setText(data.getMerchantName());
            // Splits the name on "元" and re-joins each piece with "元" and a newline, as the
            // caption for type 2. For example, "满100元减20元" gives "满100元\n减20元\n", because split
            // drops the trailing empty piece. A name without a final "元" still gets one added to
            // its last piece.
            String [] temp=data.getName().split("元");
            StringBuffer sb=new StringBuffer();
            for(int i=0;i<temp.length;i++){
                sb.append(temp[i]+"元"+"\n");
            }


            DecimalFormat df = new DecimalFormat("0.0");
            Spannable spannableValue;

            // The discount value times ten: 0.8 gives 8.0, and 0.85 gives about 8.5.
            double zkValue=Double.parseDouble(data.getZkVlaue()+"")*10;
            // When the helper reports a whole number, the int cast drops the ".0", so 8.0 becomes
            // "8折". The digits are drawn at 40dp and "折" at 15dp.
            if(StringUtils.isIntegerForDouble(zkValue)){
                String value=(int)zkValue+"折";
                spannableValue=new SpannableString(value);
                spannableValue.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 40)), 0, value.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableValue.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15)), value.length()-1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }else{
                // For 8.5 the text is "8.5折". The 40dp span covers up to the decimal separator
                // ("8"), the 25dp span covers ".5", and "折" is 15dp. The separator is taken from
                // the same format, so the search matches whatever the locale uses. The 25dp span
                // starts at index 1, which lines up with the separator only when the whole part is
                // one digit.
                String value=df.format(zkValue)+"折";
                spannableValue=new SpannableString(value);
                spannableValue.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 40)), 0, value.lastIndexOf(df.getDecimalFormatSymbols().getDecimalSeparator()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableValue.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 25)), 1, value.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableValue.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 15)), value.length()-1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }



            // The "¥" at index 0 keeps the default size and the amount is drawn at 26dp. This text
            // is used by types 4, 5, 6 and 9 and for the original price.
            String money1="¥"+data.getCostPrice();
            Spannable spannablecostPrice = new SpannableString(money1);
            spannablecostPrice.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 26)), 1, money1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Reset on every bind because type 2 raises the size to 40, and a recycled row would
            // otherwise keep it.
            holder.couponType.setTextSize(15);
            // Types 3, 7 and 8 match no branch here; their tile was hidden above.
            if(data.getType()==1){//折扣卷
                holder.otherCouponLayout.setBackgroundResource(R.color.color1);
                holder.couponType.setText(spannableValue);
                holder.couponType1.setText("折扣券");

            }else if(data.getType()==2){
                holder.otherCouponLayout.setBackgroundResource(R.color.color2);
                holder.couponType.setTextSize(40);
                holder.couponType.setText("减");
                holder.couponType1.setText(sb.toString());
            }else if(data.getType()==4) {
                holder.otherCouponLayout.setBackgroundResource(R.color.color4);
                holder.couponType.setText(spannablecostPrice);
                holder.couponType1.setText("购物券");
            }else if(data.getType()==6) {
                holder.otherCouponLayout.setBackgroundResource(R.color.color4);
                holder.couponType.setText(spannablecostPrice);
                holder.couponType1.setText("代金券");
            }else if(data.getType()==5){
                holder.otherCouponLayout.setBackgroundResource(R.color.color5);
                holder.couponType.setText(spannablecostPrice);
                holder.couponType1.setText("福利券");
            }else if(data.getType()==9){
                holder.otherCouponLayout.setBackgroundResource(R.color.color6);
                holder.couponType.setText(spannablecostPrice);
                holder.couponType1.setText("通用券");
            }


            holder.orgMoneyTxt.setText(money1);

            String money="¥"+data.getMoney();
            holder.currentMoneyTxt.setText(money);


            // Set on every bind so that a recycled row's link uses the merchant id of the entry it
            // now shows, which is captured through the final data.
            holder.moreTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, BondMarketMerchantActivity.class).putExtra("merchant",data.getMerchantId()));
                }
            });

            // Always shows zero used, whatever the entry.
            holder.saleTxt.setText("已用"+0+"张");


            // getProgress(100, 100) is 100, so every row shows a full bar.
            holder.progressbarPb.setMax(100);
            holder.progressbarPb.setProgress(getProgress(100, 100));

            // Returning true consumes every touch, so nothing reaches the bar's own touch
            // handling.
            holder.progressbarPb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // An empty or missing browse count shows as "浏览0次".
            if (!TextUtils.isEmpty(data.getBrowseNum())) {
                holder.tvBrowseNum.setText("浏览"+data.getBrowseNum()+"次");
            } else
                holder.tvBrowseNum.setText("浏览0次");
        }
        return convertView;
    }

    /**
     * Percentage of count in all, truncated: 37 of 120 gives 30.83, which becomes 30. When all is
     * 0, a positive count gives Infinity, cast to Integer.MAX_VALUE, and a zero count gives NaN,
     * cast to 0.
     */
    private int getProgress(double all,double count){
        return (int) (count/all*100);
    }
    /**
     * Child views found once per inflated row and reused through the row's tag.
     */
    class ViewHolder {
        ImageView img;
        TextView moreTxt;
        TextView nameTxt1;
        AutoScaleTextView orgMoneyTxt;
        AutoScaleTextView currentMoneyTxt;
        TextView nameTxt;
        TextView saleTxt;
        TextView merchantNameTxt;
        ImageView layout;
        TextView value;
        LinearLayout layoutBottom;
        TextView couponType;
        TextView couponType1;
        LinearLayout otherCouponLayout;
        ProgressBar progressbarPb;

        TextView tvBrowseNum;
    }
}
