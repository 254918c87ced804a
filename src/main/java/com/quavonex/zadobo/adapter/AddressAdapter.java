/*
 * Lists Address entries in item_shou_huo rows with the receiving name, phone and address, and
 * checks the radio button of the entry whose sort is "99". The constructor flag falg shows the
 * delete button when it is 0 and hides it when it is 1. Deleting first asks for confirmation in a
 * dialog, then passes the address id and the row position back to the hosting ShouHuoActivity.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.ShouHuoActivity;
import com.quavonex.zadobo.model.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	/**
	 * A single holder field is overwritten by every getView call; the listeners capture item and
	 * position, so they do not depend on it.
	 */
	ViewHolder holder;
	private int falg;
	private Context mContext;
	LayoutInflater mInflater;
	private List<Address> list;
	public AddressAdapter(Context pContext,List<Address> list,int falg) {
		super();
		this.mContext = pContext;
		this.list=list;
		this.falg=falg;
		// The inflater is fetched once from the context's system service and used for every new
		// row.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return list.size();
	}
	public Address getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup pViewGroup) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shou_huo,null);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			holder.phoneTxt = (TextView) convertView.findViewById(R.id.phone_txt);
			holder.addressTxt = (TextView) convertView.findViewById(R.id.address_txt);
			holder.moren = (RadioButton) convertView.findViewById(R.id.moren);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Any falg other than 0 or 1 leaves the button visibility as the recycled row had it.
		if(falg==0){
			holder.deleteBtn.setVisibility(View.VISIBLE);
		}else if(falg==1){
			holder.deleteBtn.setVisibility(View.GONE);
		}
		final Address item=getItem(position);
		if(item!=null){
			holder.nameTxt.setText(item.getReceivingName());
			holder.phoneTxt.setText(item.getTelephone());
			holder.addressTxt.setText(item.getAddress());

			// The check state is set in both branches because a recycled row could otherwise stay
			// checked from an earlier "99" entry.
			if("99".equals(item.getSort())){
				holder.moren.setChecked(true);
			}else{
				holder.moren.setChecked(false);
			}

			// Only sort "0" items get a handler; a recycled row drops the previous row's one. Both
			// handlers cast mContext to ShouHuoActivity, so this adapter must be built with that activity.
			if("0".equals(item.getSort())){
				holder.moren.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((ShouHuoActivity) mContext).onItemMoren(item.getId());
					}
				});
			}else{
				holder.moren.setOnClickListener(null);
			}
			// A fresh listener on each bind makes the button act on this row's item and position,
			// not on the row the view last showed.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View pView) {
					new AlertDialog.Builder(mContext)
							.setTitle("温馨提示")
							.setMessage("您确定删除吗?")
							.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
								// Only the 确定 button calls back; 取消 has a null listener, so it
								// just closes the dialog.
								public void onClick(DialogInterface dialog, int which) {
									((ShouHuoActivity) mContext).onItemDelete(item.getId(),position);
								}
							})
							.setNegativeButton("取消", null).show();
				}
			});
		}
		return convertView;
		
	}
	
	class ViewHolder {
		TextView nameTxt,phoneTxt,addressTxt;
		RadioButton moren;
		Button deleteBtn;
	}
}
