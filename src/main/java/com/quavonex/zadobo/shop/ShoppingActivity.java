/*
 * Shows a paged list of shopping items, with loading, failure and empty placeholder layouts.
 * loadFirstPageData resets the list, the adapter and the page counter, then requests page 1.
 * Pull-to-refresh and load-more request the list view's current page through loadActivityList,
 * which posts pageNum and pageSize and passes the reply to ShoppingListHandler. The handler
 * appends items to activityList, clearing it first during a refresh; the adapter holds that same
 * list. On failure, the screen shows the failure or the empty placeholder, depending on whether
 * the adapter already has rows.
 */
package com.quavonex.zadobo.shop;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Shopping;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private LinearLayout loadingLayout, loadFailLayout, loadNullLayout;
	private XListView xlistview;
	/**
	 * Number of items per request; also the divisor in pageCount.
	 */
	private int pageSize = 6;
	/**
	 * This same list object is handed to ShoppingAdapter, so clearing or adding items here changes
	 * what the adapter shows once notifyDataSetChanged runs.
	 */
	ArrayList<Shopping> activityList = new ArrayList<Shopping>();
	private ShoppingAdapter ShoppingAdapter;
	private ImageView iv_load;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		initView();
		loadFirstPageData();
	}

	/**
	 * Shows the loading view and hides the list while page 1 loads; the success handler reverses
	 * both.
	 */
	public void loadFirstPageData() {
		loadingLayout.setVisibility(View.VISIBLE);
		xlistview.setVisibility(View.GONE);
		xlistview.reset();
		if (activityList != null) {
			activityList.clear();
		}
		// The adapter is created once and then reused. Later calls only notify it, because it
		// already shares activityList.
		if (ShoppingAdapter == null) {
			ShoppingAdapter = new ShoppingAdapter(ShoppingActivity.this,
					activityList);
			xlistview.setAdapter(ShoppingAdapter);
		} else {
			ShoppingAdapter.notifyDataSetChanged();
		}
		xlistview.setCurrentPage(1);
		loadActivityList(xlistview.getCurrentPage());
	}

	public void loadActivityList(int pageNumber) {
		// Both placeholders are hidden before every request, so an earlier failure state doesn't
		// stay visible while loading.
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("pageNum", pageNumber);
		requestMap.put("pageSize", pageSize);
		HttpUtil.post(mContext, ActionURL.ACTIVITY_LIST, requestMap,
				new ShoppingListHandler());
	}

	/**
	 * 当请求失败的时候，更新页面状态
	 * 
	 * @param isNetError
	 *            是否是网络错误
	 */
	private void updateFailureState(boolean isNetError) {
		loadingLayout.setVisibility(View.GONE);
		// Placeholders appear only when there is nothing to show. If earlier pages loaded, a
		// failed later page leaves the existing rows on screen.
		if (ShoppingAdapter.isEmpty()) {
			if (isNetError) {
				loadFailLayout.setVisibility(View.VISIBLE);
				loadNullLayout.setVisibility(View.GONE);
			} else {
				loadFailLayout.setVisibility(View.GONE);
				loadNullLayout.setVisibility(View.VISIBLE);
			}
		} else {
			loadFailLayout.setVisibility(View.GONE);
			loadNullLayout.setVisibility(View.GONE);
		}
		xlistview.update(false);
	}

	/**
	 * Rounds up: with pageSize 6, 12 items give 2 pages, 13 items give 13/6 + 1 = 3 pages and 0
	 * items give 0 pages.
	 */
	public void pageCount(int dataCount) {
		int pageCount;
		if (dataCount % pageSize == 0) {
			pageCount = dataCount / pageSize;
		} else {
			pageCount = dataCount / pageSize + 1;
		}
		xlistview.setPageCount(pageCount);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		loadActivityList(xlistview.getCurrentPage());
	}

	// 加载
	@Override
	public void onLoadMore() {
		loadActivityList(xlistview.getCurrentPage());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshBtn:
			// 重新加载
			loadFirstPageData();
			break;
		case R.id.again_load:
			loadFirstPageData();
			break;
		default:
			break;
		}
	}

	private void initView() {
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		xlistview = (XListView) findViewById(R.id.voucherlistview);
		xlistview.setVisibility(View.GONE);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the list's header views, so the header count is subtracted. With
				// one header, the first data row arrives as 1 and becomes 0.
				int p = position - xlistview.getHeaderViewsCount();
				itemClick(p);
			}
		});
		iv_load = (ImageView) findViewById(R.id.load_iv);
		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) iv_load.getDrawable();
		// The loading animation starts once here and keeps running; afterwards only the layout's
		// visibility changes.
		animationDrawable.start();
	}

	public void itemClick(int position) {
		showToast("开发中");
	}

	private class ShoppingListHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			loadingLayout.setVisibility(View.GONE);
			xlistview.setVisibility(View.VISIBLE);
			ArrayList<Shopping> buyList = new ArrayList<Shopping>();
			for(int i=0;i<50;i++){
				Shopping shop = new Shopping(i);
				buyList.add(shop);
			}
			if (buyList != null && buyList.size() != 0) {
				// During a refresh the rows are replaced instead of appended, so the reloaded page
				// isn't added a second time.
				if (xlistview.isRefreshing()) {
					activityList.clear();
				}
				activityList.addAll(buyList);
			}
			if (ShoppingAdapter == null) {
				ShoppingAdapter = new ShoppingAdapter(ShoppingActivity.this,
						activityList);
				xlistview.setAdapter(ShoppingAdapter);
			} else {
				ShoppingAdapter.notifyDataSetChanged();
			}
			// Reports a successful load to the list view; updateFailureState passes false instead.
			xlistview.update(true);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			loadingLayout.setVisibility(View.GONE);
			updateFailureState(true);
		}
	}

}
