/*
 * Shows a paged list of nearby items matching a search keyword and the tab filters, loaded from
 * the server around the device's location. onCreate reads the keyword from the intent, wires the
 * list and retry buttons, then hands control to the tab view. searchByTab and the retry buttons
 * restart from page one through loadFirstPageData, and loadCash builds and sends the query.
 * SeachMoneyHandler parses the reply, appends rows, sets the page count and switches between the
 * loading, empty and failure layouts. The shared mLoading flag keeps onLoadMore from starting a
 * second request while one is pending.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import location.bean.City;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.index.ExchangeDetailActivity;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.my.FavoriteAdapter;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.SearchCashTabResultView;
import com.quavonex.zadobo.view.expandTabView.ExpandTabResultView;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyResultActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private MyApplication instance;
	private PreferencesConfig config;
	private XListView xlistview;
	private FavoriteAdapter mAdapter;

	private String keyWord = "";

	/**
	 * Filter values copied into the query by loadCash; zero or empty values are left out, except
	 * sortNum, which is sent whenever it is >= 0, so its default of 0 is always sent.
	 */
	private long distance;
	private int sortNum;
	private String areaCode;
	private int categoryID;

	private SearchCashTabResultView mSearchCashTabView;
	private ExpandTabResultView expandTabView;

	/**
	 * Handle of the latest request, kept so a new load can cancel an earlier one before its reply
	 * mixes in rows from another page or filter.
	 */
	private HttpHandler<String> handler;

	/** 是否正在加载，防止多次请求 */
	public boolean mLoading = true;

	/**
	 * Used both as the requested page size and to turn the server's total count into a page count.
	 */
	private int pageSize = 10;

	private City mCurCity;
	private City mNewIntentCity;
	private ImageView loadView;

	/**
	 * Request and result codes that onActivityResult pairs up to recognise a returning search
	 * screen.
	 */
	public static final int SEACHER_REQUEST = 1000;
	public static final int SEACHER_RESULT = 1001;

	/** 网络连接错误时显示的界面 */
	private LinearLayout loadFailLayout;

	private LinearLayout loadNullLayout;

	/** 加载等待时显示的界面 */
	private LinearLayout loadLayout;
	private AnimationDrawable animationDrawable;
	private Button seachBtn;
	private static final String SWITCH_CITY = "switch_city";
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nearby_result);

		instance = MyApplication.getInstance();
		config = instance.getPreferencesConfig();

		keyWord = getIntent().getStringExtra("seachTextForNear");
		TextView titleView_result = (TextView) findViewById(R.id.title_result);
		titleView_result.setText(keyWord);
		initView();
		mSearchCashTabView.searchUserCash();

	}

	public void initView() {
		findViewById();

		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		// The cast requires load_and_refresh_anim to be an animation drawable; start() begins its
		// frame loop.
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();

		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		xlistview = (XListView) findViewById(R.id.xListView1);
		xlistview.setXListViewListener(this);

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Passes the raw list position; the header offset is removed in onItemClick(int).
				NearbyResultActivity.this.onItemClick(position);
			}
		});
	}

	/**
	 * @param position
	 *            点击的列表项
	 */
	public void onItemClick(int position) {
		Log.i("mytag", "position:" + position);

		// The raw position counts the list's header views, so with one header a tap on position 1
		// maps to adapter item 0.
		int newPosition = position - xlistview.getHeaderViewsCount();
		// Ignores taps on headers (negative index), on rows past the data, such as a footer, and
		// on an empty or absent adapter.
		if (mAdapter == null || mAdapter.getCount() <= 0
				|| mAdapter.getCount() <= newPosition || newPosition < 0) {

			return;
		}
		Intent intent = new Intent(this, ExchangeDetailActivity.class);
		Freepie freepie = mAdapter.getItem(newPosition);
		
		long goodsId = freepie.getGoodsId();
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("name", freepie.getProductName());
		// onActivityResult treats request code 0 with RESULT_OK as a returning city choice and
		// reads a "city" extra from it.
		startActivityForResult(intent, 0);
	}

	public void findViewById() {
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		TextView loadNullTextView = (TextView) findViewById(R.id.load_data_null);
		loadNullTextView.setText("商家陆续入驻中");
		loadView = (ImageView) findViewById(R.id.load_iv);

		mSearchCashTabView = (SearchCashTabResultView) findViewById(R.id.searchCashTabView1);
		expandTabView = mSearchCashTabView.getexpandTabView();
	}

	/**
	 * @方法描述：第一次加载或刷新页面为第一页数据
	 */
	public void loadFirstPageData() {
		loadLayout.setVisibility(View.VISIBLE);
		// The list is reset and the adapter emptied before page one is requested; the adapter is
		// created only on the first load.
		xlistview.reset();
		if (mAdapter != null) {
			mAdapter.clear();
		}
		if (mAdapter == null) {
			mAdapter = new FavoriteAdapter(this, xlistview);
			xlistview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// 设置初始加载信息
		xlistview.setCurrentPage(1);
		// Page numbering starts at 1.
		loadCash(xlistview.getCurrentPage());

	}

	/**
	 * @param page
	 *            加载的页面
	 */
	public void loadCash(int page) {
		// Set before sending so onLoadMore ignores further triggers until the handler clears it.
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String, Object> optionMap = new HashMap<String, Object>();
		// Coordinates come from the application's stored location and are sent with every page.
		Location location = instance.getLocation();
		optionMap.put("longitude", location.getLongitude()); // 经度
		optionMap.put("latitude", location.getLatitude()); // 纬度
		optionMap.put("pageNum", page); // 加载页面
		optionMap.put("pageSize", pageSize); // 每页数量
		if (distance != 0) {
			optionMap.put("distance", distance); // 距离
		}
		if (categoryID != 0) {
			optionMap.put("categoryCode", categoryID);// 行业大小类
		}
		if (!TextUtils.isEmpty(areaCode)) {
			optionMap.put("areaCode", areaCode); // 区域
		}
		if (sortNum >= 0) {
			optionMap.put("sort", sortNum); // 排序
		}
		if (!TextUtils.isEmpty(keyWord)) {
			optionMap.put("keyWord", keyWord);
		}

		if (handler != null) {
			handler.cancel(true);
		}
		handler = HttpUtil.get(this, ActionURL.TONGBAO_LIST, optionMap,
				new SeachMoneyHandler());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// City result: saves the city name under SWITCH_CITY and asks the tab view to reload its
		// city data and middle tab.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			mNewIntentCity = (City) data.getSerializableExtra("city");
			mCurCity = mNewIntentCity;
			config.setString(SWITCH_CITY, mCurCity.getCity());
			mSearchCashTabView.loadCityData();
			mSearchCashTabView.resetViewMiddle();
		} else if (requestCode == SEACHER_REQUEST
				&& resultCode == SEACHER_RESULT) {
			// Search result: an empty keyword is then left out of the query by loadCash.
			keyWord = data.getExtras().getString("seachtext");
			if (TextUtils.isEmpty(keyWord)) {
				seachBtn.setText("");// 默认搜索条件
			} else {
				seachBtn.setText(keyWord);
			}
			loadFirstPageData();
		}
	}

	/**
	 * @类描述： 搜索
	 */
	private class SeachMoneyHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String data) throws Exception {
			JSONObject json = new JSONObject(data);
			// optInt yields 0 when "status" is missing, so such a reply takes the success branch.
			int status = json.optInt("status");// 返回的状态码
			switch (status) {
			case 0:// 返回成功
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);

				JSONObject result = json.optJSONObject("result");
				int count = result.optInt("count");
				int pageNum;
				// Ceiling division: count 25 with pageSize 10 gives 2 + 1 = 3 pages; count 20
				// gives 2; count 0 gives 0.
				if ((count % pageSize) == 0) {
					pageNum = count / pageSize;
				} else {
					pageNum = count / pageSize + 1;
				}
				xlistview.setPageCount(pageNum);

				// Unlike the opt calls above, getJSONArray throws when "couponsBuyList" is absent.
				JSONArray jsonArray = result.getJSONArray("couponsBuyList");
				List<Freepie> mDataList = new ArrayList<Freepie>();
				for (int i = 0; i < jsonArray.length(); i++) {
					String freepieItem = jsonArray.getString(i);
					Freepie freepie = (Freepie) JsonUtils.toBean(freepieItem,
							Freepie.class);
					mDataList.add(freepie);
				}

				// 初始化界面
				if (xlistview.isRefreshing()) {
					mAdapter.clear();
				}
				if (mDataList != null && mDataList.size() != 0) {
					mAdapter.addAll(mDataList);
				}
				// The empty layout depends on the total row count after merging, not on this page
				// alone.
				loadNullLayout
						.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE
								: View.GONE);
				if (mAdapter == null) {
					mAdapter = new FavoriteAdapter(NearbyResultActivity.this,
							xlistview);
					xlistview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				xlistview.update(true);
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_LONG).show();
				updateFailureState(false);// 系统错误
				break;
			default:
				updateFailureState(false);// 服务器错误
				break;
			}
			// Cleared for every status so a later load-more is not blocked.
			mLoading = false;
		}

		/**
		 * @方法描述：更新失败状态
		 * 
		 * @param networkError
		 *            是否是网络错误
		 */
		private void updateFailureState(boolean networkError) {
			loadLayout.setVisibility(View.GONE);
			// Failure or empty layouts appear only when no rows are shown; existing rows stay
			// visible and only the list is told the load failed.
			if (mAdapter.isEmpty()) {
				if (networkError) {// 显示网络连接失败状态
					loadFailLayout.setVisibility(View.VISIBLE);
					loadNullLayout.setVisibility(View.GONE);
				} else { // 显示数据为空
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
			updateFailureState(true);// 刷新为网络连接失败状态
			mLoading = false;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh requests the list's current page.
		loadCash(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Load-more is dropped while a request is still pending.
		if (!mLoading) {
			loadCash(xlistview.getCurrentPage());
		}
	}

	/**
	 * @方法描述：通过tab栏进行筛选
	 * 
	 * @param categoryID
	 *            大小类别ID
	 * @param areaCode
	 * @param sortMode
	 */
	public void searchByTab(int categoryID, String areaCode, int sortMode) {
		// Stores the tab filters so every later page request carries them, then restarts from page
		// one.
		this.categoryID = categoryID;
		this.areaCode = areaCode;
		this.sortNum = sortMode;
		loadFirstPageData();
	}

	@Override
	public void onClick(View v) {
		// Both retry buttons restart from page one with the current filters.
		switch (v.getId()) {
		case R.id.refreshBtn:// 再次加载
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
