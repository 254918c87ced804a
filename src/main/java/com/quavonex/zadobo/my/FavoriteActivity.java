/*
 * Shows the current user's favorites in a paged XListView backed by FavoriteAdapter, posting page
 * requests of ten rows to the CHECK_CODE endpoint. onCreate builds the views and immediately
 * requests the list's current page; pull-to-refresh and load-more request that current page again.
 * LoadOrderHandler parses the reply, sets the total page count, appends or replaces rows and
 * switches between the loading, failure and empty panels, with updateFailureState shared by its
 * error paths and by network failures.
 */
package com.quavonex.zadobo.my;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.quavonex.zadobo.app.PreferencesConfig;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteActivity extends BaseActivity implements XListView.IXListViewListener {
	private PreferencesConfig mConfig;
	private XListView mListView;
	private FavoriteAdapter mAdapter;
	/**
	 * Sent as the status parameter with every request.
	 */
	private int mStatus;
	private int pageSize = 10;
	private LinearLayout loadLayout;
	private LinearLayout loadFailLayout;
	private LinearLayout loadNullLayout;
	private User user;
	private Button refreshBtn;
	private MyApplication appInstance;
	private ImageView iv_load;
	private AnimationDrawable animationDrawable;
	private ArrayList<Freepie> mOrderLists = new ArrayList<Freepie>();
	private HttpHandler<String> handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		appInstance = MyApplication.getInstance();
		user = appInstance.getUser_2();
		// initView must run first because loadOrder reads the page from mListView and the handler
		// uses the panels and adapter it creates.
		initView();
		loadOrder(mListView.getCurrentPage());
	}

	private void initView() {
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		refreshBtn = (Button) findViewById(R.id.refreshBtn);
		iv_load = (ImageView) findViewById(R.id.load_iv);
		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) iv_load.getDrawable();
		animationDrawable.start();
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry only acts while the list is empty; with rows already shown the button does
				// nothing.
				if (mAdapter != null && mAdapter.getCount() == 0) {
					loadLayout.setVisibility(View.VISIBLE);
					loadFailLayout.setVisibility(View.GONE);
					loadNullLayout.setVisibility(View.GONE);
					loadOrder(mListView.getCurrentPage());
				}
			}
		});
		mListView = (XListView) findViewById(R.id.xListView1);
		mAdapter = new FavoriteAdapter(mContext, mListView);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - 1;
			}
		});
	}

	public void deleteFavorite(View v) {
	}

	@Override
	public void onRefresh() {
		loadOrder(mListView.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		loadOrder(mListView.getCurrentPage());
	}

	/**
	 * 加载订单
	 * 
	 * @param startPage
	 *            加载的页码
	 */
	public void loadOrder(int startPage) {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("buyerID", user.getPlayerId());
		requestMap.put("status", mStatus);
		requestMap.put("pageNum", startPage);
		requestMap.put("pageSize", pageSize);
		// A new page request cancels the previous one, leaving only the latest reply to update the
		// list.
		if (handler != null) {
			handler.cancel(true);
		}
		handler = HttpUtil.post(mContext, ActionURL.CHECK_CODE, requestMap, new LoadOrderHandler());
	}

	/**
	 * 加载数据失败，更新界面状态
	 * 
	 * @param networkError
	 *            是否是网络错误
	 */
	public void updateFailureState(boolean networkError) {
		loadLayout.setVisibility(View.GONE);
		// With no rows, a network error shows the retry panel and any other failure the empty
		// panel; once rows exist both stay hidden so the list stays in view.
		if (mAdapter != null && mAdapter.getCount() == 0) {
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
		mListView.update(false);
	}

	/**
	 * 计算总页数
	 * 
	 * @param count
	 *            总记录数
	 */
	public void pageCount(int count) {
		int pageCount;
		// Ceiling division: count 31 with pageSize 10 gives 3 + 1 = 4 pages, count 30 gives
		// exactly 3.
		if (count % pageSize == 0) {
			pageCount = count / pageSize;
		} else {
			pageCount = count / pageSize + 1;
		}
		mListView.setPageCount(pageCount);
	}

	private class LoadOrderHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject object = new JSONObject(content);
			int state = object.optInt("status");
			switch (state) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
				updateFailureState(false);
				break;
			case 0:
				loadLayout.setVisibility(View.GONE);
				loadFailLayout.setVisibility(View.GONE);
				loadNullLayout.setVisibility(View.GONE);
				FavoriteActivity.this.mListView.setVisibility(View.VISIBLE);

				// Unlike the exchange reply, count and indentList are read from the top level of
				// the reply object.
				int count = object.optInt("count");
				int pageCount;
				if (count % pageSize == 0) {
					pageCount = count / pageSize;
				} else {
					pageCount = count / pageSize + 1;
				}
				mListView.setPageCount(pageCount);
				// A reply without indentList goes through the failure path, though the page count
				// has already been set above.
				if (object.has("indentList")) {
					JSONArray jsonObject = object.getJSONArray("indentList");
					ArrayList<Freepie> lists = new ArrayList<Freepie>();
					if (jsonObject != null && jsonObject.length() > 0) {
						for (int i = 0; i < jsonObject.length(); i++) {
							String string = jsonObject.getString(i);
							Freepie order = (Freepie) JsonUtils.toBean(string, Freepie.class);
							lists.add(order);
						}
						// Refresh replaces the rows; load-more appends them.
						if (mListView.isRefreshing()) {
							mAdapter.clear();
						}
						if (lists == null || lists.size() == 0) {
						} else {
							mAdapter.addAll(lists);
						}
						if (mAdapter == null) {
							mAdapter = new FavoriteAdapter(mContext,
									mListView);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty page caps the page count at the current page.
						mListView.setPageCount(mListView.getCurrentPage());
					}
					mListView.update(true);
				} else {
					updateFailureState(false);
				}
				// Whatever path ran above, the empty panel ends up shown exactly when the adapter
				// has no rows.
				int i = mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE;
				loadNullLayout.setVisibility(i);
				break;
			default:
				updateFailureState(false);
				break;

			}

		}

		@Override
		public void onFailure(Throwable error) {
			// Network failures pass true so an empty list shows the retry panel rather than the
			// empty panel.
			super.onFailure(error);
			updateFailureState(true);
		}

	}

}
