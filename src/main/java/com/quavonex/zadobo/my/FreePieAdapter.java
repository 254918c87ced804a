/*
 * Binds Freepie coupons to list rows, reusing inflated rows through a ViewHolder kept in each
 * row's tag. Each row shows the product name, the merchant, the address on a button, the expiry
 * date and an image, with a default drawable as placeholder. Tapping a row opens QRcodeActivity,
 * passing the coupon and "isWined" set to true as Intent extras. Because the coupon goes into an
 * Intent extra, Freepie must be Serializable or Parcelable.
 */
package com.quavonex.zadobo.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Freepie;

import net.tsz.afinal.FinalBitmap;

public class FreePieAdapter extends ArrayAdapter<Freepie> {
	private Context context;
	private FinalBitmap fb;

	public FreePieAdapter(Context context) {
		super(context, 0);
		this.context = context;
		fb = FinalBitmap.create(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_free_pie1, null);
			holder.quanName = (TextView) convertView
					.findViewById(R.id.name);// 名称
			holder.MerName = (TextView) convertView
					.findViewById(R.id.mer_name);// 商户
			holder.validDate = (TextView) convertView
					.findViewById(R.id.validDate);// 有效期至
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_merchant_thumbnail);
			holder.addressBtn = (Button) convertView.findViewById(R.id.address_btn);
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Freepie freepie = getItem(position);
		if (freepie != null) {
			holder.quanName.setText(freepie.getProductName());
			holder.MerName.setText(freepie.getMerchantName());
			holder.addressBtn.setText(freepie.getAddress());
			String endTime = freepie.getEndTime();
			// Only the text before the first space is kept, so a "date time" value shows just the
			// date. A value with no space is shown whole, because split always returns at least
			// one element for non-empty input.
			if (!TextUtils.isEmpty(endTime)) {
				String[] strings = endTime.split(" ");
				if (strings != null && strings.length > 0) {
					holder.validDate.setText("有效期至: " + strings[0]);
				}
			}
			if (!TextUtils.isEmpty(freepie.getProductImg())) {
				// The default image is shown while the picture loads and stays if loading fails.
				// The placeholders are set again on every bind.
				fb.configLoadfailImage(R.drawable.item_default_image);
				fb.configLoadingImage(R.drawable.item_default_image);
				fb.display(holder.image,
						(ActionURL.URL_IMAGE + freepie.getProductImg()));
			} else {
				// With no image path, the default image is set so a recycled row does not show
				// another coupon's picture.
				holder.image.setImageResource(R.drawable.item_default_image);
			}
			// A new listener is attached on every bind, capturing this position's final freepie,
			// so a recycled row opens the coupon it now shows.
			holder.rela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							QRcodeActivity.class);
					intent.putExtra("isWined", true);
					intent.putExtra("freePie", freepie);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView quanName; // 名称
		public TextView MerName; // 商户
		public TextView validDate;// 有效期至
		public Button addressBtn;
		public RelativeLayout rela;
	}
}
