/*
 * Displays a pull-to-refresh list of coupon entries that a server returns page by page, filtered
 * by the typed name, a category, an area, a sort order and the device location. Tab selection, the
 * search button and each restart go through loadFirstPageData, which empties the shared list and
 * asks for page 1. Pulling down reloads page 1 and pulling up asks for the next page. load's
 * callbacks fill that list, choose between the loading, empty and failure panels, and end the pull
 * animation.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.CouponStyleAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.expandTabView.ExpandTabView;
import com.quavonex.zadobo.view.expandTabView.SearchCashTabView2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class IndexRecommendSearchActivity extends BaseActivity
{

	@Bind(R.id.seach_text)
	EditText seachText;
	@Bind(R.id.search_txt)
	TextView searchTxt;
	@Bind(R.id.searchCashTabView1)
	SearchCashTabView2 mSearchCashTabView1;
	@Bind(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;

	@Bind(R.id.load_data_null)
	TextView loadDataNull;
	@Bind(R.id.again_load)
	Button againLoad;
	@Bind(R.id.view_load_null)
	LinearLayout loadNullLayout;
	@Bind(R.id.txt_neterr)
	TextView txtNeterr;
	@Bind(R.id.refreshBtn)
	Button refreshBtn;
	@Bind(R.id.view_load_fail)
	LinearLayout loadFailLayout;

	@Bind(R.id.load_iv)
	ImageView iv_load;
	@Bind(R.id.view_loading)
	LinearLayout loadingLayout;
	

	private ExpandTabView expandTabView;
	private AnimationDrawable animationDrawable;
	private ListView actualListView;
	private String areaCode;
	/**
	 * Sent as the sort parameter; searchByTab replaces it with the tab's choice.
	 */
	private int sortNum = 1;

	private int pageSize = 10;
	/**
	 * Number of the last page requested. Pages start at 1, and loadMore advances this before the
	 * response arrives.
	 */
	private int currentPage = 1;
	
	Location location;
	/**
	 * The one list the adapter displays. It is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	List<IndexNew> list = new ArrayList<IndexNew>();
	CouponStyleAdapter mAdapter;
	/**
	 * Taken from the launching intent. A value of 2 makes the next searchByTab keep the intent's
	 * category instead of the tab's values.
	 */
	int type;
	String hint;
	/**
	 * "0" means no category filter, in which case load leaves categoryId out of the request;
	 * initView overwrites this with the intent's value.
	 */
	String categoryID = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_recommend_search);
		ButterKnife.bind(this);
		// initView must come first, because it sets location, actualListView and the pull
		// listener, and load and loadFirstPageData use all of them.
		initView();
		mSearchCashTabView1.searchUserCash();
	}
	private void loadFirstPageData(){
		loadingLayout.setVisibility(View.VISIBLE);
		if (list != null){
			list.clear();
		}
		// The adapter is made on first use and bound to the same list, so later calls only notify
		// it.
		if (mAdapter == null) {
			mAdapter = new CouponStyleAdapter(mContext, list, 1);
			actualListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		load(1, currentPage);
	}
	/**
	 * 加载券列表数据
	 * @param flag	1:表示第一页	2:表示滚动加载更多
	 */
	private void load(final int flag,final int  pageNum) {
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		if(!categoryID.equals("0")){
			params.put("categoryId", categoryID);
		}
		if (!TextUtils.isEmpty(areaCode)) {
			params.put("areaCode", areaCode);
		}
		if (!TextUtils.isEmpty(sortNum + "")) {
			params.put("sort", sortNum);
		}
		params.put("merchantId", "");
		params.put("homeType", 2);
		params.put("name", seachText.getText().toString());
		MyLog.e(ActionURL.INDEXQUAN + "?" + params.toString());
		HttpUtil.post(mContext, ActionURL.INDEXQUAN, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast("请求失败");
						// Rolls the page back only if no newer request has moved currentPage. For
						// example, a failed load-more of page 4 sets it back to 3, so the next
						// pull asks for page 4 again.
						if (flag == 2 && currentPage == pageNum) {
							currentPage = pageNum - 1;
						}
						loadingLayout.setVisibility(View.GONE);
						loadFailLayout.setVisibility(View.VISIBLE);
						loadNullLayout.setVisibility(View.GONE);
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Only HTTP 200 is parsed. Any other status ends the pull and hides the
						// loading panel without showing the failure panel.
						if (statusCode == 200) {
							try {
								JSONObject json = new JSONObject(responseString);
								loadingLayout.setVisibility(View.GONE);
								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");
								if (status == 0) {
									JSONObject result = json
											.optJSONObject("result");
									int count = result.optInt("count");
									if (count == 0) {
										list.clear();
										loadNullLayout.setVisibility(View.VISIBLE);
									} else {
										loadNullLayout.setVisibility(View.GONE);
										int allpagerCount = 0;
										// Pages are rounded up: with count 25 and pageSize 10, 25
										// % 10 is 5, so allpagerCount is 25 / 10 + 1 = 3.
										if (count % pageSize == 0) {
											allpagerCount = count / pageSize;
										} else {
											allpagerCount = count / pageSize + 1;
										}

										List<IndexNew> listTem = new ArrayList<IndexNew>();
										// 如果请求到的最大的页码小于请求的页码，则说明当前页码高于最大页码，则不进行本次添加操作，否则进行添加
										if (pageNum <=allpagerCount) {
											JSONArray array = result.optJSONArray("list");
											int len = array.length();
											for (int i = 0; i < len; i++) {
												IndexNew couponType = JsonUtil.fromJson(array.get(i).toString().trim(), IndexNew.class);
												listTem.add(couponType);
											}
											// A first-page load replaces the rows, while a
											// load-more (flag 2) appends after the existing ones.
											if (flag == 1) {
												list.clear();
											}
											if (listTem == null|| listTem.size() == 0) {
												loadNullLayout.setVisibility(View.VISIBLE);
											} else {
												list.addAll(listTem);
												loadNullLayout.setVisibility(View.GONE);
											}
										} else {
											showToast("这已经是最后一页了");
										}
									}

									if (mAdapter == null) {
										mAdapter = new CouponStyleAdapter(mContext, list, 1);
										actualListView.setAdapter(mAdapter);
									} else {
										mAdapter.notifyDataSetChanged();
									}

								} else {
									// A nonzero status shows the server's errMsg and the empty
									// panel, not the failure panel.
									showToast(errMsg);
									loadNullLayout.setVisibility(View.VISIBLE);
									loadFailLayout.setVisibility(View.GONE);

								}
								mPullRefreshListView.onRefreshComplete();

							} catch (Exception e) {
								MyLog.e(e);
								if (flag == 2 && currentPage == pageNum) {
									currentPage = pageNum - 1;
								}
								loadingLayout.setVisibility(View.GONE);
								mPullRefreshListView.onRefreshComplete();
							}
						} else {
							showToast("网络请求失败");
							if (flag == 2 && currentPage == pageNum) {
								currentPage = pageNum - 1;
							}
							loadingLayout.setVisibility(View.GONE);
							mPullRefreshListView.onRefreshComplete();
						}

					}
				});
	}
	private void initView()
	{
		type = getIntent().getIntExtra("type",0);
		hint=getIntent().getStringExtra("hint");
		categoryID=getIntent().getStringExtra("categoryID");
		seachText.setHint(hint);
		expandTabView = mSearchCashTabView1.getexpandTabView();
		location = MyApplication.getInstance().getLocation();
		location.start();
		
		
		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) iv_load.getDrawable();
		animationDrawable.start();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The header is shown on a pull down, which reloads page 1; the footer is shown on
				// a pull up, which fetches the next page.
				if (mPullRefreshListView.isHeaderShown())
				{
					refresh();
				} else if (mPullRefreshListView.isFooterShown())
				{
					refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
					refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
					refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
					loadMore();
				}
			}
		});
		// BOTH enables pulling from the top and from the bottom, which the listener above tells
		// apart.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多..."); // 刚下来时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中..."); // 刷新时
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载..."); // 下来达到一定距离时，显示的提示
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include the list's header views, so those are subtracted: with one
				// header, position 1 maps to list index 0.
				int location = position
						- actualListView.getHeaderViewsCount();
				IndexNew indexNew = list.get(location);
				
				startActivity(new Intent(mContext, IndexNewDetailActivity.class).putExtra("listNew",
						indexNew));
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (0 == requestCode && RESULT_OK == resultCode)
		{
			mSearchCashTabView1.loadCityData();
			mSearchCashTabView1.resetViewMiddle();
		}
	}

	/**
	 * 标签栏监听
	 */
	public void searchByTab(int category, String areaCode, int sortNum)
	{
			// With type 2, the passed category, area and sort are ignored once, so the first load
			// keeps the intent's category. type then becomes 1, and later tab choices are stored.
			if(type==2){
				type=1;
				loadFirstPageData();
			}else{
				this.categoryID=category + "";
				this.areaCode = areaCode;
				this.sortNum = sortNum;
				loadFirstPageData();
			}
	}

	private void refresh()
	{
		// Unlike loadFirstPageData, this keeps the old rows visible until the response arrives and
		// shows no loading panel. Flag 1 makes a successful reply replace the rows.
		currentPage = 1;
		load( 1,currentPage);
	}

	private void loadMore()
	{
		// The page is advanced before the request, and load's failure paths set it back if that
		// page does not arrive.
		currentPage = currentPage + 1;
		load( 2,currentPage);
	}


	@OnClick(R.id.search_txt)
	public void onClick()
	{
		loadFirstPageData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads page 1 on every return, so returning from a detail screen shows fresh data and
		// drops any pages loaded by scrolling. The first page on open comes from searchUserCash.
		loadFirstPageData();
	}
}
