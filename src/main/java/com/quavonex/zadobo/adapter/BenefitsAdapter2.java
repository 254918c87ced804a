/*
 * Shows Benefits2 coupons in item_benefits3 rows: the holder name, an image, the validity range,
 * the face value, the price and the remaining count. The constructor reads the application object
 * and its user once, so the context passed in must have a MyApplication as its application
 * context. Rows are reused through a ViewHolder stored as the view tag.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Benefits2;
import com.quavonex.zadobo.model.User;
import com.squareup.picasso.Picasso;

import java.util.List;

//优惠券列表适配器
public class BenefitsAdapter2 extends BaseAdapter {
	ViewHolder holder;
	private final String ID = "assignmentId";
	Context context;
	List<Benefits2> list;
	LayoutInflater mInflater;
	private MyApplication application;
	private User user;
	
	public BenefitsAdapter2(Context context,List<Benefits2> list) {
		super();
		this.context = context;
		this.list=list;
		mInflater = (LayoutInflater) context
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The cast throws ClassCastException unless the app's application class is MyApplication.
		application = (MyApplication)context.getApplicationContext();
		user = application.getUser_2();
	}
	
	public int getCount() {
		return list.size();
	}

	public Benefits2 getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_benefits3, null);
			holder.moneyTxt=(TextView) convertView.findViewById(R.id.money_txt);
			holder.moneyTxt1=(TextView) convertView.findViewById(R.id.money_txt1);
			holder.numTxt=(TextView) convertView.findViewById(R.id.num_txt);
			holder.nameTxt=(TextView) convertView.findViewById(R.id.name_txt);
			holder.sumbitBtn=(Button) convertView.findViewById(R.id.sumbit_btn);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.dateTxt=(TextView) convertView.findViewById(R.id.date_txt);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Benefits2 item=getItem(position);
		if(item!=null){
			holder.nameTxt.setText(item.getHolderName());
			
			Picasso.with(context)
					.load(ActionURL.URL_IMAGE + item.getImg())
					.error(R.drawable.item_default_image)
					.placeholder(R.drawable.item_default_image)
					.into(holder.img);
			// Only the first ten characters of each time are kept, the date part of a "yyyy-MM-dd
			// HH:mm:ss" value; a shorter string throws StringIndexOutOfBoundsException.
			holder.dateTxt.setText("有效时间："+item.getStartTime().substring(0, 10)+
					"  至  "+item.getEndTime().substring(0, 10));
			// Appending "" turns the face value and the price into text, so setText never takes
			// them as resource ids.
			holder.moneyTxt.setText(item.getFaceValue()+"");
			holder.moneyTxt1.setText(item.getPrice()+"");
			// Shows the remaining count as "剩余N张", using the item's current count.
			holder.numTxt.setText("剩余"+item.getNowCount()+"张");
			final String id=item.getId()+"";
			holder.sumbitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		return convertView;
		
	}

	/**
	 * 字符串处理
	 */
	private String getData(String data){
		// Splits "yyyy-MM-dd HH:mm:ss" on the space, then on '-' and ':', and returns
		// "MM月dd日HH:mm"; input without the space or both separators throws
		// ArrayIndexOutOfBoundsException.
		String[] s = data.split(" ");
		String[] s1=s[0].split("-");
		String[] s2=s[1].split(":");
		return s1[1]+"月"+s1[2]+"日"+s2[0]+":"+s2[1];
	}

	
	/**
	 * Caches each row's views so that binding a recycled row needs no lookups.
	 */
	class ViewHolder {
		TextView nameTxt,numTxt;
		Button sumbitBtn;
		ImageView img;
		TextView moneyTxt,moneyTxt1,dateTxt;//起售价

	}

}
