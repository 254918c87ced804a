/*
 * Turns each Winner in the list it was given into a row showing avatar, nickname, time and remark,
 * reusing row views through a Holder stored as the view's tag. The list is the caller's own
 * instance, so the caller changes it and calls notifyDataSetChanged rather than passing in a new
 * one. Avatars load through FinalBitmap, which shows the default item image while loading and on
 * failure.
 */
package com.quavonex.zadobo.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class WinnerAdapter extends BaseAdapter {

	private ArrayList<Winner> winnerList = new ArrayList<Winner>();

	private Context context;

	/**
	 * Reassigned on every getView call, so it only ever refers to the row being bound at that
	 * moment.
	 */
	private Holder holder;

	private LayoutInflater infater = null;

	private FinalBitmap fb;

	public WinnerAdapter(Context context, ArrayList<Winner> winnerList) {
		this.winnerList = winnerList;
		this.context = context;
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return winnerList.size();
	}

	@Override
	public Object getItem(int position) {
		return winnerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = infater.inflate(R.layout.layout_winner_list, null);

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		Winner winner = winnerList.get(position);
		// A null entry leaves the reused row showing whatever it last displayed.
		if (winner != null) {
			fb.configLoadfailImage(R.drawable.item_default_image);
			fb.configLoadingImage(R.drawable.item_default_image);
			// The avatar value is appended to ActionURL.URL_IMAGE to form the image address.
			fb.display(holder.ivPortrait, ActionURL.URL_IMAGE + winner.getAvatar());
			holder.tvTime.setText(winner.getCreateTime());
			String nick = winner.getNick();
			// A null or empty nickname is shown as the anonymous-user label.
			if (TextUtils.isEmpty(nick)) {
				nick = "匿名用户";
			}
			holder.tvName.setText(nick);
			holder.tvPhone.setText(winner.getRemark());
		}
		return convertView;
	}

	private String getHidePhone(String exposePhone) {
		String finalPhone = "";
		int phoneLength = exposePhone.length();
		if (phoneLength > 10) {
			finalPhone = exposePhone.substring(0, 3) + "****" + exposePhone.substring(phoneLength - 3);
		}
		return finalPhone;
	}

	private class Holder {

		private TextView tvName;
		public TextView tvPhone;
		private TextView tvTime;
		private ImageView ivPortrait;
	}
}
