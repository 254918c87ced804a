/*
 * Shows a paged grid of warehouse items fetched from the server, with a search box, pull-down
 * refresh and pull-up loading of further pages. onCreate binds the views, initView wires the
 * pull-to-refresh callbacks, and loadFirstPageData sends the first request. refresh, loadMore and
 * the click handler all lead into loadData, which posts the query; its response handler either
 * replaces or appends to the shared list that the adapter displays. currentPage is shared state:
 * loadMore raises it before a request and the failure path can lower it again. The loading, empty
 * and failure layouts are switched by visibility as each request starts and ends.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.WareHouseAdaper;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.model.WareHouse;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshGridView;

public class WareHousesActivity extends BaseActivity implements
        View.OnClickListener {

    @Bind(R.id.search_text)
    EditText searchEdt;
    @Bind(R.id.search_btn)
    TextView searchTxt;
    @Bind(R.id.pull_refresh_list)
    PullToRefreshGridView mPullRefreshListView;
    @Bind(R.id.load_data_null)
    TextView loadDataNull;

    @Bind(R.id.again_load)
    Button againLoad;
    @Bind(R.id.view_load_null)
    LinearLayout loadNullLayout;
    @Bind(R.id.txt_neterr)
    TextView txtNeterr;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout loadFailLayout;
    @Bind(R.id.load_iv)
    ImageView iv_load;
    @Bind(R.id.view_loading)
    LinearLayout loadingLayout;


    /**
     * Built over the same list instance, so later changes are made to list in place and then
     * announced with notifyDataSetChanged; if list were reassigned, the adapter would keep showing
     * the old one.
     */
    WareHouseAdaper mAdapter;
    private AnimationDrawable animationDrawable;
    User user;
    /**
     * One-based number of the last page requested; loadMore increments it before sending, and
     * refresh and loadFirstPageData reset it to 1.
     */
    int currentPage = 1;
    int pageSize = 10;
    int categoryId=0;//商品分类ID
    /**
     * strValue and sType are sent only when non-zero; at 0 the request leaves out the str and
     * sType parameters.
     */
    int strValue=0;
    int sType=0;

    private GridView actualListView;
    List<WareHouse> list = new ArrayList<WareHouse>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Always call the superclass first
        setContentView(R.layout.activity_ware_houses);
        // Views must be bound before initView, which dereferences iv_load and
        // mPullRefreshListView.
        ButterKnife.bind(this);

        initView();

        loadFirstPageData();

    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        // Started once here; showing or hiding loadingLayout later is what makes the animation
        // visible.
        animationDrawable.start();
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                        // The last-updated label is set to the current time on every pull,
                        // whichever end triggered it.
                        String label = DateUtils.formatDateTime(
                                mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // 判断下拉上拉
                        if (mPullRefreshListView.isHeaderShown()) {
                            // 下拉
                            refresh();
                        } else if (mPullRefreshListView.isFooterShown()) {
                            // 上拉
                            // 设置上拉标签
                            refreshView
                                    .getLoadingLayoutProxy(false, true)
                                    .setPullLabel("上拉加载更多...");
                            // 正在加载时标签
                            refreshView
                                    .getLoadingLayoutProxy(false, true)
                                    .setRefreshingLabel("加载中...");
                            // 松开时标签
                            refreshView
                                    .getLoadingLayoutProxy(false, true)
                                    .setReleaseLabel("松开加载...");
                            // A footer pull asks for the next page; the footer labels above are
                            // set again before each such load.
                            loadMore();
                        }
                    }
                });
        // The adapter is set on this inner GridView, not on the pull-to-refresh wrapper.
        actualListView = mPullRefreshListView.getRefreshableView();

        // 设置模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上拉标签
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载更多...");
        // 正在加载时标签
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("加载中...");
        // 松开时标签
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开加载...");
    }

    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPageData() {

        // The list is emptied and the adapter notified before the request, so the grid is blank
        // behind the loading layout until the first page arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        if (mAdapter == null) {
            mAdapter = new WareHouseAdaper(mContext,
                    list,0);
            actualListView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();

        currentPage = 1;

        // Flag 1 tells loadData to replace the list contents rather than append to them.
        loadData(1, currentPage,  categoryId, strValue);
    }

    /**
     * flag 1 replaces the list with the returned page and flag 2 appends to it; pageNum is
     * captured so the handler can compare it with currentPage. The search text is read from
     * searchEdt at call time, so every reload, not only the search button, filters by whatever is
     * in the box.
     */
    private void loadData(final int flag, final int pageNum,  int categoryId,  int strValue) {
        // Failure and empty layouts are hidden while a request is pending; the response handler
        // decides which one to show again.
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        String url = ActionURL.WAREHOUSELIST;
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("type", 2);
        params.put("name",searchEdt.getText().toString().trim());
        if (strValue != 0) {
            params.put("str", strValue);
        }
        if (sType != 0) {
            params.put("sType", sType);
        }
        MyLog.e(url + "?" + params.toString());
        HttpUtil.post(mContext, url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                showToast("请求失败");
                // Undoes loadMore's increment only for an append whose page is still the current
                // one, so a failed pull-up retries the same page; if a later request has already
                // moved currentPage, it is left alone.
                if (flag == 2 && currentPage == pageNum) {
                    currentPage = pageNum - 1;
                }
                loadingLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
                loadNullLayout.setVisibility(View.GONE);
                // Ends the pull indicator; without this the header or footer would stay in its
                // refreshing state.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {

                        JSONObject object = new JSONObject(responseString);
                        // The loading layout is hidden once the body parses as JSON; a body that
                        // is not JSON throws into the catch below, which only logs the exception.
                        loadingLayout.setVisibility(View.GONE);
                        int status = object.optInt("status");
                        String message = object.optString("errMsg");
                        // status 0 counts as success; any other value shows errMsg as a toast and
                        // shows the empty layout.
                        if (status == 0) {
                            JSONObject object2 = object.optJSONObject("result");
                            int totalCount = object2.optInt("count");
                            // A count of 0 clears the list on a first-page load, but on an append
                            // it leaves the items already loaded in place.
                            if (totalCount == 0) {
                                if (flag == 1) {
                                    list.clear();
                                }
                                loadNullLayout.setVisibility(View.VISIBLE);
                            } else {
                                loadNullLayout.setVisibility(View.GONE);
                                // Ceiling division: for count 25 and pageSize 10, 25 % 10 is 5, so
                                // totalPage is 25 / 10 + 1 = 3; for count 30 it is exactly 3.
                                int totalPage = totalCount % pageSize == 0 ? totalCount
                                        / pageSize
                                        : totalCount / pageSize + 1;
                                object2.optJSONObject("results");
                                List<WareHouse> listloadData = new ArrayList<>();
                                // A page past totalPage, such as pageNum 4 when there are 3 pages,
                                // adds nothing and only shows the last-page toast.
                                if (pageNum <= totalPage) {
                                    JSONArray results = object2.optJSONArray("commodityList");
                                    for (int i = 0; i < results.length(); i++) {
                                        listloadData
                                                .add(JsonUtil
                                                        .fromJson(results.get(i).toString().trim(),
                                                                WareHouse.class));
                                    }
                                    // The list is cleared only after every item has parsed, so a
                                    // replace load that throws while parsing keeps whatever list
                                    // held before.
                                    if (flag == 1) {
                                        list.clear();
                                    }
                                    if (listloadData == null
                                            || listloadData.size() == 0) {
                                    } else {
                                        list.addAll(listloadData);
                                    }
                                } else {
                                    showToast("这已经是最后一页了");
                                }
                            }
                            // The empty layout is decided again from the final list, overriding
                            // the count-based choice above, so an append that returns nothing
                            // still shows the existing items.
                            if (list.size() != 0) {
                                loadNullLayout.setVisibility(View.GONE);
                            } else {
                                loadNullLayout.setVisibility(View.VISIBLE);
                            }
                            // Creates the adapter if none exists yet; otherwise announces the
                            // in-place change to list.
                            if (mAdapter == null) {
                                mAdapter = new WareHouseAdaper(mContext,
                                        list,0);
                                actualListView.setAdapter(mAdapter);
                            } else
                                mAdapter.notifyDataSetChanged();
                        } else {
                            showToast(message);
                            loadNullLayout.setVisibility(View.VISIBLE);
                            loadFailLayout.setVisibility(View.GONE);
                        }
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    // Any success status other than 200 only shows a toast, and the body is not
                    // parsed.
                    showToast("网络请求失败");
                }
            }
        });
    }


    /**
     * Pull-down reload: starts again at page 1 and replaces the list when the response arrives,
     * unlike loadFirstPageData, which clears the list at once.
     */
    private void refresh() {
        currentPage = 1;
        // 刷新数据
        loadData(1, currentPage,  categoryId, strValue);
    }

    /**
     * Advances currentPage before the request; on failure loadData's handler steps it back.
     * Example: on page 2 a pull-up asks for page 3, and if that fails currentPage returns to 2.
     */
    private void loadMore() {
        currentPage += 1;
        // 刷新数据
        loadData(2, currentPage, categoryId, strValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a user set while this screen was in the background is
        // picked up.
        user = MyApplication.getInstance().getUser_2();
    }

    @Override
    @OnClick({R.id.refreshBtn,R.id.again_load,R.id.search_btn})
    public void onClick(View v) {
        // Both retry buttons start again from page 1 with the current search text.
        switch (v.getId()) {
            case R.id.refreshBtn:
                loadFirstPageData();
                break;
            case R.id.again_load:
                loadFirstPageData();
                break;
            case R.id.search_btn:
                // An empty or whitespace-only query is refused with a toast, and no request is
                // sent.
                if(!TextUtils.isEmpty(searchEdt.getText().toString().trim())){
                    loadFirstPageData();
                }else {
                    showToast("请输入搜索关键字");
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
