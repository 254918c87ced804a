/*
 * Renders shopping items from a list it holds by reference. Each row is inflated once, and its
 * views are cached in a ViewHolder stored as the row's tag. Every row wires three buttons: cancel
 * opens a confirmation dialog, pay opens PayActivity and write opens WarrantyCardActivity.
 */
package com.quavonex.zadobo.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.Shopping;
import com.quavonex.zadobo.view.dialog.CustomDialog;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShoppingAdapter extends BaseAdapter {
	/**
	 * The caller's own list object is assigned here, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Shopping> appList;
	private LayoutInflater mInflater;
	private Context context;
	private FinalBitmap fb;

	/**
	 * Holds whichever row getView handled last, so it is only meaningful within a single getView
	 * call.
	 */
	private ViewHolder holder;

	private class ViewHolder {
		ImageView image;
		TextView nameTxt;
		TextView statusTxt;
		TextView validityTxt;
		TextView countTxt;
		TextView totalPriceTxt;
		Button cancelBtn;
		Button payBtn;
		Button writeBtn;
	}

	public ShoppingAdapter(Context context, ArrayList<Shopping> appList) {
		this.appList = appList;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when an earlier item is removed.
		return position;
	}

	/**
	 * Removes the item from the shared list as well, since it is the same object. An out-of-range
	 * position makes ArrayList.remove throw.
	 */
	public void removeItem(int position) {
		appList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so lookups by id happen only
		// when a new row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_activity_shopping,
					null);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			holder.statusTxt = (TextView) convertView
					.findViewById(R.id.status_txt);
			holder.image = (ImageView) convertView
					.findViewById(R.id.image_shopping);
			holder.validityTxt = (TextView) convertView
					.findViewById(R.id.validity_txt);
			
			holder.countTxt = (TextView) convertView
					.findViewById(R.id.count_txt);
			holder.totalPriceTxt = (TextView) convertView
					.findViewById(R.id.total_price_txt);
			holder.cancelBtn = (Button) convertView.findViewById(R.id.cancel_btn);
			holder.payBtn = (Button) convertView.findViewById(R.id.pay_btn);
			holder.writeBtn = (Button) convertView.findViewById(R.id.write_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Shopping shop = appList.get(position);
		// Listeners are set on every call because a recycled row may have been bound to another
		// position before.
		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming only shows a toast, and the negative button is given no listener.
				new CustomDialog(context).setTitle("提示")
				.setMsg("确定要取消预约吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, "成功取消", Toast.LENGTH_SHORT).show();
						
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		});
		holder.payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the screen from the context passed to the constructor, which
				// ShoppingActivity supplies as itself.
				context.startActivity(new Intent(context, PayActivity.class));
			}
		});
		holder.writeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, WarrantyCardActivity.class));
			}
		});
		return convertView;
	}

}
