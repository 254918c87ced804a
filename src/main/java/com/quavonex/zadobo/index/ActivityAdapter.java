/*
 * Binds ActivityInfo entries to list rows. Each row shows the product image, a name cut to ten
 * characters, the face value, a button that depends on the stage, and countdown text. getView sets
 * the button's label, enabled state and background from the stage. getCountdownTime turns the
 * start, end and server-time strings into text. Button taps call IndexLayout.itemClick with the
 * row's position. removeItem changes the caller's list and refreshes the rows.
 */
package com.quavonex.zadobo.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

/**
 * 活动商品列表适配器
 */
@SuppressLint("ResourceAsColor")
public class ActivityAdapter extends BaseAdapter {

	private IndexLayout indexLayout;
	private ArrayList<ActivityInfo> appList;
	private LayoutInflater mInflater;
	/**
	 * This holder is shared across getView calls and refers to the row bound most recently.
	 */
	private ViewHolder holder;
	private Context context;
	private FinalBitmap fb;

	public ActivityAdapter(Context context, IndexLayout indexLayout,
			ArrayList<ActivityInfo> appList) {
		this.indexLayout = indexLayout;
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
		return position;
	}

	/**
	 * This removes the entry from the list the caller passed in, so later entries shift down one
	 * position. The refresh rebinds the rows, which gives their click listeners the new positions.
	 */
	public void removeItem(int position) {
		appList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_activity_list, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_voucher);
			holder.flagImage = (ImageView) convertView
					.findViewById(R.id.flag_image);
			holder.voucherName = (TextView) convertView
					.findViewById(R.id.tv_voucherName);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.countdown = (TextView) convertView
					.findViewById(R.id.tv_countdown);
			holder.remainAmount = (TextView) convertView
					.findViewById(R.id.tv_remainCount);
			holder.winBtn = (Button) convertView.findViewById(R.id.winBtn);
			// Keeps the layout's own button background so that stages 2 and 3 can restore it on a
			// row recycled from stage 1 or 4.
			holder.winBtnBackground = holder.winBtn.getBackground();
			holder.aa = (RelativeLayout) convertView.findViewById(R.id.aa);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind because a recycled row may now show a different
		// position.
		holder.winBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				indexLayout.itemClick(position);
			}
		});
		ActivityInfo activityInfo = appList.get(position);
		if (activityInfo != null) {
			// A gold value of 1 shows the flag and -1 hides it. Any other value leaves the
			// visibility the recycled row already had.
			if (activityInfo.getGold() == 1) {
				holder.flagImage.setVisibility(View.VISIBLE);
			} else if (activityInfo.getGold() == -1) {
				holder.flagImage.setVisibility(View.GONE);
			}
			// The placeholder is set again on every bind, before display, so it applies to this
			// load.
			fb.configLoadfailImage(R.drawable.item_default_image);
			fb.configLoadingImage(R.drawable.item_default_image);
			fb.display(holder.imageView,
					ActionURL.URL_IMAGE + activityInfo.getProductImg());

			// Names longer than ten characters are cut. For example, a twelve-character name
			// becomes its first ten characters plus "...".
			String str = activityInfo.getName().toString();
			if (str.length() > 10) {
				str = str.substring(0, 10) + "...";
			}
			holder.voucherName.setText(str);
			holder.price.setText("￥" + activityInfo.getFaceValue());
			// Stage 1 shows a disabled button with a dark background. Stages 2 and 3 enable the
			// button and restore the saved background. Stage 4 disables the button and hides the
			// aa layout. Any other stage leaves the button as the recycled row had it.
			if (activityInfo.getStage() == 1) {
				holder.aa.setVisibility(View.VISIBLE);
				holder.winBtn.setText("即将开抢");
				holder.winBtn.setEnabled(false);
				holder.winBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_green_dark1));
			} else if (activityInfo.getStage() == 2
					|| activityInfo.getStage() == 3) {
				holder.aa.setVisibility(View.VISIBLE);
				holder.winBtn.setText("免费领取");
				holder.winBtn.setEnabled(true);
				holder.winBtn.setBackgroundDrawable(holder.winBtnBackground);
			} else if (activityInfo.getStage() == 4) {
				holder.aa.setVisibility(View.GONE);
				holder.winBtn.setText("已经结束");
				holder.winBtn.setEnabled(false);
				holder.winBtn.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.btn_green_dark));
			}
			CharSequence countdownTime = getCountdownTime(activityInfo);
			holder.countdown.setText(countdownTime);
		}
		return convertView;
	}

	private CharSequence getCountdownTime(ActivityInfo activityInfo) {
		// The pattern has minute precision. The start, end and current-time strings must all fit
		// it, and any parse failure falls to the catch, which returns "已结束".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String cTimeString = null;
		String start = activityInfo.getStartTime();
		String end = activityInfo.getEndTime();
		// The current time comes from the entry's Sdate field, not the device clock.
		String cTime = activityInfo.getSdate();

		try {
			Date startdate = sdf.parse(start);
			Date enddate = sdf.parse(end);
			Date currentDate = sdf.parse(cTime);

			long startTime = startdate.getTime();
			long endTime = enddate.getTime();
			long currentTime = currentDate.getTime();
			if (activityInfo.getStage() == 1) {
				// Integer division truncates toward zero. Start 2 h 30 min after current: time is
				// 9,000,000 ms, timeHour is 2, and the hours text shows 2. Exactly 24 hours still
				// shows the hours text; 25 or more shows the generic waiting text. Start 45 min
				// ahead: timeHour is 0, so 45 minutes is shown. Start already passed by 2 h:
				// timeHour is -2, so -120 minutes is shown.
				long time = startTime - currentTime;
				long timeHour = time / 1000 / 3600;
				if (timeHour > 0) {
					if (timeHour > 24) {
						cTimeString = "等待开抢";
					} else {
						cTimeString = "还有" + timeHour + "小时开抢";
					}
				} else {
					long timeMinute = time / 1000 / 60;
					cTimeString = "还有" + timeMinute + "分钟开抢";
				}
			} else if (activityInfo.getStage() == 2) {
				// The same rules apply, measured to the end time. For example, 90 minutes left
				// gives timeHour 1 and the hours text shows 1.
				long time = endTime - currentTime;
				long timeHour = time / 1000 / 3600;
				if (timeHour > 0) {
					if (timeHour > 24) {
						cTimeString = "正在进行中";
					} else {
						cTimeString = "还有" + timeHour + "小时结束";
					}
				} else {
					long timeMinute = time / 1000 / 60;
					cTimeString = "还有" + timeMinute + "分钟结束";
				}

			} else if (activityInfo.getStage() == 3) {
				// Stage 3 always reads as in progress and stage 4 as ended. Any other stage
				// returns null.
				cTimeString = "正在进行中";
			} else if (activityInfo.getStage() == 4) {
				cTimeString = "已结束";
			}

		} catch (ParseException e) {
			cTimeString = "已结束";
			e.printStackTrace();
		}

		return cTimeString;
	}

	/**
	 * Caches the row's views and the button's original background, so a recycled row can be
	 * rebound without lookups.
	 */
	private class ViewHolder {
		ImageView flagImage;
		ImageView imageView;
		TextView voucherName;
		TextView price;
		TextView countdown;
		TextView remainAmount;
		Button winBtn;
		Drawable winBtnBackground;
		RelativeLayout aa;
	}
}
