/*
 * Shows paged search results for the term in the "seachName" extra. Each request posts the page
 * number, a page size of 10, the device's longitude and latitude and the term to
 * ActionURL.BENEFITLIST. It then parses result.count and result.recommendList into MerchantList
 * items held in a list that backs HuoDongNewAdapter. currentPage is the shared paging state: the
 * first load and pull-down refresh set it to 1, pull-up raises it before requesting, and a failed
 * pull-up lowers it again. Loading, failure and empty layouts are switched per outcome, and
 * tapping an item opens HuoDongDetailNewActivity with the merchant id. initViews must run before
 * any load, since load uses the layouts and list view it finds.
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
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.HuoDongNewAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.MerchantList;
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

public class HuoDongSearchResultActivity extends BaseActivity implements
		View.OnClickListener {
	private HuoDongNewAdapter mAdapter;
	TextView titleTxt;
	LinearLayout loadingLayout;
	PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private User user;
	/**
	 * Shared with the adapter and only changed in place (clear, addAll), so notifyDataSetChanged
	 * is enough to show new contents.
	 */
	private List<MerchantList> list = new ArrayList<MerchantList>();
	private int pageSize = 10;
	private int currentPage = 1;
	private String seachName = "";

	LinearLayout loadFailLayout;
	LinearLayout loadNullLayout;
	ImageView iv_load;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_huo_dong_search_result);
		initViews();
		loadFirstPageData();
	}

	/**
	 * Empties the list at once, builds the adapter on first use, then requests page 1 in replace
	 * mode.
	 */
	private void loadFirstPageData() {

		if (list != null) {
			list.clear();
		}

		if (mAdapter == null) {
			mAdapter = new HuoDongNewAdapter(mContext, list);
			actualListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// 默认为第1页
		currentPage = 1;
		load(1, currentPage);
	}

	/**
	 * flog 1 replaces the list with the response (first load, refresh); any other value (2 from
	 * loadMore) appends to it.
	 */
	private void load(final int flog, final int pageNo) {
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		Location location = MyApplication.getInstance().getLocation();
		double lont = location.getLongitude();
		double lat = location.getLatitude();

		// 得到网络上的数
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNo);
		params.put("longitude", Double.valueOf(lont));
		params.put("latitude", Double.valueOf(lat));
		params.put("name", seachName);
		HttpUtil.post(mContext, ActionURL.BENEFITLIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast("请求失败");
						// Only a failed load-more rolls back, and only if no later request has
						// moved currentPage: a failed page 3 sets it to 2, so the next pull-up
						// asks for page 3 again.
						if (flog != 1 && currentPage == pageNo) {
							currentPage = pageNo - 1;
						}
						loadingLayout.setVisibility(View.GONE);
						loadFailLayout.setVisibility(View.VISIBLE);
						loadNullLayout.setVisibility(View.GONE);
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A success callback with a code other than 200 only shows a toast; the
						// layouts and the pull indicator are left as they are.
						if (statusCode == 200) {
							try {
								JSONObject jsObject = new JSONObject(
										responseString);
								loadingLayout.setVisibility(View.GONE);
								int status = jsObject.optInt("status");
								String errMsg = jsObject.optString("errMsg");
								// Status 0 is the data branch; any other status shows the server's
								// errMsg and the empty view.
								if (status == 0) {

									JSONObject resultJsonObject = jsObject
											.optJSONObject("result");
									int count = resultJsonObject
											.optInt("count");

									// 如果当前要加载的页号大雨总页数，则显示已经是最后一页即可
									int totalPages = count % pageSize == 0 ? count
											/ pageSize
											: count / pageSize + 1;
									List<MerchantList> tempList = new ArrayList<MerchantList>();
									if (currentPage <= totalPages) {
										JSONArray jsonArray = resultJsonObject
												.optJSONArray("recommendList");
										// Each element is turned back into text and parsed by
										// JsonUtil; if recommendList is absent the null array
										// throws and the catch block shows the failure view.
										for (int i = 0; i < jsonArray.length(); i++) {
											MerchantList task = JsonUtil
													.fromJson(jsonArray.get(i)
															.toString().trim(),
															MerchantList.class);
											tempList.add(task);
										}
										// The list is cleared only after every item parsed, so a
										// parse error leaves the shown items in place.
										if (flog == 1) {
											list.clear();
										}
										if (tempList != null
												&& tempList.size() != 0) {
											list.addAll(tempList);
										}
									} else {
										// Past the last page a refresh empties the list, while a
										// load-more keeps what is shown and only shows a toast.
										if (flog == 1) {
											list.clear();
										}
										showToast("这已经是最后一页了");
									}
									if (list.size() == 0) {
										loadNullLayout.setVisibility(View.VISIBLE);
									} else {
										loadNullLayout.setVisibility(View.GONE);
									}
									if (mAdapter == null) {
										mAdapter = new HuoDongNewAdapter(
												mContext, list);
										actualListView.setAdapter(mAdapter);
									} else {
										mAdapter.notifyDataSetChanged();
									}
								} else {
									showToast(errMsg);
									loadNullLayout.setVisibility(View.VISIBLE);
									loadFailLayout.setVisibility(View.GONE);
								}
								mPullRefreshListView.onRefreshComplete();
							} catch (Exception e) {
								MyLog.e(e.getMessage());
								loadingLayout.setVisibility(View.GONE);
								loadFailLayout.setVisibility(View.VISIBLE);
								loadNullLayout.setVisibility(View.GONE);
								mPullRefreshListView.onRefreshComplete();
							}
						} else {
							showToast("网络请求失败");
						}

					}
				});
	}

	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);

		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		titleTxt = (TextView) findViewById(R.id.title_txt);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// The same term becomes both the title and the name request parameter.
		seachName = getIntent().getStringExtra("seachName");
		iv_load = (ImageView) findViewById(R.id.load_iv);
		titleTxt.setText(seachName);

		user = MyApplication.getInstance().getUser_2();
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) iv_load.getDrawable();
		// The drawable must be an AnimationDrawable for this cast; the animation starts with the
		// screen.
		animationDrawable.start();

		// =====================列表控件================================
		// 获取列表，并在刷新的时候加载数据

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pulling the header reloads page 1 and pulling the footer fetches the
						// next page; the footer labels are set again each time.
						if (mPullRefreshListView.isHeaderShown()) {
							// 顶部刷新
							refresh();

						} else if (mPullRefreshListView.isFooterShown()) {
							// 底部加载更多
							refreshView.getLoadingLayoutProxy(false, true)
									.setPullLabel("上拉加载更多...");
							refreshView.getLoadingLayoutProxy(false, true)
									.setRefreshingLabel("加载中...");
							refreshView.getLoadingLayoutProxy(false, true)
									.setReleaseLabel("松开加载...");
							loadMore();
						}
					}
				});

		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setDivider(null);
		actualListView.setDividerHeight(20);
		// 设置选中效果
		actualListView.setSelector(getResources().getDrawable(
				R.drawable.choose_area_item_selector));

		// BOTH turns on pull-down refresh and pull-up load-more together.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载...");

		// 列表点击
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 当前点击项，取减的位置是为了标志在真是列表中的位置
				final int listPosition = position
						- (actualListView.getHeaderViewsCount());
				// With one header view, position 1 maps to list index 0.
				MerchantList hia=list.get(listPosition);
				startActivity(new Intent(mContext, HuoDongDetailNewActivity.class).putExtra("merchantId", hia.getId()));
			}

		});

	}

	/**
	 * Unlike loadFirstPageData it keeps the current items until the response arrives, and a
	 * failure leaves them shown.
	 */
	private void refresh() {
		currentPage = 1;
		load(1, currentPage);
	}

	/**
	 * The page number goes up before the request, e.g. from 1 to 2 for the second page; load
	 * undoes this if the request fails.
	 */
	private void loadMore() {
		currentPage++;
		load(2, currentPage);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 点击重新加载
		case R.id.again_load:
			loadFirstPageData();
			break;
		// 点击刷新页面数据
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		default:
			break;
		}
	}
}
