/*
 * Banner strip that requests a list of ads from the server, shows each as an image page in an
 * auto-scrolling pager with a dot indicator, and opens the matching detail screen when a page is
 * tapped. The constructor starts the request; AdvertHandler fills the shared list and only then
 * calls initViewPage, which builds the dots and image views from it. The adapter, click listener
 * and page listener all index the list and arrays by page position, so those arrays must be
 * rebuilt whenever the list changes.
 */
package com.quavonex.zadobo.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.ActivityWebDetailActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 广告图管理layout
 */
public class AdvertLayout extends LinearLayout {

	private FinalBitmap fb;

	private float mDensity;

	private Context mContext;

	private ImageView mImageViews[];

	/**
	 * Ads from the last successful response; entry i matches page i and image view i.
	 */
	private List<Ad> list;

	/**
	 * One dot per ad, built only when there are at least two ads.
	 */
	private ImageView[] mIndicator;

	private AutoScrollViewPager mViewPager;

	public AdvertLayout(Context context) {
		super(context);
		list = new ArrayList<Ad>();
		mContext = context;
		fb = FinalBitmap.create(context);
		loadData();
		mDensity = mContext.getResources().getDisplayMetrics().density;
	}

	public void loadData() {
		HttpUtil.get(mContext, ActionURL.AD_LIST, null, new AdvertHandler());
	}

	public void initViewPage() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.index_advert, this);
		ViewGroup mGroup = (ViewGroup) layout.findViewById(R.id.viewGroup);
		mViewPager = (AutoScrollViewPager) layout.findViewById(R.id.view_pager);
		int width = getResources().getDisplayMetrics().widthPixels; 
		// Height is width divided by 2.4, e.g. a 1080 px wide screen gives a 450 px tall pager.
		ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,(int)(width/2.4));
		mViewPager.setLayoutParams(layoutParams);
		
		if (list.size() > 1) {
			mIndicator = new ImageView[list.size()];
			mGroup.removeAllViews();
			for (int i = 0; i < mIndicator.length; i++) {
				ImageView imageView = new ImageView(mContext);
				mIndicator[i] = imageView;
				if (i == 0) {
					mIndicator[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					mIndicator[i].setBackgroundResource(R.drawable.page_indicator);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// 3 dp converted to pixels, e.g. density 2 gives a 6 px gap on each side of a dot.
				params.leftMargin = (int) (3 * mDensity);
				params.rightMargin = (int) (3 * mDensity);
				mGroup.addView(imageView, params);
			}
		}
		mImageViews = new ImageView[list.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(mContext);
			mImageViews[i] = imageView;
			mImageViews[i].setBackgroundResource(R.drawable.item_default_image);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Ad ad = list.get(i);
			try {
				// An empty image path and any exception from the loader both fall back to the
				// img_shop_logo1 background instead of a remote image.
				if (!TextUtils.isEmpty(ad.getImg())) {
					fb.display(imageView, ActionURL.URL_IMAGE+ad.getImg());
					MyLog.i(ActionURL.URL_IMAGE+ad.getImg());
				} else {
					mImageViews[i].setBackgroundResource(R.drawable.img_shop_logo1);
				}
			} catch (Exception e) {
				mImageViews[i].setBackgroundResource(R.drawable.img_shop_logo1);
				e.printStackTrace();
			}
			// The listener keeps only the index and looks the ad up in the list at tap time.
			mImageViews[i].setOnClickListener(new OnClickURLListener(i));
		}
		mViewPager.setFocusable(true);
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setCurrentItem(0);
		
		mViewPager.setInterval(2000);
        mViewPager.setCycle(true);//循环播放
        mViewPager.setStopScrollWhenTouch(true);//手动滑动时停止
        mViewPager.startAutoScroll();
	}

	class OnClickURLListener implements OnClickListener {
		private int id;

		public OnClickURLListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Ad ad = list.get(id);
			// showWay 1 opens the in-app activity detail by activityId; showWay 2 opens the ad URL
			// in the web detail screen titled 详情; any other value does nothing.
			if (ad.getShowWay() == 1) {
				if (!TextUtils.isEmpty(ad.getActivityId() + "")) {
					Intent intent = new Intent(mContext, ActivityDetailActivity.class);
					intent.putExtra("activityId", ad.getActivityId());
					((Activity) mContext).startActivity(intent);
				}
			} else if (ad.getShowWay() == 2) {
				if (!TextUtils.isEmpty(ad.getUrl())) {
					Intent intent = new Intent(mContext, ActivityWebDetailActivity.class);
					intent.putExtra(ActivityWebDetailActivity.URL , new HeadLine("详情", ad.getUrl()));
					((Activity) mContext).startActivity(intent);
				}
			}
		}

	}

	private class AdvertHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject json = new JSONObject(content);
			// {"status":0,"result":{"adList":[{"id":1,"img":"2015/03/12/04dfb44f-dc5a-4134-a21f-57bca90aef25.png","showWay":1,"url":null,"activityId":14},{"id":2,"img":"2015/03/16/e5e5b0f8-7567-489f-a54b-3fb0f822e9e5.png","showWay":1,"url":null,"activityId":14},{"id":3,"img":"2015/03/12/a4c86555-45b8-4a68-9218-a6df49bd482b.png","showWay":1,"url":null,"activityId":14}]}}
			int status = json.optInt("status");
			String errMsg = json.optString("errMsg");
			JSONObject result = json.optJSONObject("result");
			// Status 0 replaces the list with the parsed adList and calls initViewPage only when
			// the array has entries; any other status shows errMsg in a toast.
			switch (status) {
			case 0:
				list.clear();
				JSONArray array = result.getJSONArray("adList");
				if (array.length() > 0) {
					Ad ad = null;
					JSONObject object = null;
					for (int i = 0; i < array.length(); i++) {
						object = (JSONObject) array.get(i);
						ad = (Ad) JsonUtils.toBean(object, Ad.class);
						list.add(ad);
					}
					initViewPage();
				}
				break;
			default:
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			// The generic load-failed toast appears only when HttpUtil has not already shown one
			// for this error.
			if (!HttpUtil.hasShowErrorToast(error)) {
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Pages are the prebuilt image views themselves, so instantiateItem adds and returns the view
	 * at that position and destroyItem removes that same instance.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView mImageView = mImageViews[position];
			container.removeView(mImageView);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView mImageView = mImageViews[position];
			container.addView(mImageView);
			return mImageView;
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Set by the last scroll state before idle: true when the pager went through settling,
		 * false when a drag ended straight in idle.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {

			switch (state) {
			case 1: // 手势滑动中
				isAutoPlay = false;
				break;
			case 2: // 界面切换中
				isAutoPlay = true;
				break;
			case 0: // 滑动结束，即切换完毕或者加载完毕
					// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					mViewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (mViewPager.getCurrentItem() == 0 && !isAutoPlay) {
					mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
				}
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0 to n-1 pass through unchanged; with three ads a position of 4 would map
			// to 1.
			position = position % mImageViews.length;
			setImageBackground(position);

		}

		/**
		 * 设置选中的tip的背景
		 */
		private void setImageBackground(int selectItems) {
			// Only the dot for the selected page gets the focused drawable; every other dot is
			// reset.
			for (int i = 0; i < mIndicator.length; i++) {
				if (i == selectItems) {
					mIndicator[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					mIndicator[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}

	}
}
