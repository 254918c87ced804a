/*
 * Shows a paged list of coupon entries for one merchant. They are fetched by POST from the
 * INDEXQUAN endpoint, using the merchant id from the launching Intent and the current location.
 * onResume, both retry buttons and pull-down all restart at page 1, while pull-up asks for
 * currentPage+1. Every request goes through load, and a QuanListHandler merges the reply into the
 * shared list that backs the adapter. The flag each handler carries decides whether a reply
 * replaces (1) or appends to (2) the list, and currentPage is rolled back when an appended page is
 * past the end or fails.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.CouponStyleAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class MerchantQuanListActivity extends BaseActivity implements View.OnClickListener{

	PullToRefreshListView mPullRefreshListView;
	ListView actualListView;
	LinearLayout loadFailLayout,loadNullLayout,loadingLayout;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
	 * so notifyDataSetChanged sees every change.
	 */
	private List<IndexNew> list = new ArrayList<IndexNew>();
	private CouponStyleAdapter mAdapter;
	MyApplication application;
	Location location;
	/**
	 * Sent to the server as pageSize and also used to turn the server's total count into a page
	 * count.
	 */
	private int pageSize = 10;
	String id;
	/**
	 * 1-based number of the last page requested; loadMore raises it before requesting, and the
	 * handlers lower it again if that page yields nothing.
	 */
	private int currentPage = 1;
	private User user;
	ImageView loadIv;
    private AnimationDrawable animationDrawable;

	/**
	 * Intent extra key under which the merchant id string is read in initViews.
	 */
	public static final String ID = "merchantId";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_quan);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadIv = (ImageView) findViewById(R.id.load_iv);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		initViews();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The list restarts at page 1 each time the screen comes back to the foreground, for
		// example after returning from the detail screen.
		loadFirstPageData();
	}
	
	private void loadFirstPageData() {
		loadingLayout.setVisibility(View.VISIBLE);
		// Clearing and notifying the adapter first stops old rows from showing while the new
		// request is in flight.
		if (list != null) {
			list.clear();
		}
		if (mAdapter == null) {
			mAdapter = new CouponStyleAdapter(mContext, list,1);
			actualListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		load(1, currentPage);
	}
	
	
	/**
	 * flag is 1 for a request that replaces the list and 2 for one that appends; page is the
	 * 1-based number sent as pageNum.
	 */
	private void load(int flag, int page) {
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		double lng = location.getLongitude();
		double lat = location.getLatitude();
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize);
		params.put("pageNum", page);
		params.put("longitude", lng);
		params.put("latitude", lat);
		params.put("merchantId", id);
		params.put("homeType", 2);
		MyLog.e(ActionURL.INDEXQUAN+"?"+params.toString());
		// A new handler per request keeps its own flag and page, so each reply is handled with the
		// values its request was sent with.
		HttpUtil.post(mContext, ActionURL.INDEXQUAN, params, new QuanListHandler(flag, page));
	}
	
	private class QuanListHandler extends TextHttpResponseHandler  {
		
		private int flag;//标志
		private int page;
		
		public QuanListHandler(int flag, int page) {
			this.flag = flag;
			this.page = page;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			if (statusCode == 200) {
				try {
					loadingLayout.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(responseString);
					int status = jsonObject.optInt("status");
					String errMsg = jsonObject.optString("errMsg");
					if (status == 0) {
						JSONObject result = jsonObject.optJSONObject("result");
						List<IndexNew> newlist = new ArrayList<IndexNew>();
						int count = result.optInt("count");
						// Ceiling division: count 25 with pageSize 10 gives 25%10=5, so 25/10+1=3
						// pages; count 20 gives exactly 2; count 0 gives 0, so even page 1 falls
						// into the else branch.
						int pageCount = count%pageSize == 0 ? count/pageSize : count/pageSize+1;
						if (page <= pageCount) {
							JSONArray array = result.optJSONArray("list");
							IndexNew indexNew = null;
							for (int i = 0; i < array.length(); i++) {
								indexNew = JsonUtil.fromJson(array.get(i).toString(), IndexNew.class);
								newlist.add(indexNew);
							}
							// The list is cleared only after the loop parses without throwing, so
							// a parse error leaves the old rows in place.
							if (flag == 1) {
								list.clear();
							}
							if (newlist != null&&newlist.size() != 0) {
								list.addAll(newlist);
							}
						} else {
							if (flag == 1) {
								list.clear();
							}
							// Undoes the increment from loadMore, but only if no later request has
							// moved currentPage since; asking for page 4 of 3 sets currentPage
							// back to 3, so the next pull-up asks for 4 again.
							if (flag == 2 && currentPage == page) {
								currentPage = page - 1;
							}
							// With count 0 there is simply no data, so only the empty view appears
							// and no last-page toast is shown.
							if (count != 0) {
								showToast("这已经是最后一页了");
							}
						}
						if ((list.size() != 0)) {
							loadNullLayout.setVisibility(View.GONE);
						} else {
							loadNullLayout.setVisibility(View.VISIBLE);
						}
						if (mAdapter == null) {
							mAdapter = new CouponStyleAdapter(mContext, list,1);
							actualListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						showToast(errMsg);
						loadNullLayout.setVisibility(View.VISIBLE);
						loadFailLayout.setVisibility(View.GONE);
					}
					// Stops the pull-to-refresh spinner for both header and footer requests; it
					// runs for every parsed reply, whatever its status.
					mPullRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					MyLog.e(e.getMessage());
				}
			} else {
				showToast("网络请求失败");
			}
		}
		
		
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			showToast("请求失败");
			// Same rollback as in onSuccess, so a failed pull-up retries the same page next time.
			if (flag == 2 && currentPage == page) {
				currentPage = page - 1;
			}
			loadFailLayout.setVisibility(View.VISIBLE);
			loadNullLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	private void initViews() {
		id = getIntent().getStringExtra(ID);
		user = MyApplication.getInstance().getUser_2();
		application = MyApplication.getInstance();
		location = application.getLocation();
		// Started here, before onResume triggers the first load, which reads longitude and
		// latitude from this location.
		location.start();
		loadIv.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadIv.getDrawable();
		animationDrawable.start();// 启动帧动画
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// With mode BOTH the user can pull from either end: the header reloads page 1, and
				// the footer fetches the next page.
				if (mPullRefreshListView.isHeaderShown()) {
					refresh();
				} else if (mPullRefreshListView.isFooterShown()) {
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
					loadMore();
				}
			}
		});
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setSelector(getResources().getDrawable(R.drawable.choose_area_item_selector));
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long itemId) {
				// The list view counts header rows in position, so they are subtracted to get an
				// index into list.
				int p = position-actualListView.getHeaderViewsCount();
				IndexNew indexNew = list.get(p);
				startActivity(new Intent(mContext,IndexNewDetailActivity.class).putExtra("listNew", indexNew));
			}
		});
	}

	private void refresh() {
		// Resetting before the request means a later loadMore continues from page 2.
		currentPage = 1;
		load(1, currentPage);
	}

	private void loadMore() {
		currentPage+=1;
		load(2, currentPage);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		case R.id.again_load:
			loadFirstPageData();
			break;
		default:
			break;
		}
	}
}
