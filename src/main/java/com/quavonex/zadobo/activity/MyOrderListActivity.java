/*
 * Shows the user's orders as a paged list with two tabs, type 1 and type 2. loadFirstPageData
 * clears orderList and sets the XListView back to page one, then calls loadCash. loadCash requests
 * a page by playerId, pageNum, pageSize and type; its handler fills orderList, sets the page count
 * and switches between the loading, empty and failure views. mLoading keeps load-more from
 * starting a second request while one is running. Changing tabs sets mType, restyles the labels
 * and reloads, and a reply tagged with an older type is dropped. Deleting an order or returning
 * from the add screen also reloads page one.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.OrderListAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.MyOrder;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;
import com.quavonex.zadobo.widget.listview.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	XListView xlistview;
	LinearLayout loadFailLayout;
	LinearLayout loadNullLayout;

	private OrderListAdapter mAdapter;
	private User user;
	private int pageSize = 10;
	/**
	 * Order type sent with each request: 1 for the text1 tab, 2 for the text2 tab; reply handlers
	 * compare it with the type their request was sent with.
	 */
	int mType=1;

	@Bind(R.id.text1)
	TextView text1;
	@Bind(R.id.text2)
	TextView text2;

	/**
	 * Index of the selected tab label, passed to selectPage to pick which label is highlighted.
	 */
	int position=0;
	// 是否正在加载中，加载中时不触发加载更多
	public boolean mLoading = true;
	ArrayList<MyOrder> orderList = new ArrayList<MyOrder>();

	@Bind(R.id.load_iv)
	ImageView loadIv;
	@Bind(R.id.view_loading)
	LinearLayout viewLoading;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// Must run before initView, which uses the bound loadIv; it also attaches the @OnClick
		// handlers for text1 and text2.
		ButterKnife.bind(this);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		xlistview = (XListView) findViewById(R.id.xListView1);
		initView();
	}

	private void initView() {
		// loadCash calls user.getPlayerId() with no null check, so a user must be present before
		// the first load below.
		user = MyApplication.getInstance().getUser_2();
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		findViewById(R.id.add_txt).setOnClickListener(this);
		xlistview.setXListViewListener(this);

		loadIv.setImageResource(R.drawable.load_and_refresh_anim); // 加载动画
		// The cast only holds while load_and_refresh_anim is an animation-list drawable.
		animationDrawable = (AnimationDrawable) loadIv.getDrawable();
		animationDrawable.start();
		loadFirstPageData();

		xlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有头部，位置需减一
				if (position < 1 || position > orderList.size()) {
					return true;
				}
				// Only orders with an empty intermediary price get the delete dialog. Returning
				// true in every case consumes the long press, so no normal item click follows it.
				// Example: position 1 maps to orderList index 0.
				if (TextUtils.isEmpty(orderList.get(position-1).getIntermediaryPrice())){
					showDelete(orderList.get(position-1).getId());
				}
				return true;
			}
		});
	}

	private void showDelete(final int id) {
		new UnifiedDialog(mContext).setMsg("你确定删除该订单？").setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(id);
			}
		}).show();

	}

	private void delete(int id) {
		// The order id goes in the query string and no body params are sent. A reply with status 0
		// reloads page one, so the deleted row disappears.
		HttpUtil.post(mContext, ActionURL.CATDELETE+"?orderId="+id, null, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast("请求失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Non-200 replies and unparsable bodies show nothing to the user.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						String errMsg = jsonObject.optString("errMsg");
						int status = jsonObject.optInt("status");
						if (status == 0) {
							showToast("删除成功");
							loadFirstPageData();
						} else {
							showToast(errMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 第一页数据
	public void loadFirstPageData() {
		// viewLoading is hidden again when loadCash's request completes.
		viewLoading.setVisibility(View.VISIBLE);
		// The list is cleared and the adapter notified before the request starts, so old rows are
		// never shown under the new page or tab. The adapter is created once over this same
		// orderList object, which is why later changes only need notifyDataSetChanged.
		xlistview.reset();
		if (orderList != null) {
			orderList.clear();
		}
		if (mAdapter == null) {
			mAdapter = new OrderListAdapter(mContext, orderList);
			xlistview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		xlistview.setCurrentPage(1);
		loadCash(xlistview.getCurrentPage());// 第一页
	}

	// 加载指定页的数据
	public void loadCash(int pageNum) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("playerId", user.getPlayerId());
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		params.put("type", mType);
		// Captured so callbacks can spot a tab switch made while this request was in flight.
		// Example: a type 1 request is pending and the user taps text2 (mType becomes 2); the type
		// 1 reply then returns early and leaves the list alone.
		final int requestType = mType;
		MyLog.e(ActionURL.ORDERLIST+"?"+params.toString());
		HttpUtil.get(mContext, ActionURL.ORDERLIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (requestType != mType) {
							return;
						}
						viewLoading.setVisibility(View.GONE);
						mLoading = false;
						xlistview.update(false);
						loadFailLayout.setVisibility(View.VISIBLE);
						loadNullLayout.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (requestType != mType) {
							return;
						}
						// Only HTTP 200 bodies are parsed; any other code just toasts and clears
						// mLoading.
						if (statusCode == 200) {
							try {
								viewLoading.setVisibility(View.GONE);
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
										// getInt throws if count is missing, and the catch below
										// then shows the failure view.
										int count = result.getInt("count");
										// 总共多少条数据
										if (count > 0) {
											pageCount(count);// 计算总页数
											ArrayList<MyOrder> list = new ArrayList<>();
											JSONArray orderlist = result.optJSONArray("ordersList");
											// If ordersList is absent, orderlist is null and this
											// loop throws, which also ends in the catch.
											for (int i = 0; i < orderlist.length(); i++) {
												MyOrder g = JsonUtil.fromJson(
														orderlist.get(i).toString(),
														MyOrder.class);
												list.add(g);
											}
											if (list != null && list.size() != 0) {
												// During a pull-to-refresh the fetched page replaces
												// the rows instead of being appended to them.
												if(xlistview.isRefreshing()){
													orderList.clear();
												}
												orderList.addAll(list);
											}
											if (mAdapter == null) {
												mAdapter = new OrderListAdapter(mContext,
														orderList);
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
								// Skipped when parsing throws; the catch below clears it and
								// shows the failure view.
								mLoading = false;
							} catch (Exception e) {
								MyLog.e(e.getMessage());
								mLoading = false;
								xlistview.update(false);
								loadFailLayout.setVisibility(View.VISIBLE);
								loadNullLayout.setVisibility(View.GONE);
							}
						} else {
							viewLoading.setVisibility(View.GONE);
							mLoading = false;
							showToast("网络请求失败");
						}
					}
				});
	}

	/**
	 * Rounds up to whole pages. Example: count 25 with pageSize 10 leaves remainder 5, giving 2 +
	 * 1 = 3 pages; count 20 gives exactly 2.
	 */
	public void pageCount(int count) {
		int pageCount = (count % pageSize == 0) ? (count / pageSize)
				: (count / pageSize + 1);
		xlistview.setPageCount(pageCount);
	}

	@Override
	public void onRefresh() {
		// Reloads the XListView's current page rather than resetting to page one.
		loadCash(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Skipped while a request is pending, so scrolling cannot request the same page twice.
		if (!mLoading) {
			loadCash(xlistview.getCurrentPage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1004 is the request code used when starting AddOrderActivity below.
		if (requestCode==1004&&resultCode==RESULT_OK){
			loadFirstPageData();
		}
	}

	/**
	 * ButterKnife routes text1 and text2 here, and initView registers refreshBtn, again_load and
	 * add_txt by hand, so this one switch serves all five.
	 */
	@OnClick({R.id.text1, R.id.text2})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refreshBtn:
			case R.id.again_load:
				loadFirstPageData();
				break;

			case R.id.add_txt:
				startActivityForResult(new Intent(this, AddOrderActivity.class),1004);
				break;
			case R.id.text1:
				position=0;
				mType=1;
				selectPage(position,mType);
				break;
			case R.id.text2:
				position=1;
				mType=2;
				selectPage(position,mType);
				break;
		}
	}

	private void selectPage(int position,int type) {
		TextView[] textViews = {text1, text2};
		for (int i = 0; i < textViews.length; i++) {
			// The selected index gets the warehouse colour and the selected underline; the other
			// label gets darkgray and tab123.
			int selectedTextColor = i == position ? R.color.warehouse : R.color.darkgray;
			int selectedIconColor = i == position ? R.mipmap.icon_selected_line : R.mipmap.tab123;
			Drawable mOutSideDrawable = getResources().getDrawable(selectedIconColor);
			// setCompoundDrawables draws using the drawable's existing bounds, so they are set
			// here to its minimum size.
			mOutSideDrawable.setBounds(0, 0, mOutSideDrawable.getMinimumWidth(), mOutSideDrawable.getMinimumHeight());
			textViews[i].setTextColor(getResources().getColor(selectedTextColor));
			textViews[i].setCompoundDrawables(null, null, null, mOutSideDrawable);
		}
		// Assigned before loadFirstPageData because loadCash reads mType for both the request and
		// the stale-reply check.
		mType=type;
		orderList.clear();
		loadFirstPageData();
	}
}
