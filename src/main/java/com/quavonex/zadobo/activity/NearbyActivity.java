/*
 * Nearby-merchant list screen with city choice, filter tabs and paged loading into an XListView.
 * The city comes from a saved preference, then the device location, then a fixed default. Filters
 * set through searchByTab, plus location, page and page size, form the query sent by loadCash.
 * SeachMoneyHandler fills the adapter, sets the page count and switches between the loading,
 * failed and empty panels. mLoading is set while a request is in flight and cleared when it
 * finishes, so load-more does not overlap it. Picking a city on another screen comes back through
 * onActivityResult and reloads the tab options.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import location.bean.City;
import location.ui.SelectCityActivity;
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
import com.quavonex.zadobo.view.SearchCashTabView;
import com.quavonex.zadobo.view.dialog.CustomIndexDialog;
import com.quavonex.zadobo.view.expandTabView.ExpandTabView;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	public static final int SEACHER_REQUEST = 1000;// 搜索的requestCode
	public static final int SEACHER_RESULT = 1001;// 搜索的no条件 resultCode
	private ExpandTabView expandTabView;
	private XListView xlistview;
	private AnimationDrawable animationDrawable;
	private ImageView loadView;// 正在加载图标
	private PreferencesConfig config;
	private LinearLayout loadLayout, loadFailLayout, loadNullLayout;
	private FavoriteAdapter mAdapter;
	private SearchCashTabView mSearchCashTabView;// 综合tab类
	private MyApplication instance;
	/**
	 * Preference key that stores the chosen city name; it is read in initView and written on every
	 * city change.
	 */
	private static final String SWITCH_CITY = "switch_city";// 选择的城市
	private City mNewIntentCity;
	private City mCurCity;
	private TextView cityTv;// 城市
	private int pageSize = 10;
	private int categoryID;
	private long distance;
	private String areaCode;
	private int sortNum;
	private String keyWord = "";
	/**
	 * Starts true and is cleared only when a response or failure arrives, so onLoadMore does
	 * nothing until the first load finishes.
	 */
	public boolean mLoading = true;// 是否在加载
	private String city;
	private Button seachBtn;
	/**
	 * Holds the latest request so that loadCash can cancel it before starting another.
	 */
	private HttpHandler<String> handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		instance = MyApplication.getInstance();
		config = instance.getPreferencesConfig();
		initView();
		// Asks the tab view to start its search once the views and the city label are ready.
		mSearchCashTabView.searchUserCash();
	}

	public void initView() {
		findViewById();
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();

		seachBtn = (Button) findViewById(R.id.seacher_btn);
		seachBtn.setOnClickListener(this);
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		xlistview = (XListView) findViewById(R.id.xListView1);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// listview的点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NearbyActivity.this.onItemClick(position);
			}
		});

		// City choice order: a saved city, else the located city, and if the tab view's database
		// lacks that name, a fixed default city.
		city = config.getString(SWITCH_CITY);

		if (TextUtils.isEmpty(city)) {
			city = instance.getLocation().getCity();
		}
		if (!mSearchCashTabView.isCurrentCityInDBExist(city)) {
			city = "佛山市";
		}
		cityTv.setText(city);

	}

	public void warnCity() {
		// Offers to switch only when the shown city differs from the located one; the button set
		// with setNegativeButton is the one that performs the switch.
		if (!city.equals(instance.getLocation().getCity())) {
			CustomIndexDialog.Builder builder = new CustomIndexDialog.Builder(this);
			builder.setMessage("您当前所在城市为" + instance.getLocation().getCity() + ",是否切换？");
			builder.setTitle("提示");
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Switching saves the city under the same key initView reads, so it persists,
					// and then reloads the tab options for the new city.
					dialog.dismiss();
					city = instance.getLocation().getCity();
					config.setString(SWITCH_CITY, city);
					cityTv.setText(city);
					mSearchCashTabView.loadCityData();// 切换城市，重新加载选项数据
					mSearchCashTabView.resetViewMiddle();
				}
			});

			builder.create().show();
		}
	}

	public void onItemClick(int position) {
		Log.i("mytag", "position:" + position);
		// List positions include header rows; for example, with one header, position 1 maps to
		// adapter index 0, and header taps give a negative index that the check below ignores.
		int i = position - xlistview.getHeaderViewsCount();
		if (mAdapter != null && mAdapter.getCount() > 0 && mAdapter.getCount() > i && i >= 0) {
			Intent intent = new Intent(this, ExchangeDetailActivity.class);
			Freepie pie = mAdapter.getItem(i);
			long id = pie.getGoodsId();
			intent.putExtra("goodsId", id);
			intent.putExtra("name", pie.getProductName());
			// Started with request code 0, the same code the city picker uses, so onActivityResult
			// also receives this screen's result.
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 加载页面id
	 */
	public void findViewById() {
		cityTv = (TextView) findViewById(R.id.location_city_name);
		cityTv.setOnClickListener(this);
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		((TextView) findViewById(R.id.load_data_null)).setText("商家陆续入驻中");
		loadView = (ImageView) findViewById(R.id.load_iv);
		mSearchCashTabView = (SearchCashTabView) findViewById(R.id.searchCashTabView1);
		expandTabView = mSearchCashTabView.getexpandTabView();
	}

	// 从第一页开始加载
	public void loadFirstPageData() {
		loadLayout.setVisibility(View.VISIBLE);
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
		xlistview.setCurrentPage(1);
		loadCash(xlistview.getCurrentPage());
	}

	public void loadCash(int page) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		Location location = instance.getLocation();
		// 添加参数
		requestMap.put("longitude", location.getLongitude());
		requestMap.put("latitude", location.getLatitude());
		requestMap.put("pageNum", page);
		requestMap.put("pageSize", pageSize);
		// A distance, category or area of 0, null or empty means no filter, so the key is left out
		// of the request.
		if (distance != 0) {
			requestMap.put("distance", distance);
		}
		if (categoryID != 0) {
			requestMap.put("categoryCode", categoryID);
		}
		if (!TextUtils.isEmpty(areaCode)) {
			requestMap.put("areaCode", areaCode);
		}
		// sortNum defaults to 0, so a sort value is sent unless it was set negative.
		if (sortNum >= 0) {
			requestMap.put("sort", sortNum);
		}
		if (!TextUtils.isEmpty(keyWord)) {
			requestMap.put("keyWord", keyWord);
		}
		// Cancels any request still held before issuing the new one, so responses to an older
		// query do not mix with the new one.
		if (handler != null) {
			handler.cancel(true);
		}
		handler = HttpUtil.get(this, ActionURL.TONGBAO_LIST, requestMap, new SeachMoneyHandler());
	}

	private class SeachMoneyHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case 0:
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				JSONObject resultObject = object.optJSONObject("result");
				int count = resultObject.optInt("count");
				// Rounds up: count 25 with pageSize 10 gives 2 + 1 = 3 pages, count 20 gives 2 and
				// count 0 gives 0.
				int pageCount = 0;
				if (count % pageSize == 0) {
					pageCount = count / pageSize;
				} else
					pageCount = count / pageSize + 1;
				xlistview.setPageCount(pageCount);
				JSONArray array = resultObject.getJSONArray("couponsBuyList");
				List<Freepie> list = new ArrayList<Freepie>();
				for (int i = 0; i < array.length(); i++) {
					String string = array.getString(i);
					Freepie cou = (Freepie) JsonUtils.toBean(string, Freepie.class);
					list.add(cou);
				}

				// A pull-to-refresh replaces the rows, while a load-more appends to them.
				if ((xlistview.isRefreshing())) {
					mAdapter.clear();
				}
				if (list != null && list.size() != 0)
					mAdapter.addAll(list);
				// The empty panel is chosen from the adapter's total, not this page, so an empty
				// later page keeps earlier rows visible.
				loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				if (mAdapter == null) {
					mAdapter = new FavoriteAdapter(NearbyActivity.this, xlistview);
					xlistview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				xlistview.update(true);
				break;
			// Status -1 is reported as a system error; other non-zero statuses fail silently. Both
			// show the empty panel only if no rows are loaded.
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				updateFailureState(false);
				break;
			default:
				updateFailureState(false);
				break;
			}
			// Cleared on every status so that load-more is allowed again.
			mLoading = false;
		}

		/**
		 * With rows already shown, both panels stay hidden so that a failed page does not cover
		 * the data; only an empty list shows the failed or empty panel.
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
			// Transport failures count as network errors, which show the retry panel rather than
			// the empty one.
			updateFailureState(true);
			mLoading = false;
		}

	};

	@Override
	public void onRefresh() {
		// Reloads whatever page the list reports as current.
		loadCash(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Ignored while a request is still running, so that pages are not requested twice.
		if (!mLoading) {
			loadCash(xlistview.getCurrentPage());
		}

	}

	/**
	 * Stores the tab filters and restarts from page 1, since the old pages no longer match the
	 * query.
	 */
	public void searchByTab(int categoryID, String code, int sortNum) {
		this.categoryID = categoryID;
		areaCode = code;
		this.sortNum = sortNum;
		loadFirstPageData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_city_name:
			startSelectCityActivity();
			break;
		case R.id.seacher_btn: {
			Intent intent = new Intent(mContext, SearchConditionActivity.class);
			startActivity(intent);
			break;
		}
		// Both the refresh and retry buttons do a full first-page reload.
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

	private void startSelectCityActivity() {
		Intent intent = new Intent(this, SelectCityActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_default);
	}

	// 监听返回--是否退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open filter tab if the tab view consumes it; only otherwise
			// does BaseActivity's exit handling run.
			if (expandTabView.onPressBack())
				return true;
			else
				return exit(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result is used. It must carry a City under "city", whose name is saved,
		// shown, and used to reload the tab options.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			mNewIntentCity = (City) data.getSerializableExtra("city");
			mCurCity = mNewIntentCity;
			config.setString(SWITCH_CITY, mCurCity.getCity());
			cityTv.setText(mCurCity.getCity());
			mSearchCashTabView.loadCityData();// 切换城市，重新加载选项数据
			mSearchCashTabView.resetViewMiddle();
		}
	}

}
