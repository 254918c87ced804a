/*
 * Lists the signed-in player's free coupons in an XListView, loading from page 1 on every resume
 * and on every tap of the refresh button. loadData cancels any request still in flight and sends a
 * GET with the player id. FreePieHandler parses the reply into Freepie items, fills
 * FreePieAdapter, and switches between the loading, empty and failure layouts. mLoading is true
 * from the time a request is sent until a reply is handled, and onLoadMore does nothing during
 * that time.
 */
package com.quavonex.zadobo.my;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.BaseActivity;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Freepie;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreePieActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private LinearLayout loadLayout;
	private LinearLayout loadNullLayout;
	private LinearLayout loadFailLayout;
	private XListView xlistview;
	private FreePieAdapter mAdapter;
	/**
	 * pageSize is used only to work out the page count. At 10000, a count of 25 gives 1 page and a
	 * count of 10001 gives 2.
	 */
	private int pageSize = 10000;
	public boolean mLoading = true;
	private HttpHandler<String> handler;
	private AnimationDrawable animationDrawable;
	private ImageView loadView;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_pie);
		user = MyApplication.getInstance().getUser_2();
		// When no user is signed in, the activity finishes and initView is not run.
		if (user == null) {
			finish();
		}else{
			initView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen comes back to the front, the list is fetched again from page 1.
		loadFirstPageData();
	}

	public void initView() {
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		loadView = (ImageView) findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		animationDrawable.start();
		xlistview = (XListView) findViewById(R.id.xListView1);
		xlistview.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		}
	}

	public void loadFirstPageData() {
		loadLayout.setVisibility(View.VISIBLE);
		// The list state and the old rows are cleared before fetching. The adapter is created on
		// the first load and reused after that.
		xlistview.reset();
		if (mAdapter != null) {
			mAdapter.clear();
		}
		if (mAdapter == null) {
			mAdapter = new FreePieAdapter(mContext);
			xlistview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		xlistview.setCurrentPage(1);
		loadData(xlistview.getCurrentPage());
	}
	
	public void loadData(int page) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("playerId", user.getPlayerId());
		// The earlier request is cancelled so its late reply cannot overwrite newer results.
		if (handler != null) {
			handler.cancel(true);
		}
		handler = HttpUtil.get(mContext, ActionURL.MY_FREE_PIE,
				requestMap,
				new FreePieHandler());
	}

	@Override
	public void onRefresh() {
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// A load-more request is ignored while another request is still pending.
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
	}

	private class FreePieHandler extends HttpResponseHandler {
		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int status = object.optInt("status");
			switch (status) {
			case -1:// 失败
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				updateFailureState(false);
				break;
			case 0:// 成功
				loadFailLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				JSONObject resultObject = object.optJSONObject("result");
				int count = resultObject.optInt("count");
				// This is a ceiling division: a count of 0 gives 0 pages, 10000 gives 1 and 10001
				// gives 2.
				int pageCount = count % pageSize == 0 ? count / pageSize : count
						/ pageSize + 1;
				xlistview.setPageCount(pageCount);
				// getJSONArray throws a JSONException when "couponsList" is missing, unlike the
				// opt calls above it.
				JSONArray array = resultObject.getJSONArray("couponsList");
				List<Freepie> list = new ArrayList<Freepie>();
				for (int i = 0; i < array.length(); i++) {
					String string = array.getString(i);
					Freepie freepie = (Freepie) JsonUtils.toBean(string, Freepie.class);
					list.add(freepie);
				}
				// During a pull-to-refresh the old rows are dropped, so the new list replaces them
				// instead of being added after them.
				if (xlistview.isRefreshing()) {
					mAdapter.clear();
				}
				if (list != null && list.size() != 0) {
					mAdapter.addAll(list);
				}
				// The empty layout shows only when the adapter holds no rows after this reply.
				loadNullLayout.setVisibility((mAdapter.getCount() == 0) ? View.VISIBLE : View.GONE);
				if (mAdapter == null) {
					mAdapter = new FreePieAdapter(mContext);
					xlistview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				// The list is updated with true on success. updateFailureState passes false.
				xlistview.update(true);
				break;
			default:
				updateFailureState(false);
				break;
			}
			mLoading = false;
		}
		
		/**
		 * With no rows, a network error shows the failure layout and a server status shows the
		 * empty layout. If rows exist, both layouts are hidden so the rows stay in view.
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
			// Network failures end up here. The true argument selects the failure layout when the
			// list is empty.
			updateFailureState(true);
			mLoading = false;
		}
	}
}
