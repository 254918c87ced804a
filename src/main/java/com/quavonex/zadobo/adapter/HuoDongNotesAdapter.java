/*
 * Shows HuoDongNotes records as rows with an image, name, winning user, total required, lucky
 * number and reveal time. The adapter owns its list, which starts empty, is filled through addAll
 * and is emptied through clear. Neither call notifies the adapter, so the caller must call
 * notifyDataSetChanged afterwards. The falg value set at construction decides which of the date,
 * winner and total lines are visible in every row.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.HuoDongNotes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class HuoDongNotesAdapter extends BaseAdapter {
	private ArrayList<HuoDongNotes> list = new ArrayList<HuoDongNotes>();
	private Context context;
	/**
	 * 1 hides the date and winner, 2 shows all three lines, 3 shows only the date; any other value
	 * leaves their visibility untouched.
	 */
	private int falg;

	public HuoDongNotesAdapter(Context context, int falg) {
		super();
		this.context = context;
		this.falg = falg;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HuoDongNotes getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_huodong_notes,
					null);
			holder.pNameTxt = (TextView) view.findViewById(R.id.p_name_txt);
			holder.rNameTxt = (TextView) view.findViewById(R.id.r_name_txt);
			holder.totaleTxt = (TextView) view.findViewById(R.id.totale_txt);
			holder.benQi = (TextView) view.findViewById(R.id.benqi);
			holder.xingyunhaoTxt = (TextView) view.findViewById(R.id.xingyunhao_txt);
			holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);
			holder.img = (ImageView) view.findViewById(R.id.img);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// Visibility is set again on every bind from the fixed mode, so with modes 1 to 3 a
		// recycled row always matches the mode.
		if (falg == 1) {
			holder.dateTxt.setVisibility(View.GONE);
			holder.rNameTxt.setVisibility(View.GONE);
			holder.totaleTxt.setVisibility(View.VISIBLE);
		} else if (falg==2){
			holder.dateTxt.setVisibility(View.VISIBLE);
			holder.rNameTxt.setVisibility(View.VISIBLE);
			holder.totaleTxt.setVisibility(View.VISIBLE);
		}else if(falg == 3){
			holder.dateTxt.setVisibility(View.VISIBLE);
			holder.rNameTxt.setVisibility(View.GONE);
			holder.totaleTxt.setVisibility(View.GONE);
		}

		HuoDongNotes item = getItem(position);
		if (item != null) {
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + item.getImg())
					.error(R.drawable.item_default_image)
					.placeholder(R.drawable.item_default_image)
					.into(holder.img);
			holder.dateTxt.setText("揭晓时间：" + item.getCreateTime());
			holder.pNameTxt.setText(item.getName());
			holder.rNameTxt.setText("获奖用户：" + item.getUsername());
			holder.totaleTxt.setText("总需：" + item.getTotalPeople());
			// The lucky-number line shows the record's id.
			holder.xingyunhaoTxt.setText("幸运号：" + item.getId());
			
		}
		return view;
	}

	public void addAll(Collection<? extends HuoDongNotes> collection) {
		list.addAll(collection);
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Returns the adapter's own list, not a copy; changes made through it alter what the adapter
	 * shows once it is notified.
	 */
	public ArrayList<HuoDongNotes> getAllData() {
		return list;
	}

	private class ViewHolder {
		ImageView img;
		TextView pNameTxt;
		TextView rNameTxt;
		TextView totaleTxt;
		TextView benQi;
		TextView xingyunhaoTxt;
		TextView dateTxt;
	}

}
