/*
 * Shows a paged, pull-to-refresh list of comments for the merchant whose id arrives as an intent
 * extra. Every request goes through load, which posts the page number, page size and the current
 * img and sort filters, then hands the reply to a QuanListHandler. That handler records whether it
 * should replace the list (flag 1) or append to it (flag 2), and it snapshots the filters. The
 * tabs, pull gestures, retry buttons and onResume all change the shared list, currentPage, img and
 * sort, and then call load. The handler either fills the list and adapter or rolls currentPage
 * back.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Comment;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * 商家评论列表页面
 */
public class MerchantCommentListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Key of the intent extra that initViews reads into id, which is then sent as merchantId with
	 * every request.
	 */
	public static final String ID = "merchantId";
	String id;
	private User user;
	private com.quavonex.zadobo.adapter.MerchantCommentAdapter mAdapter;
	LinearLayout loadFailLayout, loadNullLayout;
	PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private List<Comment> list = new ArrayList<Comment>();
	/**
	 * pageSize is sent to the server and also used to work out how many pages exist; currentPage
	 * is moved forward before a page is fetched and moved back by restorePage when that fetch
	 * yields nothing.
	 */
	private int pageSize = 10;
	private int currentPage = 1;
	@Bind(R.id.text1)
	TextView text1;
	@Bind(R.id.text2)
	TextView text2;
	@Bind(R.id.text3)
	TextView text3;
	@Bind(R.id.text4)
	TextView text4;
	/**
	 * position is the selected tab index 0 to 3. A sort of 0 is sent as an empty string, and img
	 * is sent only when it equals 1.
	 */
	int position = 0;
	int sort;
	int img = 0;
	@Bind(R.id.load_iv)
	ImageView loadIv;
	private AnimationDrawable animationDrawable;
	@Bind(R.id.view_loading)
	LinearLayout viewLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_comment);
		// Binding has to happen before initViews, which uses loadIv right away.
		ButterKnife.bind(this);
		loadFailLayout = (LinearLayout) this.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) this.findViewById(R.id.view_load_null);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, for example after the detail screen, so the list
		// always restarts at page 1.
		loadFirstPageData();

	}

	/**
	 * 加载第一页数据
	 * 
	 */
	private void loadFirstPageData() {
		// Clearing and notifying first removes the old rows at once. The adapter is created here
		// on the first call, because initViews has already set actualListView.
		if (list != null) {
			list.clear();
		}
		if (mAdapter == null) {
			mAdapter = new com.quavonex.zadobo.adapter.MerchantCommentAdapter(mContext, list);
			actualListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		load(1, currentPage, sort);
	}

	/**
	 * 网络请求
	 * 
	 * @param flag
	 * @param pageNum
	 */

	private void load(int flag, int pageNum, int sort) {
		// Each request shows the loading view and hides both the failure and empty layouts until
		// the handler decides which one applies.
		viewLoading.setVisibility(View.VISIBLE);
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("merchantId", id);
		if (sort == 0) {
			params.put("sort", "");
		} else {
			params.put("sort", sort);
		}
		if (img == 1) {
			params.put("img", img);
		} else {
			params.put("img", "");
		}
		MyLog.e(ActionURL.MERCHANTCOMMENT + "?" + params.toString());
		// The handler is built now, so its img and sort snapshots are the filters this request was
		// sent with.
		HttpUtil.post(mContext, ActionURL.MERCHANTCOMMENT, params, new QuanListHandler(flag, pageNum));
	}

	private void initViews() {
		id = getIntent().getStringExtra(ID);
		user = MyApplication.getInstance().getUser_2();
		loadIv.setImageResource(R.drawable.load_and_refresh_anim);
		// The cast only works because load_and_refresh_anim is an animation drawable; starting it
		// keeps the loading indicator animating.
		animationDrawable = (AnimationDrawable) loadIv.getDrawable();
		animationDrawable.start();
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the top reloads page 1; a pull from the bottom fetches the next
				// page.
				if (mPullRefreshListView.isHeaderShown()) {
					refresh();
				} else if (mPullRefreshListView.isFooterShown()) {
					refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
					refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
					refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
					loadMore();
				}
			}
		});
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setSelector(getResources().getDrawable(R.drawable.choose_area_item_selector));
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); // 设置模式
		// 上拉加载更多提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
		// 加载中提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		// 松开加载提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views, so with one header a tap at position 1
				// maps to list index 0.
				int index = position - actualListView.getHeaderViewsCount();
				Comment comment = list.get(index);
				startActivity(new Intent(mContext, MerchantCommentDetailActivity.class).putExtra("list", comment)
						.putExtra("mhcommentId", comment.getMcId()));
			}
		});
	}

	/**
	 * 刷新获取数据
	 * 
	 */
	private void refresh() {
		// Keeps the current tab's filters and replaces the list once the reply arrives.
		currentPage = 1;
		load(1, currentPage, sort);
	}

	/**
	 * 上拉加载更多
	 * 
	 */
	private void loadMore() {
		// Pre-increments the page, for example from 1 to 2, before the reply arrives; restorePage
		// sets it back to 1 if page 2 turns out to be empty or the request fails.
		load(2, ++currentPage, sort);
	}

	@Override
	@OnClick({ R.id.text1, R.id.text2, R.id.text3, R.id.text4 })
	public void onClick(View v) {
		// refreshBtn and again_load reach this method through listeners set in initViews; the four
		// tabs reach it through the binder.
		switch (v.getId()) {
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		case R.id.again_load:
			loadFirstPageData();
			break;
		// text1 clears both filters; text2 sets img to 1 with sort 0; text3 and text4 clear img
		// and use sort 1 and 2.
		case R.id.text1:
			position = 0;
			img = 0;
			selectPage(position, 0);
			break;
		case R.id.text2:
			position = 1;
			img = 1;
			selectPage(position, 0);
			break;
		case R.id.text3:
			position = 2;
			img = 0;
			selectPage(position, 1);
			break;
		case R.id.text4:
			position = 3;
			img = 0;
			selectPage(position, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择加载的评论页面
	 * 
	 * @param position
	 */
	private void selectPage(int position, int sort) {
		// The array order matches the position indices, so index i highlights the i-th tab.
		TextView[] views = { text1, text2, text3, text4 };
		for (int i = 0; i < views.length; i++) {
			int val = i == position ? R.color.warehouse : R.color.darkgray;
			int bval = i == position ? R.mipmap.icon_activity_selected : R.mipmap.tab123;
			views[i].setTextColor(getResources().getColor(val));
			Drawable drawable = getResources().getDrawable(bval);
			// setCompoundDrawablesRelative uses the drawable's existing bounds, so they are set to
			// its natural size first or it would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			views[i].setCompoundDrawablesRelative(null, null, null, drawable);
		}
		// sort is stored before the request, so the new handler snapshots it and pending append
		// handlers see their own snapshot as stale.
		this.sort = sort;
		currentPage = 1;
		load(1, 1, this.sort);
	}

	private class QuanListHandler extends TextHttpResponseHandler {
		private int flag;
		private int page;
		/**
		 * These initializers run at construction, capturing the filters that belong to this
		 * request.
		 */
		private int img = MerchantCommentListActivity.this.img;
		private int sort = MerchantCommentListActivity.this.sort;

		public QuanListHandler(int flag, int page) {
			super();
			this.flag = flag;
			this.page = page;
		}

		/**
		 * True once the user has switched tabs after this request was sent.
		 */
		private boolean isStale() {
			return img != MerchantCommentListActivity.this.img || sort != MerchantCommentListActivity.this.sort;
		}

		/**
		 * Rolls back only the most recent append made under the same filters. If loadMore moved
		 * currentPage from 2 to 3 and page 3 is past the end, it goes back to 2. If a later
		 * loadMore already made it 4, it is left alone.
		 */
		private void restorePage() {
			if (flag == 2 && page == currentPage && !isStale()) {
				currentPage = page - 1;
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String result) {
			// Append replies under old filters are dropped, so rows from another tab are never
			// added to the list.
			if (flag == 2 && isStale()) {
				return;
			}
			if (statusCode == 200) {
				try {
					viewLoading.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.optInt("status");
					String errMsg = jsonObject.optString("errMsg");
					if (status == 0) {
						JSONObject obj = jsonObject.optJSONObject("result");
						List<Comment> homeList = new ArrayList<Comment>();
						// With img set to 1, the total is the image-comment count. The All label
						// is updated only from unfiltered replies, so it keeps the last unfiltered
						// total.
						int size = obj.optInt(img == 1 ? "commentCountImg" : "commentCount");
						int sizeImg = obj.optInt("commentCountImg");
						if (img == 0) {
							text1.setText("全部(" + size + ")");
						}
						text2.setText("晒图(" + sizeImg + ")");
						if (size == 0) {
							list.clear();
							loadNullLayout.setVisibility(View.VISIBLE);
						} else {
							loadNullLayout.setVisibility(View.GONE);

							// Ceiling division: 25 comments at 10 per page gives 3 pages, and 20
							// gives 2.
							int pageCount = 0;
							if (size % pageSize == 0) {
								pageCount = size / pageSize;
							} else {
								pageCount = size / pageSize + 1;
							}
							if (page <= pageCount) {
								JSONArray array = obj.optJSONArray("commentList");
								for (int i = 0; i < array.length(); i++) {
									homeList.add(JsonUtil.fromJson(array.get(i).toString(), Comment.class));
								}

								// A flag 1 reply replaces the list, so a refresh or tab switch
								// never mixes in earlier rows.
								if (flag == 1) {
									list.clear();
								}
								if (!(homeList == null || homeList.size() == 0)) {
									list.addAll(homeList);
								}
							} else {
								// The page is past the last one, so the advance made by loadMore
								// is undone and nothing is added.
								restorePage();
								if (size != 0) {
									showToast("这已经是最后一页了");
								}
							}
						}
						if (list.size() != 0) {
							loadNullLayout.setVisibility(View.GONE);
						} else {
							loadNullLayout.setVisibility(View.VISIBLE);
						}
						// Page 1 replies get a fresh adapter; later pages only notify the existing
						// one.
						if (mAdapter == null || page == 1) {
							mAdapter = new com.quavonex.zadobo.adapter.MerchantCommentAdapter(mContext, list);
							actualListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A nonzero status shows the server's errMsg along with the empty layout
						// rather than the failure layout.
						showToast(errMsg);
						loadNullLayout.setVisibility(View.VISIBLE);
						loadFailLayout.setVisibility(View.GONE);
					}
					// Ends the pull-to-refresh indicator in both status branches.
					mPullRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					// Malformed JSON or a missing result object ends up here: the page advance is
					// undone and the indicator is stopped.
					MyLog.e(e.getMessage());
					restorePage();
					showToast("请求失败");
					mPullRefreshListView.onRefreshComplete();
				}
			} else {
				// For a non-200 code only a toast is shown; the layouts and the refresh indicator
				// are left unchanged.
				showToast("网络请求失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			// A transport failure undoes the page advance and shows the failure layout, whose
			// again_load button reloads page 1.
			restorePage();
			showToast("请求失败");
			viewLoading.setVisibility(View.GONE);
			loadFailLayout.setVisibility(View.VISIBLE);
			loadNullLayout.setVisibility(View.GONE);
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
