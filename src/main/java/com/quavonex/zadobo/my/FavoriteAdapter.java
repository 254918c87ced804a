/*
 * Binds Freepie records to rows of an XListView, reusing inflated rows through a ViewHolder kept
 * in each row's tag. Each row shows an image fetched by FinalBitmap from the image base URL plus
 * the item's image path, along with the name, remaining count, price and face value. The row's
 * status button turns its tap into an item click on the list itself, so one list click listener
 * serves both.
 */
package com.quavonex.zadobo.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.view.listview.XListView;

import net.tsz.afinal.FinalBitmap;

public class FavoriteAdapter extends ArrayAdapter<Freepie> {
	private Context context;
	private FinalBitmap fb;
	private XListView xListView;

	public FavoriteAdapter(Context context, XListView xListView) {
		super(context, 0);
		this.context = context;
		// One FinalBitmap is created per adapter and shared by every row it binds.
		fb = FinalBitmap.create(context);
		this.xListView = xListView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its child views are looked up only when there is no recycled view;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_favorite, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.faceValue = (TextView) convertView
					.findViewById(R.id.faceValue);
			holder.statusButton = (ImageButton) convertView
					.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind so a recycled row reports its current position.
		// The header count is added because the list's item click takes a list position that
		// counts XListView headers; the screen's own row click handles it.
		holder.statusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xListView.performItemClick(v, position
						+ xListView.getHeaderViewsCount(), 0);
			}
		});
		Freepie jackpot = getItem(position);
		if (jackpot != null) {
			if (!TextUtils.isEmpty(jackpot.getProductImg())) {
				// Both placeholders are set to null, so the view stays blank while loading and
				// after a failed load.
				fb.configLoadfailImage(null);
				fb.configLoadingImage(null);
				fb.display(holder.image,
						(ActionURL.URL_IMAGE + jackpot.getProductImg()));
			} else {
				// Clearing the drawable keeps a recycled row from showing the previous item's
				// picture.
				holder.image.setImageDrawable(null);
			}
			holder.name.setText(jackpot.getProductName());
			// For example, a remaining count of 3 shows as "剩余3份".
			holder.count.setText("剩余" + jackpot.getNowCount() + "份");
			// Appending an empty string turns the value into text, so setText never gets a bare
			// int that it would read as a resource id.
			holder.price.setText(jackpot.getPrice() + "");
			holder.faceValue.setText(jackpot.getFaceValue() + "");
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		public ImageView image;
		public TextView name; // 名称
		public TextView count; // 份数
		public TextView price;// 价格
		public TextView faceValue;
		public ImageButton statusButton;
	}
}
