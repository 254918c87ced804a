/*
 * Shows the paged list of winners for one activity, whose id and merchant name arrive as intent
 * extras. onCreate builds the views and puts a header over the list with the merchant name in red.
 * It also starts the loading animation and asks for the current page. Pull-to-refresh and
 * load-more both go through loadData, which posts the page number held by XListView.
 * WinnerListHandler then parses the reply, replaces or extends winnerList (which the adapter
 * shares), and switches between the list, empty and failed layouts.
 */
package com.quavonex.zadobo.index;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.CheckNetworkConnection;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页-中奖活动
 * 
 */
public class WinnerActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView xlistview;

	private LinearLayout loading;

	private ImageView iv_load;

	private View headerView;

	private WinnerAdapter winnerAdapter;

	/**
	 * Shared by reference with WinnerAdapter, so clearing or extending it and then calling
	 * notifyDataSetChanged updates the rows without creating a new adapter.
	 */
	private ArrayList<Winner> winnerList = new ArrayList<Winner>();

	private AnimationDrawable animationDrawable; // 获取加载动画

	private LinearLayout loadnulldata, load_failed_layout;

	private TextView merchantNameTv;

	/**
	 * Rows asked for per request and also the divisor in pageCount, so both must match the
	 * server's paging.
	 */
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winner);
		initView();
		initDataFromPreviousPage();
		loadData();
	}

	private void initView() {
		loading = (LinearLayout) findViewById(R.id.view_loading);
		loadnulldata = (LinearLayout) findViewById(R.id.view_load_null);
		load_failed_layout = (LinearLayout) findViewById(R.id.view_load_fail);
		xlistview = (XListView) findViewById(R.id.xlist_winner);
		xlistview.setXListViewListener(this);

		headerView = LayoutInflater.from(this).inflate(R.layout.layout_winner_top, null);
		merchantNameTv = (TextView) headerView.findViewById(R.id.tv_merchant_name);
		xlistview.addHeaderView(headerView);

		merchantNameTv.setMovementMethod(LinkMovementMethod.getInstance());

		iv_load = (ImageView) findViewById(R.id.load_iv);
		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) iv_load.getDrawable();
		// The animation keeps running until a reply or a failure hides the loading layout.
		animationDrawable.start();
	}

	private void initDataFromPreviousPage() {
		String merchantName = getIntent().getStringExtra("merchantName");
		merchantNameTv.setText(getSpanText(merchantName, ""));
		merchantNameTv.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * The red span starts at 4, the length of the prefix including its trailing space. For
	 * merchant name "ABC" the text becomes 获得由 ABC 提供的奖品, and indices 4 to 7 turn red.
	 * merchantName must not be null because its length sets the span end.
	 */
	private CharSequence getSpanText(String merchantName, String goodName) {
		int firstSpanEnd = 4;
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
		spanBuilder.append("获得由 ");
		spanBuilder.append(merchantName);
		spanBuilder.append(" 提供的奖品");
		spanBuilder.append(goodName);
		spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), firstSpanEnd, firstSpanEnd + merchantName.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return spanBuilder;
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	/**
	 * Without a connection no request is sent, and the list is told of the failure through
	 * update(false).
	 */
	private void loadData() {
		if (CheckNetworkConnection.checkNetworkConnection(this)) {
			loadWinnerData(xlistview.getCurrentPage());
		} else {
			xlistview.update(false);
		}

	}

	private void loadWinnerData(int currentPage) {
		long activityId = getIntent().getLongExtra("activityId", -1);
		// A missing extra yields the default -1; then no request is made and the loading view
		// stays visible.
		if (activityId != -1) {
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("activityId", activityId);
			requestMap.put("pageNum", currentPage);
			requestMap.put("pageSize", pageSize);
			HttpUtil.post(this, ActionURL.WINNER_LIST, requestMap, new WinnerListHandler());
		}
	}

	private class WinnerListHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {

			JSONObject object = new JSONObject(content);
			// Hidden before the status is checked, so it goes away for every reply that parses.
			loading.setVisibility(View.GONE);
			int status = object.optInt("status");
			String errMsg = object.optString("errMsg");
			JSONObject result = object.optJSONObject("result");
			switch (status) {
			case 0:
				if (result != null && result.length() > 0) {
					int count = result.getInt("count");
					if (count > 0) {
						pageCount(count);
						ArrayList<Winner> list = new ArrayList<Winner>();
						JSONArray arraylist = result.getJSONArray("winnerList");
						for (int i = 0; i < arraylist.length(); i++) {
							Winner winner = (Winner) JsonUtils.toBean(arraylist.get(i).toString(), Winner.class);
							list.add(winner);
						}
						if (list != null && list.size() != 0) {
							// A refresh replaces the rows, while load-more appends the new page
							// after the existing ones.
							if (xlistview.isRefreshing()) {
								winnerList.clear();
							}
							winnerList.addAll(list);
						}
						// The adapter is created on the first successful page only; later pages
						// reuse it.
						if (winnerAdapter == null) {
							winnerAdapter = new WinnerAdapter(WinnerActivity.this, winnerList);
							xlistview.setAdapter(winnerAdapter);
						} else {
							winnerAdapter.notifyDataSetChanged();
						}
						loadnulldata.setVisibility(View.GONE);
						load_failed_layout.setVisibility(View.GONE);
						xlistview.update(true);

					} else {
						// A zero count shows the empty layout but leaves any existing rows in
						// place.
						loadnulldata.setVisibility(View.VISIBLE);
						xlistview.update(true);
					}
				}
				break;
			// Only -1 and -2 show the server message and the failed layout; any other non-zero
			// status just hides the loading view.
			case -1:
			case -2:
				Toast.makeText(WinnerActivity.this, errMsg, Toast.LENGTH_LONG).show();
				load_failed_layout.setVisibility(View.VISIBLE);
				xlistview.update(false);
				break;
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			loading.setVisibility(View.GONE);
			load_failed_layout.setVisibility(View.VISIBLE);
			xlistview.update(false);
		}
	}

	/**
	 * Rounds up: count 25 with pageSize 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages; count 20 gives
	 * exactly 2.
	 */
	public void pageCount(int count) {
		int pageCount;
		if (count % pageSize == 0) {
			pageCount = count / pageSize;
		} else {
			pageCount = (count / pageSize) + 1;
		}

		xlistview.setPageCount(pageCount);
	}
}
