/*
 * Binds each ActivityCoupons entry to an item_activity_coupon row, reusing recycled rows through a
 * ViewHolder stored as the view tag. getView first sizes the top image strip to the bottom strip's
 * natural height. It then picks backgrounds from the activity type (2 or any other) and the coupon
 * type (1 to 9), and shows either the picture or a coloured coupon badge. Last, it fills the
 * prices, a discount or amount label built from sized spans, the used count with a touch-blocking
 * progress bar, and the browse count. The adapter keeps only the context, list and flag it was
 * constructed with.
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
import com.quavonex.zadobo.model.ActivityCoupons;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.StringUtils;
import com.quavonex.zadobo.widget.AutoScaleTextView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 活动卡券列表展示适配器
 */
public class ActivityCouponsAdapter extends BaseAdapter {
	Context context;
	List<ActivityCoupons> list = new ArrayList<ActivityCoupons>();
	int flag;

	/**
	 * Keeps the caller's list by reference, replacing the empty list from the field initializer;
	 * getCount, getItem and getView all read this same list.
	 */
	public ActivityCouponsAdapter(Context context, List<ActivityCoupons> list,
			int flag) {
		super();
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflation and every findViewById happen only for a new row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_activity_coupon, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			vh.nameTxt1 = (TextView) convertView.findViewById(R.id.name_txt1);
			vh.orgMoneyTxt = (AutoScaleTextView) convertView
					.findViewById(R.id.price_txt);
			vh.currentMoneyTxt = (AutoScaleTextView) convertView
					.findViewById(R.id.current_price_txt);
			vh.saleTxt = (TextView) convertView.findViewById(R.id.sale_number);
			vh.merchantNameTxt = (TextView) convertView
					.findViewById(R.id.merchantName_txt);
			vh.layout = (ImageView) convertView.findViewById(R.id.layout);
			vh.value = (TextView) convertView.findViewById(R.id.value);
			vh.layoutBottom = (LinearLayout) convertView.findViewById(R.id.layoutBottom);

			vh.otherCouponLayout = (LinearLayout) convertView.findViewById(R.id.other_coupon);
			vh.couponType = (TextView) convertView.findViewById(R.id.coupon_type);
			vh.couponType1 = (TextView) convertView.findViewById(R.id.coupon_type1);
			
			vh.progressbarPb = (ProgressBar) convertView
					.findViewById(R.id.progressbar_pb);
			vh.tvBrowseNum = (TextView) convertView.findViewById(R.id.tv_browseNum);


			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ActivityCoupons coupons = list.get(position);

		// A null entry returns the row untouched, so a recycled view keeps whatever the previous
		// item put in it.
		if (coupons != null) {

			// Both specs are UNSPECIFIED with size 0, so measure reports layoutBottom's natural
			// height, unconstrained by the parent.
			final int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			final int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			vh.layoutBottom.measure(w, h);
			int height = vh.layoutBottom.getMeasuredHeight();

			// The top image strip is given exactly the bottom strip's measured height, so the two
			// halves of the coupon line up.
			ViewGroup.LayoutParams lp = vh.layout.getLayoutParams();
			lp.height = height;
			vh.layout.setLayoutParams(lp);

			// Activity type 2 uses the voucher top and bottom images; every other activity type
			// uses the free image, with a bottom colour chosen by coupon type (2 and 8 share
			// orange, 4 and 6 share yellow).
			if(coupons.getIsActivityType() == 2){
				vh.layout.setBackgroundResource(R.mipmap.img_vourchers_top);
				vh.layoutBottom.setBackgroundResource(R.mipmap.img_vourchers_buttom);
			}else{
				vh.layout.setBackgroundResource(R.mipmap.img_vourchers_free);
				if(coupons.getCouponsType() == 1){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_brown);
				}else if(coupons.getCouponsType() == 2){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_orange);
				}else if(coupons.getCouponsType() == 3){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_green);
				}else if(coupons.getCouponsType() == 4){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_yellow);
				}else if(coupons.getCouponsType() == 5){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_blue);
				}else if(coupons.getCouponsType() == 6){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_yellow);
				}else if(coupons.getCouponsType() == 7){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_green2);
				}else if(coupons.getCouponsType() == 8){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_orange);
				}else if(coupons.getCouponsType() == 9){
					vh.layoutBottom.setBackgroundResource(R.mipmap.btn_coupon_free_to_receive_purple);
				}

			}

			// Coupon types 3, 7 and 8 show the loaded picture; every other type hides it and shows
			// the coloured badge instead, and both views are set each time because rows are
			// recycled.
			if(coupons.getCouponsType()==3 || coupons.getCouponsType()==7 || coupons.getCouponsType()==8){
				vh.img.setVisibility(View.VISIBLE);
				vh.otherCouponLayout.setVisibility(View.GONE);
			}else{
				vh.img.setVisibility(View.GONE);
				vh.otherCouponLayout.setVisibility(View.VISIBLE);
			}


			// The image URL is ActionURL.URL_IMAGE followed by the item's path, and default_item1
			// is shown while loading and on failure.
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + coupons.getImgUrl())
					.error(R.mipmap.default_item1)
					.placeholder(R.mipmap.default_item1).into(vh.img);
			vh.merchantNameTxt.setText(coupons.getmName());
			vh.nameTxt.setText(coupons.getHrName());


			// orgMoney starts as "¥" plus the original price, so activity types outside 1 to 3
			// still get a value for the sp2 span built below.
			String orgMoney = "¥" + coupons.getOriginalPrice(), currentMoney = null;
			// Activity types 1 and 3 hide the present price, and show the original price and its
			// label only for coupon types 3, 7 and 8.
			if (coupons.getIsActivityType() == 1 || coupons.getIsActivityType() == 3) {
				orgMoney = "¥" + coupons.getOriginalPrice();
				vh.currentMoneyTxt.setVisibility(View.GONE);

				if(coupons.getCouponsType()==3 || coupons.getCouponsType()==7 || coupons.getCouponsType()==8){
					vh.orgMoneyTxt.setVisibility(View.VISIBLE);
					vh.value.setVisibility(View.VISIBLE);
					vh.orgMoneyTxt.setText(orgMoney);
				}else{
					vh.orgMoneyTxt.setVisibility(View.GONE);
					vh.value.setVisibility(View.GONE);
				}

			} else if (coupons.getIsActivityType() == 2) {
				// Activity type 2 shows both the present price and the original price.
				currentMoney = "¥" + coupons.getPresentPrice();
				orgMoney = "¥" + coupons.getOriginalPrice();

				vh.orgMoneyTxt.setVisibility(View.VISIBLE);
				vh.value.setVisibility(View.VISIBLE);
				vh.currentMoneyTxt.setVisibility(View.VISIBLE);
				vh.orgMoneyTxt.setText(orgMoney);
				vh.currentMoneyTxt.setText(currentMoney);
			}

			// Splitting on 元 drops a trailing empty piece, so "满100元减20元" gives two pieces and sb
			// becomes "满100元\n减20元\n"; each piece gets 元 back, so a name that does not end in 元
			// gains one.
			String[] name=coupons.getHrName().split("元");
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<name.length;i++){
				sb.append(name[i]+"元"+"\n");
			}

			//拼接抵用券
			DecimalFormat df=new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			// The original price times ten becomes the discount figure; for example 0.75 gives
			// 7.5.
			double a = Double.parseDouble(coupons.getOriginalPrice()+"");
			double money=(a)*10;
			SpannableString sp=null;
			// A whole figure such as 8.0 becomes "8折", with 40dp on the digit and 15dp on 折.
			if (StringUtils.isIntegerForDouble(money)) {
				int b = (int) money;
				String couponType = b + "折";
				sp = new SpannableString(couponType);
				// 设置字体大小
				sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context,
						40)), 0, couponType.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context,
						15)), couponType.length() - 1, couponType.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				// A fractional figure such as 7.5 becomes "7.5折" (length 4): 40dp on [0, 1) for
				// "7", 25dp on [1, 3) for ".5", and 15dp on [3, 4) for 折.
				String couponType = df.format(money)+"折";
				sp = new SpannableString(couponType);
				sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context,
						40)), 0, couponType.lastIndexOf("."),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context,
						25)), 1, couponType.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context,
						15)), couponType.length() - 1, couponType.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			//拼接代用券
			SpannableString sp2= new SpannableString(orgMoney);
			// 分别设置文字大小
			sp2.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context,26)), 1,
					orgMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Resetting the size is needed because coupon type 2 raises it to 40 and a recycled
			// row would otherwise keep that.
			vh.couponType.setTextSize(15);

			//折扣券
			if (coupons.getCouponsType()==1) {
				vh.otherCouponLayout.setBackgroundResource(R.color.color1);
				vh.couponType.setText(sp);
				vh.couponType1.setText("折扣券");
				//减免券
			} else if (coupons.getCouponsType() == 2) {
				vh.otherCouponLayout.setBackgroundResource(R.color.color2);
				// The reduction coupon shows a large 减 and puts the name split into lines (sb)
				// beside it.
				vh.couponType.setTextSize(40);
				vh.couponType.setText("减");
				vh.couponType1.setText(sb.toString());
				//代用券
			}else if(coupons.getCouponsType() == 3 || coupons.getCouponsType() == 8){


				//购物券
			} else if (coupons.getCouponsType() == 4) {
				vh.otherCouponLayout.setBackgroundResource(R.color.color4);
				vh.couponType.setText(sp2);
				vh.couponType1.setText("购物券");
				//代金券
			}else if(coupons.getCouponsType() == 6){
				vh.otherCouponLayout.setBackgroundResource(R.color.color4);
				vh.couponType.setText(sp2);
				vh.couponType1.setText("代金券");
				//福利券
			} else if (coupons.getCouponsType() == 5) {
				vh.otherCouponLayout.setBackgroundResource(R.color.color5);
				vh.couponType.setText(sp2);
				vh.couponType1.setText("福利券");
			}else if (coupons.getCouponsType() == 7) {
			//通用券
			}else if (coupons.getCouponsType() == 9) {
				vh.otherCouponLayout.setBackgroundResource(R.color.color6);
				vh.couponType.setText(sp2);
				vh.couponType1.setText("通用券");
			}
			// 已用数量
			vh.saleTxt.setText("已用" + (coupons.getSumNumber()-coupons.getExistingNumber()) + "张");
			// 总数量
			vh.progressbarPb.setMax((int) coupons.getSumNumber());
			// The maximum is the total and the progress is the remaining count, so the bar empties
			// as coupons are used; total 100 and existing 30 gives "已用70张" with the bar 30% full.
			vh.progressbarPb.setProgress((int) coupons.getExistingNumber());

			//拦截进度条的触摸事件
			vh.progressbarPb.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Returning true marks every touch on the bar as handled, so the bar's own
					// touch handling never runs.
					return true;
				}
			});

		// TextUtils.isEmpty is true for both null and "", and both cases show "浏览0次".
		if(!TextUtils.isEmpty(coupons.getBrowseNum())){
			vh.tvBrowseNum.setText("浏览"+coupons.getBrowseNum()+"次");
		}
		else{
			vh.tvBrowseNum.setText("浏览"+0+"次");
		}
		}
		return convertView;


	}

	/**
	 * Caches the row's views so recycled rows skip findViewById; one holder is stored in each
	 * row's tag.
	 */
	class ViewHolder {
		ImageView img, layout;
		AutoScaleTextView orgMoneyTxt, currentMoneyTxt;
		TextView nameTxt,nameTxt1, saleTxt, merchantNameTxt,value;
		TextView tvBrowseNum;
		LinearLayout layoutBottom;
		LinearLayout otherCouponLayout;
		TextView couponType,couponType1;
		ProgressBar progressbarPb;
	}

	private int getProgress(double speciationNumber,
			double existingNumber) {
		// Gives existing as a truncated percentage of the total, for example 30 of 120 gives 25; a
		// total of 0 divides in double arithmetic and so yields Infinity or NaN before the int
		// cast instead of throwing.
		return (int) ((existingNumber / speciationNumber) * 100);
	}
}
