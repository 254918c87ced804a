/*
 * Shows paged warehouse search results in a pull-to-refresh grid for the term passed as
 * "seachName1". onCreate reads the term, type and position, sets up the grid and requests page 1;
 * pulling down reloads page 1 and pulling up requests the next page. loadList records in mType
 * whether a response should replace (1) or extend (2) listWareHouse. load posts the request and,
 * on success, derives totalPages from the server's count before updating the list, the empty and
 * failure layouts and the adapter.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.WareHouseAdaper;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.WareHouse;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.HeaderGridView;
import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshHeadGridView;

public class WareHouseSearchResultActivity extends BaseActivity{
	private PullToRefreshHeadGridView mPullRefreshGridView;
	private WareHouseAdaper mAdapter;
	/**
	 * Backing list for the grid adapter; changed in place on each response.
	 */
	List<WareHouse> listWareHouse = new ArrayList<WareHouse>();
	/**
	 * 1 means the next response replaces the list, 2 means it is appended; set by loadList before
	 * each request.
	 */
	private int mType = 1;
	/**
	 * Page to request; pull-up increments it before sending, and a failed append rolls it back.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Recomputed from the server's count on each successful reply; the initial 100 applies only
	 * before the first one.
	 */
	private int totalPages = 100;
	private LinearLayout loadingLayout, loadFailLayout, loadNullLayout;
	private TextView titleTxt;
	public static final String POSITION="position";
	public static final String TYPE="type";
	/**
	 * Sent as "type" in every list request; position is only handed to the adapter.
	 */
	private int type;
    private int position;
	private String seachName;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ware_house_search_result);

		this.titleTxt = (TextView) findViewById(R.id.title_txt);
		this.seachName = getIntent().getStringExtra("seachName1");
		type = getIntent().getIntExtra(TYPE, 0);
		position = getIntent().getIntExtra(POSITION, 0);
		
		init();
		loadList(currentPage, 1, 1);
	}

	private void init() {
		// 获取到控件
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		mPullRefreshGridView = (PullToRefreshHeadGridView) findViewById(R.id.list);
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH); // 上拉，下拉
		// 设置下拉刷新监听
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						// 刷新(下拉)
						currentPage = 1;
						loadList(currentPage, 1, 0);
					}

					// Pull-up pre-increments the page, so with page 2 shown the request asks for
					// page 3 and currentPage is already 3 while it runs.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						// 加载更多（上拉）
						loadList(++currentPage, 2, 1);
					}
				});
		// 上拉加载更多
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多...");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在载入...");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多...");
		
	}

	/**
	 * 数据加载
	 * 
	 * @param currentPage
	 *            当前页
	 */
	private void loadList(int currentPage, int type, int loadingType) {
		// The type parameter here sets mType only; load sends the type field read from the intent.
		this.mType = type;
		load(currentPage, loadingType);
	}

	private void load(final int currentPage, final int loadingType) {
		RequestParams params = new RequestParams();
		// pageNum is the argument captured by this call, not the field, so the callbacks see the
		// page this request asked for.
		params.put("pageNum", currentPage);
		params.put("pageSize", pageSize);
		params.put("name", seachName);
		params.put("type", type);
		HttpUtil.post(mContext, ActionURL.WAREHOUSELIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
						showToast("列表加载失败");
						if (mType == 2) {
							// Undoes the pull-up increment so the next pull asks for the same page
							// again; mType is read when the callback runs, so it reflects the
							// latest loadList call.
							WareHouseSearchResultActivity.this.currentPage = currentPage - 1;
						}
						loadingLayout.setVisibility(View.GONE);
						loadFailLayout.setVisibility(View.VISIBLE);
						loadNullLayout.setVisibility(View.GONE);
						mPullRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String res) {
						if (statusCode == 200) {
							try {
								loadingLayout.setVisibility(View.GONE);
								JSONObject object = new JSONObject(res);
								int status = object.optInt("status");
								String errMsg = object.optString("errMsg");
								if (status == 0) {
									JSONObject result = object
											.optJSONObject("result");
									// count is the total number of matches, not the items on this
									// page.
									int count = result.optInt("count");

									// Ceiling division: count 25 with pageSize 10 gives 25/10+1 =
									// 3 pages, count 20 gives 2, and count 0 gives 0.
									if (count % pageSize == 0) {
										totalPages = count / pageSize;
									} else {
										totalPages = count / pageSize + 1;
									}

									// A page beyond the last leaves the list untouched; with count
									// 0, page 1 exceeds 0 pages, so no toast appears and the empty
									// layout shows while the list is empty.
									if (currentPage <= totalPages) {
										JSONArray itermStr = result
												.optJSONArray("commodityList");
										if (itermStr.length() > 0) {
											List<WareHouse> listTemp = new ArrayList<WareHouse>();
											for (int i = 0; i < itermStr
													.length(); i++) {
												listTemp.add(JsonUtil.fromJson(
														itermStr.get(i)
																.toString(),
														WareHouse.class));
											}
											if (mType == 1) {
												listWareHouse.clear();
												listWareHouse.addAll(listTemp);
											} else if (mType == 2) {
												listWareHouse.addAll(listTemp);
											}

										} else {
											// An empty page clears the list whether it was a
											// refresh or an append.
											listWareHouse.clear();
										}

									} else {
										if (count != 0)
											showToast("这已经是最后一页了");
									}

									if (listWareHouse.size() != 0) {
										loadNullLayout.setVisibility(View.GONE);
									} else {
										loadNullLayout
												.setVisibility(View.VISIBLE);
									}

									// The adapter is created on the first successful reply, and
									// later replies only notify it of changes to listWareHouse.
									if (mAdapter == null) {
										mAdapter = new WareHouseAdaper(
												mContext, listWareHouse,position);
										mPullRefreshGridView.setAdapter(mAdapter);

									} else {
										mAdapter.notifyDataSetChanged();
									}

								} else {
									showToast(errMsg);
									loadNullLayout.setVisibility(View.VISIBLE);
									loadFailLayout.setVisibility(View.GONE);
								}
								// Stops the pull indicator after any parsed reply, including one
								// with a non-zero status.
								mPullRefreshGridView.onRefreshComplete();
							} catch (Exception e) {
								// Parse errors are only logged.
								MyLog.e(e.getMessage());
							}

						} else {
							showToast("网络请求失败");
							loadingLayout.setVisibility(View.GONE);
							loadFailLayout.setVisibility(View.VISIBLE);
							loadNullLayout.setVisibility(View.GONE);
						}
					}
				});
	}
}
