/*
 * Shows one category of the player's coupons, chosen by the STATUS argument, in an XListView
 * loaded 10 per request. The fragment arguments double as a cache: LIST and COUNT restore earlier
 * rows and page count when the view is rebuilt, and each successful load writes them back. The
 * first network load starts only once the view exists and the fragment is visible, so
 * setUserVisibleHint and onActivityCreated each check the condition the other may have set.
 * loadData cancels any earlier request before sending a GET, and SeachMoneyHandler parses the
 * reply, fills the adapter, switches the loading, failure and empty layouts and clears mLoading.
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

/**
 *  优惠券
 *
 */
public class FreePieFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener{

	public static final String LIST = "list";
	public static final String COUNT = "count";
	public static final String STATUS = "status";

	private LinearLayout loadLayout;
	private LinearLayout loadFailLayout;
	private LinearLayout loadNullLayout;
	private XListView xlistview;
	private FreePieAdapter1 mAdapter;
	private Context context;
	private ArrayList<Freepie> lists = new ArrayList<Freepie>();
	private AnimationDrawable animationDrawable;
	/**
	 * Page size sent to the server and also used to turn row and item counts into page counts.
	 */
	private int pageSize = 10;
	/**
	 * Starts true so load-more is ignored until restored data or the first response arrives.
	 */
	public boolean mLoading = true;
	/**
	 * Only the latest request is kept; loadData cancels it before starting another.
	 */
	private HttpHandler<String> handler;
	private String playerId;
	private View layout;
	private ImageView loadView;
	private boolean isVisibleToUser;
	private int status;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		// The hint can arrive before onActivityCreated; the getView() check leaves that case to
		// onActivityCreated, which reads the saved isVisibleToUser flag.
		boolean isDataInited = (mAdapter == null || mAdapter.isEmpty()) ? false
				: true; // 数据是否已经初始化了
		if (isVisibleToUser && !isDataInited && getView() != null) {
			loadFirstPageData();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_freepie, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		playerId = MyApplication.getInstance().getUser_2().getPlayerId();
		context = getActivity();
		layout = getView();

		// Requires arguments to be set; a missing STATUS reads as 0, which matches none of the
		// categories the code checks.
		status = getArguments().getInt(STATUS);
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		loadLayout = (LinearLayout) layout.findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) layout.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) layout.findViewById(R.id.view_load_null);
		loadView = (ImageView) layout.findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();

		xlistview = (XListView) layout.findViewById(R.id.xListView1);
		mAdapter = new FreePieAdapter1(context, this, status,xlistview);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FreePieFragment.this.onItemClick(position);
			}
		});

		// Restoring first means a rebuilt view that already has rows skips the network load below.
		initHistoryData();// 初始化历史数据

		boolean isDataInited = (mAdapter == null || mAdapter.isEmpty()) ? false
				: true; // 数据是否已经初始化了
		if (isVisibleToUser && !isDataInited) {
			loadFirstPageData();
		}
	}

	private void initHistoryData() {
		Serializable serializable = getArguments().getSerializable(LIST);
		if (serializable instanceof ArrayList<?>) {
			lists = (ArrayList<Freepie>) serializable;
			mAdapter.addAll(lists);
			mAdapter.notifyDataSetChanged();
			// Rows restored divided by page size, rounded up: 23 rows with pageSize 10 gives 2.3,
			// so page 3. With no rows the result is 0 and the current page is left as is.
			int currentPage = (int) Math.ceil((double)lists.size()/pageSize);
			if(currentPage!=0){
				xlistview.setCurrentPage(currentPage);
			}
		}
		// This is the page count saved by the success handler, not an item count.
		int count = getArguments().getInt(COUNT);
		xlistview.setPageCount(count);
		if (xlistview.getCurrentPage() == xlistview.getPageCount()) {// 全部加载完毕
			xlistview.onLoadMoreAllComplete();
		}

		// Restored rows hide the loading overlay and allow load-more at once.
		if (!mAdapter.isEmpty()) {
			mLoading = false;
			loadFailLayout.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshBtn:// 刷新
			loadFirstPageData();
			break;
		case R.id.again_load:// 重新加载
			loadFirstPageData();
			break;
		default:
			break;
		}
	}
	/**
	 * Clears the list and restarts at page 1; the loading overlay it shows is hidden only when a
	 * response arrives.
	 */
	public void loadFirstPageData() {
		loadLayout.setVisibility(View.VISIBLE);
		xlistview.reset();
		if(mAdapter!=null){
			mAdapter.clear();
		}
		mAdapter.notifyDataSetChanged();
		xlistview.setCurrentPage(1);
		loadData(1);
	}
	/**
	 * Pages start at 1, and type carries the coupon category.
	 */
	public void loadData(int page) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("playerId", playerId);
		requestMap.put("type", status);
		requestMap.put("pageSize", pageSize);
		requestMap.put("pageNum", page);//页码从1开始
		if (null != handler) {
			handler.cancel(true);
		}
		handler = HttpUtil.get(context, ActionURL.MY_FREE_PIE, requestMap, new SeachMoneyHandler());
	}

	@Override
	public void onRefresh() {
		// Requests whatever page XListView reports as current; the success handler drops old rows
		// only when the list is refreshing.
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Skips load-more while a request is in flight, so scrolling cannot start overlapping
		// requests.
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
	}

	private class SeachMoneyHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			final JSONObject jsonObject = new JSONObject(content);
			// This local status is the server's response code and hides the fragment's category
			// field for the rest of this method.
			int status = jsonObject.optInt("status");
			switch (status) {
			case -1:
				Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
				updateFailureState(false);
				break;
			case 0: {
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				JSONObject resultObject = jsonObject.optJSONObject("result");
				final int count = resultObject.optInt("count");
				int pageCount = 0;
				// Total count divided by page size, rounded up: 25 gives 3, 20 gives 2, 0 gives 0.
				if (count % pageSize == 0)
					pageCount = count/ pageSize;
				else
					pageCount = count/ pageSize + 1;
				xlistview.setPageCount(pageCount);
				final JSONArray array = resultObject.getJSONArray("couponsList");
				List<Freepie> list = new ArrayList<Freepie>();
				for (int j = 0; j < array.length(); j++) {
					String string = array.getString(j);
					Freepie cou = (Freepie) JsonUtils.toBean(string,Freepie.class);
					list.add(cou);
				}
				// 下拉刷新时清空原来的数据
				if (xlistview.isRefreshing())
					mAdapter.clear();
				// 数据装载完成，填充到列表
				if (null != list && list.size() != 0) {
					mAdapter.addAll(list);
				}
				loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				// adapter为空时新建并设置，否则刷新
				if(mAdapter==null){
					mAdapter = new FreePieAdapter1(context, FreePieFragment.this,status,xlistview);
					xlistview.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				xlistview.update(true);
				ArrayList<Freepie> allData = mAdapter.getAllData();
				// Writes the cache back so a rebuilt view can restore these rows and the page
				// count in initHistoryData.
				getArguments().putSerializable(LIST, allData);
				getArguments().putInt(COUNT, xlistview.getPageCount());
				break;
			}
			default:
				updateFailureState(false);
				break;
			}
			mLoading = false;
		}

		/**
		 * With an empty list, a network error shows the retry layout and a server error shows the
		 * empty layout; once rows exist, both stay hidden so the current rows remain visible.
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
	};

	public void onItemClick(int position) {
		// XListView positions include header rows, so they are removed before indexing the
		// adapter.
		position = position - xlistview.getHeaderViewsCount();
		if (position > -1 && position < mAdapter.getCount()) {
			Freepie freepie = mAdapter.getItem(position);
			Intent intent;
			// Status 1 opens the QR code screen with isWined false; other categories open the
			// exchange detail screen with type 1 for status 2 and type 2 otherwise.
			if ((status == 1)) {
				intent = new Intent(context, QRcodeActivity.class);
				intent.putExtra("isWined", false);
				intent.putExtra("freePie", freepie);
			} else {
				intent = new Intent(context,ExchangeDetailActivity1.class);
				intent.putExtra("name", freepie.getProductName());
				intent.putExtra("goodsId", freepie.getId());
				if ((status == 2)) {
					intent.putExtra("type", 1);
				} else {
					intent.putExtra("type", 2);
				}
			}
			startActivity(intent);
		}
	}

}
