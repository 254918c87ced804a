/*
 * Binds a list of MerchantList records into the rows of a merchant listing: name, slogan, star
 * rating, up to three coupon sections with remaining counts, a certification mark, a
 * payment-discount mark, distance and logo. getView reuses recycled rows through the ViewHolder
 * kept in each row's tag. It then shows or hides each coupon LinearLayout depending on whether
 * that coupon's count text is empty. Percentage strings are built from discount ratios by
 * multiplying by 100 and printing them without decimals. The list is held by reference and the
 * adapter never notifies itself, so callers that change the list must call notifyDataSetChanged.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.MerchantList;
import com.quavonex.zadobo.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class HuoDongNewAdapter extends BaseAdapter {
	Context context;
	List<MerchantList> list;
	LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call with the holder of the row being bound; it carries no
	 * state from one row to the next.
	 */
	ViewHolder holder;

	public HuoDongNewAdapter(Context context, List<MerchantList> list) {
		super();
		this.context = context;
		this.list = list;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // LayoutInflater的作用是动态显示xml视图layout，将一个指定的xml布局显示出来,将外观界面“inflate（填充）”成屏幕中的view的时候，使用LayoutInflater
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MerchantList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View v;
		// A null convertView means there is no recycled row, so the row is inflated and its child
		// views are looked up once and cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null root means the item layout's root layout_ attributes are not
			// resolved against a parent.
			v = mInflater.inflate(R.layout.item_huodong_new, null);
			holder.img = (ImageView) v.findViewById(R.id.img);
			holder.nameTxt = (TextView) v.findViewById(R.id.name_txt);
			holder.freeTxt = (TextView) v.findViewById(R.id.free_txt);
			holder.freeNumTxt = (TextView) v.findViewById(R.id.free_num_txt);
			holder.freeLayout = (LinearLayout) v.findViewById(R.id.freeLayout);
			holder.activityTxt = (TextView) v.findViewById(R.id.activity_txt);
			holder.activityNumTxt = (TextView) v.findViewById(R.id.activity_num_txt);
			holder.activityLayout = (LinearLayout) v.findViewById(R.id.activityLayout);
			holder.juliTxt = (TextView) v.findViewById(R.id.juli_txt);
			holder.takeTxt = (TextView) v.findViewById(R.id.take_txt);
			holder.takeNumTxt = (TextView) v.findViewById(R.id.take_num_txt);
			holder.takeLayout = (LinearLayout) v.findViewById(R.id.takeLayout);
			holder.ratingBar = (RatingBar) v.findViewById(R.id.comment_ratingBar);
			holder.areaNameTxt = (TextView) v.findViewById(R.id.areaName_txt);
			holder.favorable = (ImageView) v.findViewById(R.id.favorable);
			holder.isShop = (ImageView) v.findViewById(R.id.isShop);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		final MerchantList item = getItem(position);
		if (item != null) {
			DecimalFormat df1 = new DecimalFormat("0");
			holder.nameTxt.setText(item.getMerchantName());
			holder.areaNameTxt.setText(item.getGeneralizeSlogan());
			// StarAvg is text; an empty or null value shows a full five stars, and non-empty text
			// that is not a number makes Float.parseFloat throw NumberFormatException out of
			// getView.
			if (!TextUtils.isEmpty(item.getStarAvg())) {
				holder.ratingBar.setRating(Float.parseFloat(item.getStarAvg()));
			} else {
				holder.ratingBar.setRating(5);
			}
			// Each coupon section depends only on its count text: a non-empty count shows the
			// section with '剩余N张' and its name, and an empty count hides the whole layout. Rows
			// are recycled, so the GONE branch is needed to clear a section left visible by a
			// previous item.
			if (!TextUtils.isEmpty(item.getHdmcNumber())) {
				holder.freeLayout.setVisibility(View.VISIBLE);
				holder.freeNumTxt.setText("剩余" + item.getHdmcNumber() + "张");
				holder.freeTxt.setText(item.getHdmcName());
			} else {
				holder.freeLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(item.getThmcNumber())) {
				holder.takeLayout.setVisibility(View.VISIBLE);
				holder.takeNumTxt.setText("剩余" + item.getThmcNumber() + "张");
				holder.takeTxt.setText(item.getThmcName());
			} else {
				holder.takeLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(item.getYhmcNumber())) {
				holder.activityLayout.setVisibility(View.VISIBLE);
				holder.activityTxt.setText(item.getYhmcName());
				holder.activityNumTxt.setText("剩余" + item.getYhmcNumber() + "张");
			} else {
				holder.activityLayout.setVisibility(View.GONE);

			}

			// Only 0 and 1 are handled; any other value leaves the mark as the recycled row last
			// had it.
			if (item.getIsShop() == 0) {
				holder.isShop.setVisibility(View.GONE);
			} else if (item.getIsShop() == 1) {
				holder.isShop.setVisibility(View.VISIBLE);
			}

			/**
			 * 付款优惠折
			 */
			String fuDisfavorable = "";
			// A favorable value of 1 hides the payment-discount mark; every other value shows it.
			if (item.getFavorable() == 1) {
				holder.favorable.setVisibility(View.GONE);
			} else {
				holder.favorable.setVisibility(View.VISIBLE);
			}
			// Converts the ratio to a percentage. A whole result prints as an integer, so 0.5
			// gives '50%'. Otherwise the '0' pattern rounds half-even, so 0.125 gives 12.5 and
			// then '12%'.
			double fuFavorable = item.getDisFavorable() * 100;
			if (fuFavorable == Double.valueOf(fuFavorable).intValue()) {
				fuDisfavorable = Double.valueOf(fuFavorable).intValue()
						+ "%";
			} else {
				fuDisfavorable = df1.format(fuFavorable) + "%";
			}
			/**
			 * 送铜豆折
			 */
			String sendDisfavorable = "";
			if (TextUtils.isEmpty(item.getRemark())) {
				sendDisfavorable = "";
			}
			if (item.getIsSendTongBao() == 2) {
				double sendFavorable = item.getSendFavorable() * 100;
				if (fuFavorable == Double.valueOf(sendFavorable)
						.intValue()) {
					sendDisfavorable = Double.valueOf(sendFavorable)
							.intValue() + "%";
				} else {
					sendDisfavorable = df1.format(sendFavorable) + "%";
				}
			}
			if (!TextUtils.isEmpty(item.getJuli() + "")) {
				// Distances under 1000 print as whole metres, e.g. 850 gives '850m'; larger ones
				// are divided by 1000 and printed with one decimal and a 'km' suffix.
				if (item.getJuli() < 1000) {
					holder.juliTxt.setText(df1.format(item.getJuli()) + "m");
				} else {
					DecimalFormat df = new DecimalFormat("0.0");
					String kmNumber = df.format(item.getJuli() / 1000);
					holder.juliTxt.setText(kmNumber + "km");
				}
			}
			String disfavorable = "";
			// This percentage comes from one minus the favorable value and is printed the same
			// way; a favorable value of 1 gives 0 and so '0%'.
			double des = (1 - item.getFavorable()) * 100;
			if (des == Double.valueOf(des).intValue()) {
				disfavorable = Double.valueOf(des).intValue() + "%";
			} else {
				disfavorable = df1.format(des) + "%";
			}
			
			SpannableString ss = new SpannableString(disfavorable);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
					DensityUtil.dip2px(context, 26));
			// The enlarged 26dp span covers only the digits before the percent sign; the string
			// always contains '%', so the end index is never negative.
			ss.setSpan(sizeSpan, 0, disfavorable.lastIndexOf("%"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The logo path is appended to the image base URL; the default image shows while
			// loading and also if loading fails.
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + item.getLogo())
					.placeholder(R.mipmap.default_item1)
					.error(R.mipmap.default_item1).into(holder.img);
		}
		return v;
	}

	private int getProgress(double totle, double nowCount) {
		double dpery = nowCount / totle;
		return (int) (dpery * 100);
	}

	/**
	 * Holds the child views looked up for one row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView img;
		TextView nameTxt;//商铺名
		TextView freeTxt;  //系统优惠
		TextView juliTxt;//距离
		TextView takeTxt;//点养优惠
		TextView takeNumTxt;//剩几张点养
		LinearLayout takeLayout;//点养折布局隐藏用的
		RatingBar ratingBar;
		TextView areaNameTxt;//商铺简介
		TextView freeNumTxt; //剩几张系统优惠
		LinearLayout freeLayout; //系统优惠布局隐藏用的
		TextView activityTxt;//活动优惠
		TextView activityNumTxt;//剩几张活动优惠
		LinearLayout activityLayout;//活动优惠隐藏用的
		ImageView favorable;//付款优惠折上岗
		ImageView isShop;//商家认证标志
	}
}
