/*
 * Lists the player's messages from the message endpoint in a pull-to-refresh list. Pulling down
 * reloads page 1 and pulling up fetches the next page. The type argument is sent as isMass, and
 * every page is merged into the list field, which is handed to the MessageAdapter built on the
 * first successful response. Item clicks read the tapped message from that list and open
 * MessageDetailActivity. currentPage tracks the last requested page, and loadData's flag marks a
 * first load (0), a refresh that replaces the rows (1), or a load-more (2) that steps currentPage
 * back when its page fails or lies past the end.
 */
package com.quavonex.zadobo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.activity.MessageDetailActivity;
import com.quavonex.zadobo.adapter.MessageAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Message;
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

public class MessageFragment extends Fragment  implements View.OnClickListener {

	private Context context;
	private View layout;
	private LinearLayout loadFailLayout, loadNullLayout, loadLayout;
	private ImageView loadView;
	private String playerId;

	private int type;
	private AnimationDrawable animationDrawable;
	private MessageAdapter mAdapter;
	private ListView actualListView; // 实际的ListView
	
	private int pageSize = 10;
	/**
	 * Last page asked for. loadMore increments it before the request, and a failed or out-of-range
	 * load-more steps it back.
	 */
	private int currentPage = 1;


	/**
	 * 标记当前Fragment是否加载数据中
	 */
	public boolean mLoading = true;
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing data for item clicks: the click handler indexes into it after removing the header
	 * views.
	 */
	List<Message> list=new ArrayList<Message>();
	String date = "";
	public static final String FALG = "falg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_message, container, false);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		playerId = MyApplication.getInstance().getUser_2().getPlayerId();
		context = getActivity();
		type = getArguments().getInt(FALG);

		loadFailLayout = (LinearLayout) layout
				.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) layout
				.findViewById(R.id.view_load_null);
		loadLayout = (LinearLayout) layout.findViewById(R.id.view_loading);
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		loadView = (ImageView) layout.findViewById(R.id.load_iv);
		loadView.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadView.getDrawable();
		// The indicator animates inside loadLayout, and every response hides that layout.
		animationDrawable.start();
		
		mPullRefreshListView = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list);
		// 设置下拉刷新监听
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Stamps the time of this pull as the last-updated label before deciding
						// which end was pulled.
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// 判断PullToRefreshBase当前刷新模式
						if (mPullRefreshListView.isHeaderShown()) { // 下拉刷新
							// Header pull restarts from page 1 and replaces the rows.
							refresh();

						} else if (mPullRefreshListView.isFooterShown()) { // 上拉加载更多
								// Footer pull resets the labels and requests the next page.
								refreshView.getLoadingLayoutProxy(false, true)
										.setPullLabel("上拉加载更多...");
								refreshView.getLoadingLayoutProxy(false, true)
										.setRefreshingLabel("加载中...");
								refreshView.getLoadingLayoutProxy(false, true)
										.setReleaseLabel("松开加载...");
								loadMore();
						}

					}

				});

		actualListView = mPullRefreshListView.getRefreshableView();
		// 设置ListView条目选中时的背景色
		actualListView.setSelector(getResources().getDrawable(
				R.drawable.choose_area_item_selector));
		// BOTH enables the header pull for refresh and the footer pull for load-more, which the
		// listener above tells apart.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载...");
		// 设置列表项点击监听
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 减去头部视图数，得到数据列表中的下标
						position -= actualListView.getHeaderViewsCount();
						// The click position counts the list's header views, so with one header
						// the first message arrives as position 1 and becomes index 0.
						Message message = list.get(position);
						Intent intent = new Intent(getContext(),
								MessageDetailActivity.class);
						intent.putExtra("message", message);
						startActivity(intent);
					}
				});
		 
	}

	public void loadData(final int pageNum,final int flag) {
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		RequestParams params=new RequestParams();
		params.put("playerId", playerId);
		params.put("isMass", type);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		
		// Logs the endpoint joined with the encoded query parameters.
		MyLog.e(ActionURL.MESSAGE+"?"+params.toString());
		HttpUtil.get(context, ActionURL.MESSAGE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int 请求状态码, Header[] 头部信息, String 错误信息,
							Throwable e) {
						mLoading = false;
						// A failed load-more returns to the previous page so the next pull retries
						// it. For example, loadMore raises currentPage from 2 to 3, and a failure
						// sets it back to 2.
						if (flag == 2) {
							currentPage = pageNum - 1;
						}
						loadLayout.setVisibility(View.GONE);
						loadFailLayout.setVisibility(View.VISIBLE);
						// Ends the pull indicator so the list accepts further pulls.
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int 请求状态码, Header[] 头部信息, String 请求结果) {
						loadLayout.setVisibility(View.GONE);
						if (请求状态码 != 200) {
							Toast.makeText(context, "网络请求失败",
									Toast.LENGTH_LONG).show();
							return;
						}
						try {
							JSONObject jobj = new JSONObject(请求结果);
							int status = jobj.optInt("status"); // 状态码
							String errMsg = jobj.optString("errMsg"); // 结果信息
							// 判断请求数据是否有效
							if (status != 0) {
								Toast.makeText(getContext(), errMsg,
										Toast.LENGTH_SHORT).show();
								// A server error shows the empty view together with the server's
								// message.
								loadNullLayout.setVisibility(View.VISIBLE);
								loadFailLayout.setVisibility(View.GONE);
							} else {
								JSONObject resultObj = jobj
										.optJSONObject("result");
								List<Message> newsList = new ArrayList<Message>();

								// Pages round up: a count of 23 with pageSize 10 gives 3 pages, 20
								// gives 2, and 0 gives 0.
								int count = resultObj.optInt("count");
								// 获取总页数
								int pageCount = count % pageSize == 0 ? count
										/ pageSize : count / pageSize + 1;

								// Only pages within range are parsed. With 23 items, a load-more
								// asking for page 4 falls to the else branch, steps currentPage
								// back to 3 and says it is the last page; a count of 0 shows no
								// message.
								if(pageNum<=pageCount){
									JSONArray jsonArray = resultObj
											.optJSONArray("list");
									for (int i = 0; i < jsonArray.length(); i++) {
										String hujsonString = jsonArray.get(i)
												.toString();
										Message hdNotes = JsonUtil.fromJson(
												hujsonString, Message.class);
										newsList.add(hdNotes);
									}
									
									// A refresh drops the old rows before the new page is
									// appended; first loads and load-mores append.
									if(flag==1){
										list.clear();
									}
									if (newsList != null
											&& newsList.size() != 0) {
										list.addAll(newsList);
									}

								}else{
									if (flag == 2) {
										currentPage = pageNum - 1;
									}
									if(count!=0){
										Toast.makeText(getContext(),
												"这已经是最后一页了", Toast.LENGTH_SHORT)
												.show();
									}
								}
								// The empty view follows the accumulated list, not just this page.
								if(list.size()!=0){
									loadNullLayout.setVisibility(View.GONE);
								}else
									loadNullLayout.setVisibility(View.VISIBLE);

								// The adapter is built once, on the first successful response,
								// from the list field; later responses only notify it.
								if (mAdapter == null) {
									mAdapter = new MessageAdapter(
											getContext(), list);
									actualListView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
							}
							mPullRefreshListView.onRefreshComplete();
						} catch (Exception e) {
							MyLog.e(e.getMessage());
						}
					}
				});
	}
	
	private void refresh() {
		// 下拉刷新从第一页重新加载
		currentPage = 1;
		// Flag 1 makes the response clear the list before page 1 is added.
		loadData(currentPage,1);
	}

	private void loadMore() {
		// Pre-increments so currentPage already names the page being fetched; with flag 2,
		// loadData rolls it back if that page is not delivered.
		loadData(++currentPage ,2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.again_load:
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		default:
			break;
		}
	}

	public void loadFirstPageData() {
		// 加载第一页
		loadLayout.setVisibility(View.VISIBLE);
		// Shows the full-screen loading layout and clears the adapter; loadData with flag 0 then
		// adds page 1 without clearing the list field.
		if (mAdapter != null)
			mAdapter.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		currentPage = 1;
		loadData(1,0);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume reloads page 1 as a refresh and replaces the pages loaded before, which
		// also fills the list on first display.
		currentPage = 1;
		loadData(1,1);
	}

}
