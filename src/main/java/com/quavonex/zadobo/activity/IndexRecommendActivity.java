/*
 * Shows a paged list of recommendations in a pull-to-refresh list and fetches them from the server
 * 10 at a time. initView sets up the views, starts the loading animation and calls loadFirstData
 * to request page 1. Pulling down calls refresh, which reloads page 1 and replaces the list;
 * pulling up calls loadMore, which requests the next page and appends it. RecommendHandler parses
 * each reply into the list the adapter shows, and rolls currentPage back when a page is past the
 * end or its request fails. Tapping an item posts a click-count request and opens the detail
 * screen for that item.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.RecommendAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Recommend;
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

public class IndexRecommendActivity extends BaseActivity
{
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private RecommendAdapter adapter;
	/**
	 * The adapter holds this same list object, and the handler changes it in place before
	 * notifying, so the field must not be reassigned.
	 */
	private List<Recommend> list = new ArrayList<Recommend>();
	private int pageSize = 10;
	/**
	 * One-based number of the last page requested; loadMore raises it before its request is sent.
	 */
	private int currentPage = 1;
	LinearLayout loadLayout;
	private AnimationDrawable animationDrawable;
	ImageView iv_load;
	ImageView img;
	LinearLayout loadNullTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_recommend);
		initView();
	}

	private void initView()
	{
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		img = (ImageView) findViewById(R.id.img);
		loadLayout = (LinearLayout) findViewById(R.id.view_loading);
		iv_load = (ImageView) findViewById(R.id.load_iv);
		loadNullTxt = (LinearLayout) findViewById(R.id.view_load_null); // 数据空

		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) iv_load.getDrawable();
		// The animation is not stopped here; RecommendHandler hides loadLayout once a reply
		// arrives.
		animationDrawable.start();

		listView = refreshListView.getRefreshableView();
		/** 去掉下划线 **/
		listView.setDivider(null);
		initRefresh();
		View view = View.inflate(this, R.layout.view_recommend_head, null);
		// This replaces the img found in the activity layout, so img now points to the header's
		// image.
		img = (ImageView) view.findViewById(R.id.img);
		// The header is added before loadFirstData sets the adapter, which older Android versions
		// require. Passing false makes the header unselectable.
		listView.addHeaderView(view, null, false);
		loadFirstData();
	}

	/**
	 * 第一次进入加载数据
	 */
	private void loadFirstData()
	{

		if (list != null)
		{
			list.clear();
		}
		// The adapter is created only once and wraps the shared list; later calls only notify it.
		if (adapter == null)
		{

			adapter = new RecommendAdapter(mContext, list);
			listView.setAdapter(adapter);
		} else
		{
			adapter.notifyDataSetChanged();
		}

		currentPage = 1;
		loadData(1, currentPage);
	}

	private void initRefresh()
	{
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The end the user pulled decides the action: the header means reload from page 1,
				// and the footer means fetch the next page.
				if (refreshListView.isHeaderShown())
				{
					refresh();
				} else if (refreshListView.isFooterShown())
				{
					// 设置上拉刷新文本
					refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
					// 设置正在加载时文本
					refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
					refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
					loadMore();
				}

			}
		});

		// 设置上拉刷新文本
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
		// 设置正在加载时文本
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions count the header view. With one header, position 1 maps to adapter
				// item 0.
				int index = position - listView.getHeaderViewsCount();
				Recommend recommend = adapter.getItem(index);

				RequestParams params = new RequestParams();
				params.put("type", 1);
				params.put("recommInfoId", recommend.getId());
				// The detail screen opens without waiting for this reply; VolumeHandler only shows
				// a toast on a server error.
				HttpUtil.post(mContext, ActionURL.RECOMMENDCLICKVOLUME, params, new VolumeHandler());

				startActivity(new Intent(mContext, RecommendDetailActivity.class).putExtra(RecommendDetailActivity.RC, recommend));

			}
		});
	}

	/**
	 * A flag of 1 replaces the list when the reply arrives, and 2 appends to it. The handler gets
	 * the flag, not the page number.
	 */
	private void loadData(final int flag, int page)
	{
		loadNullTxt.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize);
		params.put("pageNum", page);
		HttpUtil.post(mContext, ActionURL.RECOMMENDlIST, params, new RecommendHandler(flag));
	}

	private void refresh()
	{
		currentPage = 1;
		loadData(1, currentPage);
	}

	private void loadMore()
	{
		currentPage++;
		loadData(2, currentPage);
	}

	private class RecommendHandler extends TextHttpResponseHandler
	{

		private int flag;

		public RecommendHandler(int flag)
		{
			this.flag = flag;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString)
		{
			if (statusCode == 200)
			{
				try
				{
					loadLayout.setVisibility(View.GONE);
					Log.d("content", responseString);
					JSONObject obj = new JSONObject(responseString);
					int status = obj.optInt("status");
					String errMsg = obj.optString("errMsg");
					JSONObject resultObj = obj.optJSONObject("result");
					if (status == 0)
					{
						JSONArray array = resultObj.optJSONArray("list");
						int count = resultObj.optInt("count");

						// Ceiling division: a count of 25 gives 3 pages, and a count of 30 also
						// gives 3.
						int lastPage = (count % pageSize == 0) ? count / pageSize : count / pageSize + 1;
						// Example: with a count of 25, a pull-up from page 3 requests page 4,
						// which is more than 3, so currentPage goes back to 3 and the next pull-up
						// asks for page 4 again.
						if (currentPage > lastPage && count != 0)
						{
							currentPage--;
							showToast("这已经是最后一页了");
						}

						List<Recommend> tList = new ArrayList<Recommend>();
						for (int i = 0; i < array.length(); i++)
						{
							Recommend recommend = JsonUtil.fromJson(array.get(i).toString(), Recommend.class);
							tList.add(recommend);
						}
						// The list is cleared only after every item has parsed. If parsing throws,
						// the old items stay on screen.
						if (flag == 1)
						{
							list.clear();
						}
						list.addAll(tList);

						// The empty view depends on the combined list, so a page that adds nothing
						// to a non-empty list keeps the empty view hidden.
						if (list.size() != 0)
						{
							loadNullTxt.setVisibility(View.GONE);
						} else
						{
							loadNullTxt.setVisibility(View.VISIBLE);
						}

						if (adapter == null)
						{

							adapter = new RecommendAdapter(mContext, list);
							listView.setAdapter(adapter);
						} else
						{
							adapter.notifyDataSetChanged();
						}
					} else
					{
						showToast(errMsg);
						loadNullTxt.setVisibility(View.VISIBLE);

					}
					// onRefreshComplete runs on every path, including the catch and the non-200
					// branch, so the pull indicator always closes.
					refreshListView.onRefreshComplete();
				} catch (Exception e)
				{
					MyLog.e(e.getMessage());
					refreshListView.onRefreshComplete();
				}

			} else
			{
				showToast("网络请求失败");
				loadLayout.setVisibility(View.GONE);
				refreshListView.onRefreshComplete();

			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error)
		{
			loadLayout.setVisibility(View.GONE);
			loadNullTxt.setVisibility(View.GONE);
			// Only a failed load-more is rolled back, so the next pull-up asks for the same page
			// again; a refresh stays on page 1.
			if (flag == 2)
			{
				currentPage--;
			}
			// 请求失败时结束刷新状态
			refreshListView.onRefreshComplete();
		}
	}

	/**
	 * Handles the reply to the click-count post. It shows a toast only for a non-zero status or a
	 * non-200 code, and it does nothing on network failure.
	 */
	class VolumeHandler extends TextHttpResponseHandler
	{

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString)
		{
			if (statusCode == 200)
			{
				try
				{
					JSONObject obj = new JSONObject(responseString);
					int status = obj.optInt("status");
					String errMsg = obj.optString("errMsg");
					if (status != 0)
					{
						showToast(errMsg);
					}
				} catch (Exception e)
				{
					MyLog.e(e.getMessage());
				}

			} else
			{
				showToast("网络请求失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error)
		{
		}
	}

}
