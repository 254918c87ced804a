/*
 * Shows the user's vouchers as a paged list and reloads from page one every time the screen
 * resumes. loadFirstPageData clears voucherList and resets the XListView, then loadCash requests
 * one page by playerId, pageNum and pageSize behind a progress dialog that onFinish dismisses. The
 * reply handler parses the vouchers, appends them (or replaces them during a pull-to-refresh),
 * sets the page count and shows the empty or failure view. mLoading keeps load-more from starting
 * a second request while one is running.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.VoucherListAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.MyVoucher;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.listview.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyVoucherListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	XListView xlistview;
	LinearLayout loadFailLayout;
	LinearLayout loadNullLayout;

	private VoucherListAdapter mAdapter;
	private User user;
	/**
	 * Replaced on each loadCash; onFinish dismisses whichever dialog the field holds when it runs.
	 */
	ProgressDialog dialog;
	private int pageSize = 10;

	// 是否正在加载中，加载中时不触发加载更多
	public boolean mLoading = true;
	ArrayList<MyVoucher> voucherList = new ArrayList<MyVoucher>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_list);
		xlistview = (XListView) findViewById(R.id.xListView_voucher);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		// Read once here; loadCash dereferences it on every request without a null check.
		user = MyApplication.getInstance().getUser_2();
		xlistview.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again on each return to this screen, so the list is always
		// refetched from page one.
		loadFirstPageData();// 在这里请求数据
	}

	// 第一页数据
	public void loadFirstPageData() {
		xlistview.reset();
		if (voucherList != null) {
			voucherList.clear();
		}
		if (mAdapter == null) {
			mAdapter = new VoucherListAdapter(mContext, voucherList);
			xlistview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		xlistview.setCurrentPage(1);
		loadCash(xlistview.getCurrentPage());// 第一页
	}

	// 加载指定页的数据
	public void loadCash(int pageNum) {
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		// The last argument makes the dialog cancelable: back dismisses it, but nothing shown here
		// cancels the request.
		dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
		mLoading = true;
		RequestParams params = new RequestParams();
		params.put("playerId", user.getPlayerId());
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		HttpUtil.get(mContext, ActionURL.VOUCHERLIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// No toast on this path, only the failure layout.
						mLoading = false;
						xlistview.update(false);
						loadFailLayout.setVisibility(View.VISIBLE);
						loadNullLayout.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							try {
								JSONObject object = new JSONObject(responseString);
								xlistview.setVisibility(View.VISIBLE);
								int status = object.optInt("status");
								String errMsg = object.optString("errMsg");
								JSONObject result = object.optJSONObject("result");

								if (status != 0) {
									Toast.makeText(mContext, errMsg,
											Toast.LENGTH_LONG)
											.show();
									xlistview.update(false);
									loadNullLayout.setVisibility(View.VISIBLE);
									loadFailLayout.setVisibility(View.GONE);
								} else {
									if (result != null && result.length() > 0) {
										// A missing count makes getInt throw, and the catch shows
										// the failure view.
										int count = result.getInt("count");
										// 总共多少条数据
										if (count > 0) {
											pageCount(count);// 计算总页数
											ArrayList<MyVoucher> list = new ArrayList<>();
											// Vouchers arrive under assignmentMessList; if that
											// key is absent the loop throws and ends in the catch.
											JSONArray assignmentMessList = result.optJSONArray("assignmentMessList");
											for (int i = 0; i < assignmentMessList.length(); i++) {
												MyVoucher c = JsonUtil.fromJson(
														assignmentMessList.get(i)
																.toString(),
														MyVoucher.class);
												list.add(c);
											}
											if (list != null && list.size() != 0) {
												// During a pull-to-refresh the new page replaces the
												// rows; otherwise it is appended to them.
												if(xlistview.isRefreshing()){
													voucherList.clear();
												}
												voucherList.addAll(list);
											}
											if (mAdapter == null) {
												mAdapter = new VoucherListAdapter(mContext,
														voucherList);
												xlistview.setAdapter(mAdapter);
											} else {
												mAdapter.notifyDataSetChanged();
											}
											xlistview.update(true);
										} else {
											// 执行到这里说明服务器数据请求成功并且返回成功，并且当前列表为空
											xlistview.update(false);
											loadNullLayout
													.setVisibility(View.VISIBLE);
										}
									} else {
										xlistview.update(false);
										loadNullLayout.setVisibility(View.VISIBLE);
									}
								}
								// Skipped when parsing throws; the catch below then clears
								// mLoading after a malformed reply.
								mLoading = false;
							} catch (Exception e) {
								MyLog.e(e.getMessage());
								mLoading = false;
								xlistview.update(false);
								loadFailLayout.setVisibility(View.VISIBLE);
								loadNullLayout.setVisibility(View.GONE);
							}
						} else {
							// Unlike the failure path, mLoading stays true here, so onLoadMore
							// does nothing until a refresh or a resume starts another load.
							showToast("网络请求失败");
						}
					}
				});
	}

	/**
	 * Rounds up to whole pages. Example: count 7 with pageSize 10 gives 0 + 1 = 1 page; count 30
	 * gives 3.
	 */
	public void pageCount(int count) {
		int pageCount = (count % pageSize == 0) ? (count / pageSize)
				: (count / pageSize + 1);
		xlistview.setPageCount(pageCount);
	}

	@Override
	public void onRefresh() {
		loadCash(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Only one page request at a time; mLoading is cleared when the reply is handled.
		if (!mLoading) {
			loadCash(xlistview.getCurrentPage());
		}
	}

}
