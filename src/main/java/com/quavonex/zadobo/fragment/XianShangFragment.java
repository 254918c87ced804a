/*
 * Paged order list for one business type and one order status, shown in an XListView with
 * pull-to-refresh and load-more. The type and status come from the arguments set by newInstance,
 * and a missing status defaults to STATUS_ALL. Page 1 loads when the tab becomes visible with an
 * empty list, and again on each resume while the tab is visible. loadData sends the player, type,
 * status, page size and page number, then replaces or appends rows and updates the page count, the
 * empty view and the retry view. mLoading keeps load-more from sending a second request while one
 * is pending.
 */
package com.quavonex.zadobo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.XianShangDetailActivity;
import com.quavonex.zadobo.adapter.XianShangAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.XianShang;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线上订单列表：一种业务类型（falg：4商品 8外卖 11餐厅 9酒店 10休闲娱乐…）下一种状态的订单，分页加载
 */
public class XianShangFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {

	public static final String FALG = "falg";
	public static final String STATUS = "status";
	/** 全部订单 */
	public static final int STATUS_ALL = 99;

	private Context context;
	private View layout;
	private XianShangAdapter mAdapter;
	private List<XianShang> list = new ArrayList<XianShang>();
	private XListView xlistview;
	private LinearLayout loadFailLayout, loadNullLayout;
	ProgressDialog dialog;
	/**
	 * Last value passed to setUserVisibleHint; onResume reloads only while this is true.
	 */
	private boolean isVisibleToUser;
	private String playerId;
	private int falg;
	private int status;
	/**
	 * Rows per page, and also the divisor for the total page count.
	 */
	private int pageSize = 10;
	/**
	 * 标记当前Fragment是否加载数据中
	 */
	public boolean mLoading = true;

	/**
	 * @param typeId 业务类型，即适配器的 falg
	 * @param status 订单状态（99全部 1待支付 2待发货/待确认 3待收货 4待评价 98配送中 97退款 96已确认）
	 */
	public static Fragment newInstance(int typeId, int status) {
		XianShangFragment fragment = new XianShangFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FALG, typeId);
		bundle.putInt(STATUS, status);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// 切到还没有数据的页卡时加载
		if (isVisibleToUser && list.isEmpty() && getView() != null) {
			// Loads only once a view exists, because loadFirstPageData uses the list views. If the
			// hint arrives earlier, onResume does the first load instead.
			loadFirstPageData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_huodong_notes, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs a logged-in user_2 object in MyApplication; its playerId is sent with every
		// request.
		playerId = MyApplication.getInstance().getUser_2().getPlayerId();
		context = getActivity();
		layout = getView();
		falg = getArguments().getInt(FALG);
		// XianShangActivity 只给 falg：该类型的全部订单
		status = getArguments().getInt(STATUS, STATUS_ALL);
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		loadFailLayout = (LinearLayout) layout.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) layout.findViewById(R.id.view_load_null);
		xlistview = (XListView) layout.findViewById(R.id.xListView1);
		mAdapter = new XianShangAdapter(context, list, falg);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		// 点击订单进入详情
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header rows so the position indexes the adapter. For example, with
				// one header, tapping the first order gives 1 - 1 = 0, and tapping the header
				// gives -1, which the bounds check ignores.
				position = position - xlistview.getHeaderViewsCount();
				if (position > -1 && position < mAdapter.getCount()) {
					XianShang item = mAdapter.getItem(position);
					startActivity(new Intent(context, XianShangDetailActivity.class)
							.putExtra(XianShangDetailActivity.ID, item.getId())
							.putExtra(XianShangDetailActivity.ORDERID, item.getOrdersId())
							.putExtra("falg", falg));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到可见的页卡都重新加载（详情、支付、评价等界面可能改了订单状态）
		if (isVisibleToUser) {
			loadFirstPageData();
		}
	}

	// -----------------------------------数据加载-----------------------------------

	/**
	 * @param pageNum
	 *            当前加载页码
	 */
	public void loadData(int pageNum) {
		// Set before the request and cleared after a failure or a parsed reply; onLoadMore checks
		// it.
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		// The dialog is cancelable, and onFinish dismisses it after either outcome.
		dialog = ProgressDialog.show(context, "", "加载中...", true, true);
		RequestParams params = new RequestParams();
		params.put("playerId", playerId);
		params.put("commodityType", falg);
		params.put("status", status);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		HttpUtil.get(context, ActionURL.MYORDERSLIST, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable e) {
						updateFailureState(true);
						mLoading = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// A non-200 reply only shows a toast and leaves the list and its state
						// views as they are.
						if (statusCode != 200) {
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
							return;
						}
						try {
							JSONObject jobj = new JSONObject(responseString);
							int status = jobj.optInt("status"); // 状态码
							String errMsg = jobj.optString("errMsg"); // 结果信息
							// A server error counts as no data rather than a network error, so an
							// empty list shows the empty view, not the retry view.
							if (status != 0) {
								Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
								updateFailureState(false);
							} else {
								loadFailLayout.setVisibility(View.GONE);
								JSONObject resultObj = jobj.optJSONObject("result");
								// count is the total number of matching orders. For example, count
								// 25 with pageSize 10 gives 25 / 10 + 1 = 3 pages, while count 20
								// gives exactly 2.
								int count = resultObj.optInt("count");
								// 总页数（向上取整）
								xlistview.setPageCount(count % pageSize == 0 ? count / pageSize
										: count / pageSize + 1);
								// getJSONArray throws if list is missing; the catch below then
								// handles it like a network failure.
								JSONArray jsonArray = resultObj.getJSONArray("list");
								List<XianShang> newsList = new ArrayList<XianShang>();
								for (int i = 0; i < jsonArray.length(); i++) {
									newsList.add(JsonUtil.fromJson(jsonArray.getString(i),
											XianShang.class));
								}
								// 下拉刷新时替换原有数据，加载更多时追加
								if (xlistview.isRefreshing()) {
									mAdapter.clear();
								}
								mAdapter.addAll(newsList);
								//列表为空时显示空数据提示
								loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE
										: View.GONE);
								mAdapter.notifyDataSetChanged();
								xlistview.update(true);
							}
							mLoading = false;
						} catch (Exception e) {
							MyLog.e(e.getMessage());
							// A parse error on an empty list shows the retry view.
							updateFailureState(true);
							mLoading = false;
						}
					}
				});
	}

	/**
	 * 列表为空时：网络错误显示重试，否则显示空数据提示
	 */
	private void updateFailureState(boolean neterror) {
		// When rows are already on screen, neither overlay is shown, so a failed load-more keeps
		// the existing list visible.
		if (mAdapter.isEmpty()) {
			loadFailLayout.setVisibility(neterror ? View.VISIBLE : View.GONE);
			loadNullLayout.setVisibility(neterror ? View.GONE : View.VISIBLE);
		} else {
			loadFailLayout.setVisibility(View.GONE);
			loadNullLayout.setVisibility(View.GONE);
		}
		xlistview.update(false);
	}

	@Override
	public void onRefresh() {
		// Requests the page that XListView reports as current; the reply replaces the rows because
		// isRefreshing is true at that point.
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// 请求未返回时不重复加载同一页
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry link on the failure view and the refresh button both restart from page 1.
		case R.id.again_load:
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		default:
			break;
		}
	}

	/**
	 * 回到第一页：清空列表后请求第1页
	 */
	public void loadFirstPageData() {
		// Clearing and redrawing before the request leaves the list empty while page 1 loads, so
		// updateFailureState judges emptiness on the new results alone.
		xlistview.reset();
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.setCurrentPage(1);
		loadData(1);
	}
}
