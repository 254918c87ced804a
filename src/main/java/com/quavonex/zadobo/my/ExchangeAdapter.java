/*
 * Binds a list of Freepie records to list rows, showing name, face value, price, an image and a
 * date line whose label depends on the status the adapter was built with. The owning
 * ExchangeFragment fills the backing list through addAll and clear, then calls
 * notifyDataSetChanged; the adapter never refreshes itself. Each row's consume button calls back
 * into the fragment's onItemClick with the position shifted by the list's header count, so the
 * fragment can subtract the headers again and reuse the same path as a plain row tap.
 */
package com.quavonex.zadobo.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.Collection;

import net.tsz.afinal.FinalBitmap;

public class ExchangeAdapter extends BaseAdapter {
	private ArrayList<Freepie> list = new ArrayList<Freepie>();
	private Context context;
	private ExchangeFragment fragment;
	/**
	 * Fixed at construction: 1 shows price and consume button and picks the first date label, 2
	 * and 3 pick the second and third labels, any other value gives an empty label.
	 */
	private int status;
	private FinalBitmap fb;
	private XListView xListView;

	public ExchangeAdapter(Context context, ExchangeFragment fragment, int status, XListView xListView) {
		this.context = context;
		this.fragment = fragment;
		this.status = status;
		this.xListView = xListView;
		fb = FinalBitmap.create(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.faceValue = (TextView) convertView.findViewById(R.id.faceValue);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.validDate = (TextView) convertView.findViewById(R.id.validDate);
			holder.consumeButton = (ImageButton) convertView.findViewById(R.id.consumeButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are hidden but never made visible again, which holds because status does not
		// change for an adapter, so every recycled row needs the same state.
		if (status != 1) {
			holder.price.setVisibility(View.GONE);
			holder.consumeButton.setVisibility(View.GONE);
		}
		// Rebound on every call so a recycled row never keeps a listener holding an old position;
		// adding the header count lets the fragment subtract it back, e.g. position 0 with one
		// header sends 1.
		holder.consumeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.onItemClick(position + xListView.getHeaderViewsCount());
			}
		});
		Freepie freepie = getItem(position);
		if (freepie != null) {
			holder.name.setText(freepie.getProductName());
			holder.price.setText("金币 : " + freepie.getPrice());
			holder.faceValue.setText(freepie.getFaceValue() + "");
			String timeStrPrefix = getTimeStrPrefix();
			holder.validDate.setText(timeStrPrefix + freepie.getTime());
			if (!TextUtils.isEmpty(freepie.getProductImg())) {
				fb.configLoadfailImage(null);
				fb.configLoadingImage(null);
				fb.display(holder.image,
						ActionURL.URL_IMAGE + freepie.getProductImg());
			} else {
				// Cleared so a recycled row does not keep the previous item's picture when this
				// item has no image.
				holder.image.setImageDrawable(null);
			}
		}
		return convertView;
	}

	/**
	 * 获得状态对应的提示前缀
	 * @return 状态对应的提示前缀
	 */
	private String getTimeStrPrefix() {
		String[] timeStrs = {"有效期：", "消费日期: ", "过期日期: "};
		int[] statusArray = {1,2,3};
		String timeStr = "";
		// Linear lookup of status in statusArray; status 2 matches index 1 and returns the second
		// label.
		for (int i = 0; i < statusArray.length; i++) {
			if (status == statusArray[i]) {
				timeStr = timeStrs[i];
			}
		}
		return timeStr;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView name;
		public TextView faceValue;
		public TextView validDate;
		public TextView price;
		public ImageButton consumeButton;
	}

	public void addAll(Collection<? extends Freepie> collection) {
		list.addAll(collection);
	}

	public void clear() {
		list.clear();
	}

	public ArrayList<Freepie> getAllData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Freepie getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
