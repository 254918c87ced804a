/*
 * Shows a paged list of activity records fetched from the server in an XListView, loading it
 * lazily the first time the fragment is both visible and has its views. The falg argument picks
 * the endpoint, adds a type parameter when it is 1 or 2, and picks which JSON array the records
 * are read from. setUserVisibleHint and onActivityCreated can each start the first page through
 * loadFirstPageData, and the list's refresh and load-more callbacks call loadData. The shared
 * mLoading flag keeps load-more from overlapping a running request. Each request shows its own
 * progress dialog, which onFinish dismisses.
 */
package com.quavonex.zadobo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.HuoDongNotesAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.HuoDongNotes;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HuoDongNotesFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener{
	
	private Context context;
	private View layout;
	private HuoDongNotesAdapter mAdapter;
	private XListView xlistview;
	private LinearLayout loadFailLayout, loadNullLayout;
	ProgressDialog dialog;
	/**
	 * Remembered so onActivityCreated can start the first load when the visibility hint arrived
	 * before the views existed.
	 */
	private boolean isVisibleToUser;
	private String playerId;
	/**
	 * Read from the arguments under FALG. A value of 1 or 2 selects the participation request with
	 * a type parameter; any other value, including 0 when the key is absent, selects the winners
	 * request.
	 */
	private int falg;
	public static final String FALG="falg";

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		// True both before the adapter exists and when it holds no rows, so returning to an
		// already filled page sends no new request.
		boolean adapterEmpty = mAdapter == null || (mAdapter != null && mAdapter.isEmpty());
		// A null getView() means the views are not built yet, so the load waits for
		// onActivityCreated, which checks the stored flag.
		if (isVisibleToUser && adapterEmpty && getView() != null) {
			loadFirstPageData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_huodong_notes, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		playerId = MyApplication.getInstance().getUser_2().getPlayerId();
		context = getActivity();
		layout = getView();
		falg=getArguments().getInt(FALG);
		layout.findViewById(R.id.refreshBtn).setOnClickListener(this);
		layout.findViewById(R.id.again_load).setOnClickListener(this);
		loadFailLayout = (LinearLayout) layout.findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) layout.findViewById(R.id.view_load_null);
		xlistview = (XListView) layout.findViewById(R.id.xListView1);
		mAdapter = new HuoDongNotesAdapter(context,falg);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(this);
		// 第一页数据加载
		if (isVisibleToUser && mAdapter.isEmpty()) {
			// Loads here only if the fragment was already marked visible; otherwise
			// setUserVisibleHint does it later.
			loadFirstPageData();
		}
	}

	// -----------------------------------数据加载-----------------------------------
	private int pageSize = 10;

	/**
	 * @param pageNum
	 *            当前加载页码
	 */
	public void loadData(int pageNum) {
		// Set before the request and cleared on failure, after a parsed response and on a parse
		// error, so onLoadMore ignores scroll triggers in between.
		mLoading = true;
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		// Indeterminate and cancelable; onFinish dismisses it after either success or failure.
		dialog=ProgressDialog.show(context, "", "加载中...", true, true);
		//根据falg选择服务器请求地址，falg为1或2时带上type参数
		String url=ActionURL.ZHONGJIANGJILU1;
		RequestParams params=new RequestParams();
		if(falg==1||falg==2){
			url=ActionURL.ZHONGJIANGJILU1;
			params.put("type", falg);
		}else{
			url=ActionURL.ZHONGJIANGJILU2;
		}
		params.put("playerId", playerId);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		HttpUtil.get(context, url, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onFailure(int 请求状态码, Header[] 头部信息, String 错误信息,
							Throwable e) {
						updateFailureState(true);
						mLoading = false;
					}

					@Override
					public void onSuccess(int 请求状态码, Header[] 头部信息, String 请求结果) {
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
								Toast.makeText(getActivity(), errMsg,
										Toast.LENGTH_LONG).show();
								// A server-side error counts as an empty result rather than a
								// network error, so an empty list shows the no-data view.
								updateFailureState(false);
							} else {
								loadFailLayout.setVisibility(View.GONE);
								JSONObject resultObj = jobj
										.optJSONObject("result");
								// Total pages round up. A count of 23 with pageSize 10 leaves 23 %
								// 10 = 3, so 2 + 1 = 3 pages; a count of 20 gives exactly 2, and a
								// count of 0 gives 0.
								int count = resultObj.optInt("count");
								//获取总页数
								int pageCount = count % pageSize == 0 ? count
										/ pageSize : count / pageSize + 1;
								//设置总页数
								xlistview.setPageCount(pageCount);
								// Must match the falg branch used for the request: participation
								// requests return participationList and the others return
								// winnersList.
								String key="winnersList";
								if(falg==1||falg==2){
									key="participationList";
								}else{
									key="winnersList";
								}
								JSONArray jsonArray = resultObj
										.getJSONArray(key);
								List<HuoDongNotes> newsList = new ArrayList<HuoDongNotes>();
								for (int i = 0; i < jsonArray.length(); i++) {
									String hujsonString = jsonArray
											.getString(i);
									HuoDongNotes hdNotes = JsonUtil.fromJson(
											hujsonString, HuoDongNotes.class);
									newsList.add(hdNotes);
								}
								// A pull-to-refresh replaces the rows, while a load-more appends
								// the new page to those already shown.
								if (xlistview.isRefreshing()) {
									mAdapter.clear();
								}

								if (newsList != null && newsList.size() != 0) {
									mAdapter.addAll(newsList);
								}
								//列表为空时显示空数据提示
								int visi = mAdapter.getCount() == 0 ? View.VISIBLE
										: View.GONE;
								loadNullLayout.setVisibility(visi);
								if (mAdapter == null) {
									mAdapter = new HuoDongNotesAdapter(context,
											falg);
									xlistview.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
								xlistview.update(true);
							}
							mLoading = false;
						} catch (Exception e) {
							MyLog.e(e.getMessage());
							// A malformed body or a missing field is shown the same way as a
							// network failure.
							updateFailureState(true);
							mLoading = false;
						}
					}
				});

	}

	private void updateFailureState(boolean neterror) {
		// With rows already listed, both state views stay hidden so the old data remains visible.
		// Only an empty list shows the failure view for a network error, or the empty view
		// otherwise.
		if (mAdapter.isEmpty()) {
			if (neterror) {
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
	public void onRefresh() {
		// The page number comes from XListView's own counter, which loadFirstPageData sets to 1.
		loadData(xlistview.getCurrentPage());
	}

	@Override
	public void onLoadMore() {
		// Skipped while a request is running so the same page is not fetched and appended twice.
		if (!mLoading) {
			loadData(xlistview.getCurrentPage());
		}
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
		// 设置当前页为1
		xlistview.reset();
		// Old rows are cleared first so the response starts from an empty adapter, and the empty
		// or failure views reflect page 1 alone.
		if (mAdapter != null)
			mAdapter.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		xlistview.setCurrentPage(1);
		loadData(1);
	}

	/**
	 * 标记当前Fragment是否加载数据中
	 */
	public boolean mLoading = true;
}
