/*
 * Fetches a list of headline ads from the server and shows them as pages in a vertical pager, with
 * a placeholder image when nothing can be shown. The response handler appends the parsed items to
 * list, then builds the adapter and a page listener that both read that same list. An arrow hint
 * image fades once a second after start and again after each page change, except on the last page,
 * where it is hidden.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.headline.ImageAdapter;
import com.quavonex.zadobo.headline.VerticalViewPager;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadLineActivity extends BaseActivity{
	VerticalViewPager viewPager;
	ImageView jianImageView,defaultImage;
	ImageAdapter mAdapter;
	private List<HeadLine> list;
	Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_line);
		viewPager=(VerticalViewPager)findViewById(R.id.viewPager1);
		jianImageView=(ImageView) findViewById(R.id.jian_imageview);
		defaultImage=(ImageView) findViewById(R.id.default_image);
		
		// The list must exist before the request is sent, because HeadLineHandler appends into it
		// rather than replacing it.
		list=new ArrayList<HeadLine>();
		loadDate();
		// This first hint fade is queued independently of the request, so it runs whether or not
		// the ads have arrived.
		handler.postDelayed(runnable,1000);
	}
	private void loadDate() {
		HttpUtil.get(mContext, ActionURL.HEADLINE,new HeadLineHandler());
	}
	private class HeadLineHandler extends HttpResponseHandler{

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json=new JSONObject(content);
			int status=json.optInt("status");
			String result=json.optString("result");
			switch (status) {
			// Status 0 means success; "result" is then read as an object holding "adList", whereas
			// other statuses use it as the message text.
			case 0:
				JSONObject res=json.optJSONObject("result");
				JSONArray array=res.optJSONArray("adList");
				for (int i = 0; i < array.length(); i++) {
					HeadLine h=JsonUtil.fromJson(array.get(i).toString(), HeadLine.class);
					list.add(h);
				}
				
				if(list.size()>0){
					// The adapter's callback moves the pager on by one page, so it advances
					// without a swipe.
					mAdapter=new ImageAdapter(HeadLineActivity.this, list,new ImageAdapter.Callback() {
						
						@Override
						public void inform() {
							viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
						}
					});
					viewPager.setAdapter(mAdapter);
					defaultImage.setVisibility(View.GONE);
				}else{
					defaultImage.setVisibility(View.VISIBLE);
				}
				// With exactly one item there is nowhere to scroll, so the hint arrow is hidden
				// from the start.
				if(list.size()==1){
					jianImageView.setVisibility(View.GONE);
					}
				viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
						
					}
					
					@Override
					public void onPageSelected(int position) {
						// For example, with 3 items, selecting position 2 hides the arrow;
						// positions 0 and 1 show it and queue another fade 500 ms later.
						if(position==list.size()-1){
							jianImageView.setVisibility(View.GONE);
						}else {
							jianImageView.setVisibility(View.VISIBLE);
							
							handler.postDelayed(runnable,500);
							
						}
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});
				break;
			default:
				// On any non-zero status the message is shown and the placeholder replaces the
				// missing pager content.
				showToast(result);
				defaultImage.setVisibility(View.VISIBLE);
				break;
			}
			
		}
		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// Network or parse failures leave the pager empty, so the placeholder is shown.
			defaultImage.setVisibility(View.VISIBLE);
			
		}


	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return exit(keyCode, event);
	}
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			 // The alpha goes from 1 to 0 over 500 ms, fading the arrow out once per post.
			 Animation scaleAnimation = new AlphaAnimation(1, 0);
		     scaleAnimation.setRepeatMode(Animation.REVERSE);
		     scaleAnimation.setDuration(500);
		     jianImageView.startAnimation(scaleAnimation);
		}
	};

}
