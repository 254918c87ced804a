/*
 * Pages through HeadLine ads in a ViewPager and inflates a new page for each position, showing the
 * ad image and its gold amount. When a logged-in user taps an image, the ad id and player id are
 * posted to ActionURL.ADVERT_GOLD. If the ad also has a URL, ActivityWebDetailActivity opens with
 * the ad. A logged-out tap only shows a login prompt. AdvertGoldHandler reads the reply; on status
 * 0 it shows the result and calls Callback.inform once the dialog is confirmed.
 */
package com.quavonex.zadobo.headline;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.activity.ActivityWebDetailActivity;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ImageAdapter extends PagerAdapter {

	private List<HeadLine> list;
	private LayoutInflater inflater;
	/**
	 * Holds the pages currently attached. instantiateItem adds each page and destroyItem removes
	 * it.
	 */
	private List<View> layouts = new ArrayList<View>();
	private Context context;
	private Callback call;
	private FinalBitmap fb;
	private MyApplication application;
	
	/**
	 * Implemented by the owner, which is notified only after the user confirms the gold-success
	 * dialog.
	 */
	public interface Callback {

		void inform();
	}

	public ImageAdapter(Context context, List<HeadLine> list, Callback call){
		this.call = call;
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context); 
		application = MyApplication.getInstance();
		fb = FinalBitmap.create(context);
		// The same default drawable is shown both while an image loads and when loading fails.
		fb.configLoadfailImage(R.drawable.head_line_default);
		fb.configLoadingImage(R.drawable.head_line_default);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This undoes both steps of instantiateItem: it detaches the page and stops tracking it.
		container.removeView((View) object);
		layouts.remove(object);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		final View view = inflater.inflate(R.layout.item_head, null);
		layouts.add(view);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		TextView goldTxt = (TextView) view.findViewById(R.id.gold_txt);
		final HeadLine imageBean = list.get(position);
		String singleGold = imageBean.getSingleGold();
		// A null or empty gold value is shown as "0".
		if(TextUtils.isEmpty(singleGold)){
			singleGold = "0";
		}
		goldTxt.setText(singleGold+"");
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked when the image is tapped, not when the page is built, so
				// logging in later takes effect without rebuilding pages.
				if(application.getUser_2() != null){
					// The gold request is sent whether or not the ad has a URL to open.
					getAdvertGold(application.getUser_2().getPlayerId(), imageBean.getId());
					if(!TextUtils.isEmpty(imageBean.getUrl())){
						// The cast below requires the context passed to the constructor to be an
						// Activity.
						Intent intent = new Intent(context, ActivityWebDetailActivity.class);
						intent.putExtra(ActivityWebDetailActivity.URL, imageBean);
						((Activity)context).startActivity(intent);
					}
				}else {
					new CustomDialog(context).setTitle("提示")
					.setMsg("你还没登陆，快去登陆，可以看头条抢金币换取真银两哦!").setPositiveButton("确定", null).show();
				}
			}
		});
		if(imageBean != null){
			fb.display(imageView, ActionURL.URL_IMAGE+imageBean.getImg());
		}
		container.addView(view);
		return view;
	}


	/**
	 * 头条点击一次，调用加金币接口
	 */
	private void getAdvertGold(String playerId, int adId){
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("adId", adId);
		requestMap.put("playerId", playerId);
		HttpUtil.post(context, ActionURL.ADVERT_GOLD, requestMap, new AdvertGoldHandler());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object returned by instantiateItem is the page view itself, so identity
		// comparison matches them.
		return view == object;
	}

	private class  AdvertGoldHandler extends HttpResponseHandler{

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			// optInt returns 0 when "status" is missing, so a reply without a status field takes
			// the success branch.
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			String result = object.optString("result");

			if(status == 0){
				new CustomDialog(context).setTitle("提示").setMsg(result)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.inform();
					}
				}).show();
			}else{
				// Any non-zero status shows errMsg as a toast; optString yields an empty string if
				// errMsg is missing.
				Toast.makeText(context,errMsg, Toast.LENGTH_SHORT).show();
			}
		}

	}
}
