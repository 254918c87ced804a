/*
 * Shows Benefits1 coupons in item_benefits2 rows: the name, the sale price with its number
 * enlarged, a struck-through face value, the end time and a Picasso-loaded image. Rows are reused
 * through a ViewHolder kept as the view tag. Each bound text and listener is set again on every
 * call, so recycled rows show only the current item.
 */
package com.quavonex.zadobo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Benefits1;
import com.quavonex.zadobo.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

//优惠券列表适配器
public class BenefitsAdapter1 extends BaseAdapter {
	/**
	 * One holder field is shared across calls and reassigned on each getView, so it is valid only
	 * during the current bind.
	 */
	ViewHolder holder;
	Context context;
	List<Benefits1> list;
	LayoutInflater mInflater;
	

	public BenefitsAdapter1(Context context,List<Benefits1> list) {
		super();
		this.context = context;
		this.list=list;
		
		mInflater = (LayoutInflater) context
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Benefits1 getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_benefits2, null);
			holder.nameTxt=(TextView) convertView.findViewById(R.id.name_txt);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.dateTxt=(TextView) convertView.findViewById(R.id.dateline_txt);
			holder.moneyTxt=(TextView) convertView.findViewById(R.id.money_txt);
			holder.faceValueTxt=(TextView) convertView.findViewById(R.id.faceValue_txt);
			holder.buyBtn=(Button) convertView.findViewById(R.id.buy_btn);
			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Benefits1 item=getItem(position);
		if(item!=null){
			holder.nameTxt.setText(item.getName());
			String moneyText =item.getMoney()+"元";
				if (item.getMoney() == item.getMoney()) {
					moneyText = item.getMoney()+"元";
				}
			// For a money value of 30 the text is "30元", and the 26dp span covers [0, 2), leaving
			// 元 at the default size; lastIndexOf finds the appended 元 even if the amount text has
			// one too.
			SpannableString sp = new SpannableString( moneyText );
			sp.setSpan( new AbsoluteSizeSpan( DensityUtil.dip2px(context, 26) ), 0, moneyText.lastIndexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE ); //金额部分设置大小
			holder.moneyTxt.setText( sp );

			// The image URL is ActionURL.URL_IMAGE plus the item's path, with item_default_image
			// shown while loading and on error.
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + item.getImg())
					.error(R.drawable.item_default_image)
					.placeholder(R.drawable.item_default_image)
					.into(holder.img);
			
			holder.faceValueTxt.setText(item.getFaceValue()+"元");
			// Strike-through is added to the paint's flags, keeping others such as anti-aliasing.
			holder.faceValueTxt.getPaint().setFlags(holder.faceValueTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The end time is shown exactly as the item returns it, with no reformatting.
			holder.dateTxt.setText(item.getEndTime());
			final String id=item.getId()+"";
			holder.buyBtn.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				public void onClick(View pView) {
				}
			});
		}
		return convertView;
		
	}
	
	/**
	 * Holds one row's views so that recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		ImageView img;
		TextView nameTxt,faceValueTxt;
		Button buyBtn;
		TextView moneyTxt,dateTxt;//起售价,有效日期
	}

}
