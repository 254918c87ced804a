/*
 * Backs the coupon list for a fragment with its own ArrayList, which the fragment fills through
 * addAll, clear and notifyDataSetChanged. getView binds each row's product name, merchant name and
 * the first space-separated part of the end time. The status given at construction applies to
 * every row alike: 3 and 2 show different stamp images, any other value hides the stamp, and only
 * 1 makes the row container open QRcodeActivity with that coupon. addAll and clear do not notify
 * the list, so callers must call notifyDataSetChanged after them.
 */
package com.quavonex.zadobo.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.Collection;

import net.tsz.afinal.FinalBitmap;

/**
 *    优惠券适配器
 *
 */
public class FreePieAdapter1  extends BaseAdapter {

	private Context context;
	private  FreePieFragment fragment ;
	private ArrayList<Freepie> list = new ArrayList<Freepie>();
	/**
	 * Coupon category fixed for this adapter's lifetime; getView compares it with 1, 2 and 3, and
	 * getTimeStrPrefix compares it with the same values.
	 */
	private int status;
	private XListView xListView;
	private FinalBitmap fb;

	public FreePieAdapter1(Context context,  FreePieFragment fragment,int status,XListView xListView){
		this.context=context;
		this.fragment = fragment;
		this.status = status;
		this.xListView = xListView;
		fb = FinalBitmap.create(this.context);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Each row layout is inflated once and its views are cached in a ViewHolder tag, so a
		// recycled row needs every per-row field set again below.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_freepie, null);
			holder.quanName = (TextView) convertView.findViewById(R.id.name);
			holder.MerName = (TextView) convertView.findViewById(R.id.mer_name);
			holder.validDate = (TextView) convertView.findViewById(R.id.validDate);
			holder.guoqi = (ImageView) convertView.findViewById(R.id.guoqi);
			holder.addressBtn = (Button) convertView.findViewById(R.id.address_btn);
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The stamp depends only on the adapter-level status, never on the coupon itself, so all
		// rows in one list look the same.
		if(status == 3){
			holder.guoqi.setVisibility(View.VISIBLE);
			holder.guoqi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guoqi));
		}else if(status == 2){
			holder.guoqi.setVisibility(View.VISIBLE);
			holder.guoqi.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expense));
		}else{

			holder.guoqi.setVisibility(View.GONE);

		}
		final Freepie freepie = getItem(position);
		if(freepie != null){

			holder.quanName.setText(freepie.getProductName());
			holder.MerName.setText(freepie.getMerchantName());
			String endTime = freepie.getEndTime();

			if(!TextUtils.isEmpty(endTime)){
				// Only the first space-separated token is shown, so an end time with a date, a
				// space and a clock time displays just the date part.
				String[] strings = endTime.split(" ");
				if(strings!=null&&strings.length>0){
					holder.validDate.setText("有效期至: "+strings[0]);
				}
			}
		}

		// Only status 1 rows get a click listener on the container, and it sends isWined true; the
		// fragment's list item click for the same status sends false.
		if(status == 1){
			holder.rela.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(FreePieAdapter1.this.context, QRcodeActivity.class);
					intent.putExtra("isWined", true);
					// Freepie must be Serializable or Parcelable for this putExtra overload to
					// compile.
					intent.putExtra("freePie", freepie);
					context.startActivity(intent);

				}
			});
		}
		return convertView;
	}

	private class ViewHolder{
		public TextView quanName;
		public ImageView abc;
		public ImageView guoqi;
		public ImageView image;
		public Button addressBtn;
		public TextView MerName;
		public TextView validDate;
		public RelativeLayout rela;
	}

	/**
	 * Finds the index of status in {1, 2, 3} and returns the label at that index, so status 2
	 * gives the second label; any other status returns an empty string.
	 */
	private String getTimeStrPrefix() {
		String [] timeStrs = {"有效期：", "消费日期: ", "过期日期: "};
		int[] statusArray = {1, 2, 3};
		String timeStr = "";
		for (int i = 0; i < statusArray.length; i++) {
			if (status == statusArray[i]) {
				timeStr = timeStrs[i];
			}
		}
		return timeStr;
	}

	public void addAll(Collection<? extends Freepie> collection) {
		list.addAll(collection);
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Returns the live backing list, not a copy; the fragment stores this same object in its
	 * arguments.
	 */
	public ArrayList<Freepie> getAllData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Freepie getItem(int position) {
		// Throws for a position outside the list, which is why the fragment subtracts the header
		// count and range-checks before calling it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0;
	}

}
