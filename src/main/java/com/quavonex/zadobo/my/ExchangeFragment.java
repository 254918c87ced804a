/*
 * Shows one paged list of the player's exchanged items for a single status taken from the fragment
 * arguments, requesting ten rows per page from the MY_EXCHANGE endpoint. onActivityCreated wires
 * the views, builds the ExchangeAdapter and restores any rows and page count cached in the
 * arguments, so it must run before any load. setUserVisibleHint and onActivityCreated both start a
 * first-page load only when the fragment is visible and the adapter is empty. SeachMoneyHandler
 * parses each reply, fills the adapter, switches the loading, failure and empty panels, and writes
 * all rows back into the arguments.
 */
package com.quavonex.zadobo.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.index.ExchangeDetailActivity1;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.listview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener{

	public static final String STATUS = "status";
	private int status;
	private XListView xlistview;
	private ExchangeAdapter mAdapter;
	private ArrayList<Freepie> lists = new ArrayList<Freepie>();
	private int pageSize = 10;// 每次请求显示的条数
	private HttpHandler<String> handler;
	/**
	 * True while a request is outstanding so onLoadMore skips; it starts true so load-more waits
	 * until the first reply or restored cached rows clear it.
	 */
	public boolean mLoading = true;
	private Context context;
	private View layout;
	private String playerId;
	public static final String LIST = "list";
	public static final String COUNT = "count";
	private boolean isVisibleToUser;//到当前Fragment是否可见的标记
	private LinearLayout loadLayout;
	private LinearLayout loadFailLayout;
	private LinearLayout loadNullLayout;
	private AnimationDrawable animationDrawable;
	private ImageView loadView;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		boolean isEmpty = true;
		// Counts as empty when the adapter has not been built yet, as happens before
		// onActivityCreated.
		if (mAdapter != null && (mAdapter == null || !mAdapter.isEmpty())) {
			isEmpty = false;
		} else {
			isEmpty = true;
		}
		// getView() is null before onCreateView, so a visibility change arriving that early leaves
		// the load to onActivityCreated.
		if (isVisibleToUser && isEmpty && getView() != null) {
			loadFirstPageData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_exchange, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		playerId = MyApplication.getInstance().getUser_2().getPlayerId();
		context = getActivity();
		layout = getView();
		// The fragment must be created with arguments carrying STATUS; the same value goes to the
		// adapter and into every request.
		status = getArguments().getInt(STATUS);
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		loadLayout = (LinearLayout)layout.findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout)layout.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout)layout.findViewById(R.id.view_load_null);
		
		loadView = (ImageView) layout.findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();
		xlistview = (XListView)layout.findViewById(R.id.xListView1);
		mAdapter = new ExchangeAdapter(context, this, status, xlistview);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);//设置刷新或加载更多监听
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ExchangeFragment.this.onItemClick(position);
			}
		});
		// Restoring cached rows first lets the isEmpty check below skip the network load when rows
		// came back from the arguments.
		initHistoryData();
		if (isVisibleToUser && mAdapter.isEmpty()) {
			loadFirstPageData();
		}
		
	}

	private void initHistoryData() {
		Serializable object = getArguments().getSerializable(LIST);
		if (object instanceof ArrayList) {
			lists = (ArrayList<Freepie>)object;
			mAdapter.addAll(lists);
			mAdapter.notifyDataSetChanged();
			// Rebuilds the current page from the cached row count, e.g. 23 rows at 10 per page
			// gives ceil(2.3) = 3.
			int currentPage = (int)Math.ceil(lists.size()/(double)pageSize);
			if (currentPage != 0) {
				xlistview.setCurrentPage(currentPage);
			}
		}
		int count = getArguments().getInt(COUNT);
		xlistview.setPageCount(count);
		// COUNT holds the page count written by the success handler, so equal current and total
		// pages means the last page is already shown.
		if (xlistview.getCurrentPage() == xlistview.getPageCount()) {
			//no more data
			xlistview.onLoadMoreAllComplete();
		}
		
		if (!mAdapter.isEmpty()) {
			mLoading = false;
			loadFailLayout.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
		}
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
	
	/**
	 * 加载第一页数据
	 */
	public void loadFirstPageData() {
		// Clears the rows and resets the list to page 1 before requesting it, so the reply fills
		// an empty adapter.
		loadLayout.setVisibility(View.VISIBLE);
		xlistview.reset();
		if (mAdapter != null) {
			mAdapter.clear();
		}
		mAdapter.notifyDataSetChanged();
		xlistview.setCurrentPage(1);
		loadData(1);
	}
	
	/**
	 * 加载指定页数据
	 * @param page
	 */
	public void loadData(int page) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("playerId", playerId);
		requestMap.put("status", status);
		requestMap.put("pageSize", pageSize);
		requestMap.put("pageNum", page);
		// Cancelling the earlier request leaves only the latest page's reply to update the list.
		if (handler != null) {
			handler.cancel(true);
	    }
		handler = HttpUtil.get(context, ActionURL.MY_EXCHANGE, requestMap, new SeachMoneyHandler());
	}

	@Override
	public void onRefresh() {
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
	}

	public void onItemClick(int position) {
		// Positions arrive including list headers, from both the row tap and the adapter's button,
		// so subtracting them gives the adapter index; header or footer taps fall outside the
		// range and are ignored.
		int index = position - xlistview.getHeaderViewsCount();
		if (index > -1 && index < mAdapter.getCount()) {
			Intent intent;
			Freepie freepie = mAdapter.getItem(index);
			// Status 1 opens the QR code screen with the whole item; status 2 opens the detail
			// screen with type 1, any other status with type 2.
			if (status==1) {
				intent = new Intent(context, QRcodeActivity.class);
				intent.putExtra("isWined", false);
				intent.putExtra("freePie", freepie);
			} else {
				intent = new Intent(context, ExchangeDetailActivity1.class);
				intent.putExtra("name", freepie.getProductName());
				intent.putExtra("goodsId", freepie.getId());
				if (status==2) {
					intent.putExtra("type", 1);
				} else {
					intent.putExtra("type", 2);
				}
			}
			startActivity(intent);
		}
	}
	
	
	
	private class SeachMoneyHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
				// This local holds the reply code and shadows the fragment's status field for the
				// rest of onSuccess.
				int status = object.optInt("status");
				switch (status) {
				case -1:
					Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
					updateFailureState(false);
					break;
				case 0:
					loadFailLayout.setVisibility(View.GONE);
					loadLayout.setVisibility(View.GONE);
					JSONObject resultObject = object.optJSONObject("result");
					int count = resultObject.optInt("count");
					int pageCount;
					// Ceiling division of the record count by pageSize: count 25 gives 3 pages,
					// count 20 gives 2.
					if (count % pageSize == 0) {
						pageCount = count / pageSize;
					} else {
						pageCount = count / pageSize + 1;
					}
					xlistview.setPageCount(pageCount);
					JSONArray array = resultObject.getJSONArray("couponsList");
					List<Freepie> list = new ArrayList<Freepie>();
					for (int i = 0; i < array.length(); i++) {
						String string = array.getString(i);
						Freepie cou = (Freepie)JsonUtils.toBean(string, Freepie.class);
						list.add(cou);
					}
					// A refresh reply replaces the rows; a load-more reply is appended.
					if (xlistview.isRefreshing()) {
						mAdapter.clear();
					}
					if (list == null||list.size()==0) {
					} else {
						mAdapter.addAll(list);
					}
					loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					if (mAdapter == null) {
						mAdapter = new ExchangeAdapter(context, ExchangeFragment.this, status, xlistview);
						xlistview.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					xlistview.update(true);
					ArrayList<Freepie> allData = mAdapter.getAllData();
					// These cached rows and page count are what initHistoryData restores when the
					// view is rebuilt.
					getArguments().putSerializable(LIST, allData);
					getArguments().putInt(COUNT, xlistview.getPageCount());
					break;
				default:
					updateFailureState(false);
					break;
				}

			// Cleared after every parsed reply, success or error code, so load-more can fire
			// again.
			mLoading = false;
		}
		
		/**
		 * With no rows, a network error shows the retry panel and a server-side error the empty
		 * panel; once rows exist both stay hidden.
		 */
		private void updateFailureState(boolean networkError) {
			loadLayout.setVisibility(View.GONE);
			if (mAdapter.isEmpty()) {
				if (networkError) {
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

		@Override
		public void onFailure(Throwable error) {
			
			updateFailureState(true);
			mLoading = false;
		}
		
	}
	
}
