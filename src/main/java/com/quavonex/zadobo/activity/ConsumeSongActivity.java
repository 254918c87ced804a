/*
 * Shows a paged list of consumption items fetched from the server in a pull-to-refresh list, with
 * an advert image in a header row. initView wires the views, enables pulling at both ends, adds
 * the header, then loads page one and the advert. Pulling down calls refresh, which reloads page
 * one and replaces the rows; pulling up calls loadMore, which advances currentPage and appends.
 * loadData makes the request for both and edits the list field in place, since the adapter holds
 * that same list and is told of changes through notifyDataSetChanged.
 */
package com.quavonex.zadobo.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.ConsumeSongAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.ConsumeSong;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class ConsumeSongActivity extends BaseActivity {
    TextView loadNullTxt;
    ImageView img;
    /**
     * Backing list shared with the adapter. It is cleared and appended to but never replaced, so
     * the adapter keeps seeing the same instance.
     */
    private List<ConsumeSong> list = new ArrayList<ConsumeSong>();
    private LinearLayout loadLayout, loadFailLayout;
    private ListView listView;
    PullToRefreshListView refreshListView;
    private ConsumeSongAdapter adapter;

    /**
     * Rows requested per page; also used to turn the server's total count into a page count.
     */
    private int pageSize = 10;
    /**
     * 1-based page number of the most recent request.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_song);
        initView();
    }

    private void initView() {
        loadLayout = (LinearLayout) findViewById(R.id.view_loading);
        loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        loadNullTxt = (TextView) findViewById(R.id.load_null_txt);

        listView = refreshListView.getRefreshableView();

        initRefresh();

        View view = View.inflate(ConsumeSongActivity.this, R.layout.view_consume_head, null);
        img = (ImageView) view.findViewById(R.id.img);
        // Added before loadFirstData attaches the adapter, so the header sits above every list
        // row.
        listView.addHeaderView(view);

        loadFirstData();
        loadAD();
    }

    /**
     * 加载最初数据
     */
    private void loadFirstData() {
        // Clears the existing rows right away, so the loading view is not shown beside stale
        // items.
        loadLayout.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        if (adapter == null) {
            adapter = new ConsumeSongAdapter(mContext, list);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        loadData(1, currentPage);
    }

    /**
     * 刷新初始化
     */
    private void initRefresh() {
        // BOTH enables pulling from the top and the bottom. onRefresh tells them apart by which
        // loading layout is shown.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The last-updated label shows the current date and time.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                if (refreshListView.isHeaderShown()) {
                    refresh();
                } else if (refreshListView.isFooterShown()) {

                    // Reapplies the footer labels on each pull-up, with the same values
                    // initRefresh sets once below.
                    refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                            "上拉加载更多...");
                    refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
                    refreshView.getLoadingLayoutProxy(false, true)
                            .setReleaseLabel("松开加载...");
                    loadMore();
                }

            }
        });
        // 底部上拉加载更多
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉加载更多...");
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "加载中...");
        refreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开加载...");
    }

    /**
     * 列表刷新数据，num 为 1 时清空原有数据
     */
    private void loadData(final int num, int pageNum) {
        // num 1 replaces the list with the response and any other value appends to it; pageNum is
        // sent unchanged along with pageSize.
        loadNullTxt.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        HttpUtil.post(mContext, ActionURL.CONSUMELIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadNullTxt.setVisibility(View.GONE);
                loadLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
                // Every outcome ends with onRefreshComplete so the pull indicator stops.
                refreshListView.onRefreshComplete();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        loadLayout.setVisibility(View.GONE);
                        JSONObject jObj = new JSONObject(responseString);
                        int status = jObj.optInt("status");
                        String errMsg = jObj.optString("errMsg");
                        JSONObject res = jObj.optJSONObject("result");
                        if (status == 0) {
                            JSONArray jArray = res.optJSONArray("expendCommodityList");
                            int count = res.optInt("count");
                            // Ceiling division: count 23 with pageSize 10 gives 3 pages, and count
                            // 20 gives 2.
                            int pageCount = (count % pageSize == 0) ? (count / pageSize) : (count / pageSize + 1);
                            // A request beyond the last page, such as page 4 of 3, only shows a
                            // toast and the response is still processed below. A count of 0 never
                            // triggers it.
                            if (currentPage > pageCount && count != 0) {
                                showToast("这已经是最后一页了");
                            }
                            List<ConsumeSong> newList = new ArrayList<>();
                            for (int i = 0; i < jArray.length(); i++) {
                                newList.add(JsonUtil.fromJson(jArray.get(i).toString(), ConsumeSong.class));
                            }
                            // Clearing happens only after a successful parse, so a failed refresh
                            // keeps the rows already shown.
                            if (num == 1) {
                                list.clear();
                            }

                            list.addAll(newList);
                            // The empty text depends on the whole list, not the new page, so an
                            // empty extra page leaves it hidden while earlier rows exist.
                            if (list.size() != 0) {
                                loadNullTxt.setVisibility(View.GONE);
                            } else {
                                loadNullTxt.setVisibility(View.VISIBLE);
                            }
                            if (adapter == null) {
                                adapter = new ConsumeSongAdapter(mContext, list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            showToast(errMsg);
                            loadNullTxt.setVisibility(View.VISIBLE);
                            loadFailLayout.setVisibility(View.GONE);
                        }
                        refreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                        loadFailLayout.setVisibility(View.VISIBLE);
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    showToast("请求失败");
                    loadLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    refreshListView.onRefreshComplete();

                }

            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        currentPage = 1;
        loadData(1, currentPage);
    }

    /**
     * 加载
     */
    private void loadMore() {
        // Incremented before the request is sent, so loadData receives the next page number.
        currentPage++;
        loadData(2, currentPage);
    }

    /**
     * 获取广告图片
     */
    private void loadAD() {
        // GET with no parameters. Each image URL is built as URL_IMAGE plus the relative img path.
        HttpUtil.get(mContext, ActionURL.CONSUMELISTAD, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("图片加载失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {

                        JSONObject jObj = new JSONObject(responseString);
                        int status = jObj.optInt("status");
                        String errMsg = jObj.optString("errMsg");
                        if (status == 0) {
                            JSONObject res = jObj.optJSONObject("result");
                            JSONArray jArray = res.optJSONArray("adList");
                            // Every entry loads into the same header ImageView, and Picasso
                            // replaces an earlier request for the same target, so the last entry's
                            // image is the one that remains.
                            for (int i = 0; i < jArray.length(); i++) {
                                String url = jArray.getJSONObject(i).getString("img");
                                Picasso.with(mContext).load(ActionURL.URL_IMAGE + url)
                                        .placeholder(R.mipmap.default_item)
                                        .error(R.mipmap.default_item)
                                        .into(img);
                            }

                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns true, so the default key handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
