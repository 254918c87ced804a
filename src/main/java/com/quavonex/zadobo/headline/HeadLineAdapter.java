/*
 * Feeds a list of HeadLine items to an AdapterView, one row per item. Each row is stretched to
 * almost the full display height and shows the item's image, which FinalBitmap loads from
 * ActionURL.URL_IMAGE plus the item's img path. Rows are recycled through a ViewHolder kept in the
 * view's tag. Each bind also schedules a short fade animation on the arrow image. The list is held
 * by reference, so later changes to it appear only after the caller notifies the adapter.
 */
package com.quavonex.zadobo.headline;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.HeadLineActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.HeadLine;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HeadLineAdapter extends BaseAdapter {
	
	private List<HeadLine> list;
	private LayoutInflater inflater;
	private HeadLineActivity headLineActivity;
	private FinalBitmap fb;
	
	public HeadLineAdapter(HeadLineActivity headLineActivity, List<HeadLine> list){
		this.headLineActivity = headLineActivity;
		this.list = list;
		this.inflater = LayoutInflater.from(headLineActivity); 
		fb = FinalBitmap.create(headLineActivity);
	}


	public int getCount() {
		return list.size();
	}

	@Override
	public HeadLine getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are 0 to getCount()-1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated and its child views are looked up only once. Recycled rows get their
		// cached holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_head, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.view = convertView.findViewById(R.id.view);
			holder.jianImageView = (ImageView) convertView.findViewById(R.id.jian_imageview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final HeadLine head = list.get(position);
		if(head != null){
			WindowManager wm = headLineActivity.getWindowManager();
			// The row height is the display height in pixels minus 60 and 65. For example, a
			// display 1920 pixels tall gives rows 1795 pixels tall.
			final int height = wm.getDefaultDisplay().getHeight() - 60 - 65;
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) holder.view.getLayoutParams(); 
			linearParams.height = height;
			holder.view.setLayoutParams(linearParams); 
			
			fb.display(holder.imageView, ActionURL.URL_IMAGE+head.getImg());
			// The anonymous Runnable needs a final reference, so the holder is copied into a final
			// local.
			final ViewHolder holder1 = holder;
			// Each bind creates a Handler on the calling thread and posts the animation 50 ms
			// later. The arrow's alpha then goes from 1.0 to 0.0 over 500 ms.
			Handler handler =new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Animation scaleAnimation = new AlphaAnimation(1.0f,0.0f);
					scaleAnimation.setRepeatMode(Animation.REVERSE);
					scaleAnimation.setDuration(500);
					holder1.jianImageView.startAnimation(scaleAnimation);
				}
			};
			handler.postDelayed(runnable, 50);
		}

		if(getItemId(position) == -1){
			holder.jianImageView.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Caches the row's image, its sized container and its arrow image, so rebinding needs no view
	 * lookups.
	 */
	private class ViewHolder{
		public ImageView imageView;
		ImageView jianImageView;
		View view;
	}
}
