/*
 * Shows a paged list of Fans records for the current player, taken from ORDERLIST with type 2, in
 * a pull-to-refresh list. onCreate binds the views, sets up the loading animation and the pull
 * listener in initView, then loadFirstPageData requests page 1. Pulling down calls refresh, which
 * replaces the list with page 1, and pulling up calls loadMore, which appends the next page. Each
 * request gets its own FansHandler holding a flag and a page number, so the reply knows whether to
 * clear the list and whether to roll back currentPage. The list is shared with FansAdapter, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.quavonex.zadobo.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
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
import com.quavonex.zadobo.adapter.FansAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Fans;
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
 * @Packages com.quavonex.zadobo.activity
 * @类名 FansDetailActivity
 */
public class FansDetailActivity extends BaseActivity {

    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.text2)
    TextView text2;
    @Bind(R.id.text3)
    TextView text3;
    @Bind(R.id.text4)
    TextView text4;
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @Bind(R.id.load_data_null)
    TextView loadDataNull;
    @Bind(R.id.again_load)
    Button againLoad;
    @Bind(R.id.view_load_null)
    LinearLayout viewLoadNull;
    @Bind(R.id.txt_neterr)
    TextView txtNeterr;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout viewLoadFail;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout viewLoading;


    /**
     * The same instance is handed to FansAdapter. The list is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing it.
     */
    List<Fans> list = new ArrayList<>();
    FansAdapter mAdapter;
    private ListView actualListView;
    /**
     * Used both as the request size and to work out the page count from the server's total.
     */
    private int pageSize = 10;
    /**
     * Number of the last page requested. loadMore raises it before sending, and a failed load-more
     * lowers it again.
     */
    private int currentPage = 1;
    private User user;

    private AnimationDrawable animationDrawable;
    int position  = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fans_detail);
        ButterKnife.bind(this);
        initView();

        loadFirstPageData();
    }

    private void initView(){
        // load reads the player id from this user, so it must not be null when a request is made.
        user = MyApplication.getInstance().getUser_2();

        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        // The cast requires load_and_refresh_anim to be an animation-list drawable. The animation
        // runs until viewLoading is hidden by a reply.
        animationDrawable = (AnimationDrawable)loadIv.getDrawable();
        animationDrawable.start();

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Do work to refresh the list here.
                        if (mPullRefreshListView.isHeaderShown()) {
                            // A pull on the header means refresh, and a pull on the footer means
                            // load more. The footer labels are set again before each load-more.
                            refresh();
                        } else if (mPullRefreshListView.isFooterShown()) {
                            refreshView.getLoadingLayoutProxy(false, true)
                                    .setPullLabel("上拉加载更多...");
                            refreshView.getLoadingLayoutProxy(false, true)
                                    .setRefreshingLabel("加载中...");// 刷新时
                            refreshView.getLoadingLayoutProxy(false, true)
                                    .setReleaseLabel("松开加载...");
                            loadMore();
                        }
                    }
                });
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setSelector(getResources().getDrawable(
                R.drawable.choose_area_item_selector));
        // BOTH turns on the pull-down header and the pull-up footer, which the listener above
        // needs in order to tell the two apart.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置上拉加载文本
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载更多...");
        // 设置正在加载文本
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("加载中...");// 刷新时
        // 设置释放加载文本
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开加载...");

    }

    /**
     * <b>函数功能:</b><br>
     * 首次加载数据
     */
    private void loadFirstPageData(){
        if (list != null)
            list.clear();
        // On the first call the adapter is created and attached. actualListView must already be
        // set by initView.
        if (mAdapter == null) {
            mAdapter = new FansAdapter(mContext, list);
            actualListView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();
        currentPage = 1;
        load(1, currentPage);
    }

    /**
     * @Description 加载指定页数据
     */
    private void load(int flag, int pageNum) {

        // Old fail and empty messages are hidden before each request, so only the new reply
        // decides what is shown.
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The page number and page size go with every request. The type value of 2 selects this
        // list's kind of record on the server.
        params.put("type", 2);
        MyLog.e(ActionURL.ORDERLIST+"?"+params.toString());

        HttpUtil.post(mContext, ActionURL.ORDERLIST, params,
                new FansHandler(flag, pageNum));
    }

    /**
     * @Description 刷新列表
     */
    private void refresh() {
        currentPage = 1;
        load(1, currentPage);
    }

    /**
     * @Description 列表加载更多
     */
    private void loadMore() {
        // The counter is raised before the request. For example, with currentPage at 2, page 3 is
        // requested and currentPage becomes 3 at once.
        load(2, ++currentPage);
    }

    /**
     * flag 1 replaces the list and flag 2 appends to it. pageNum records which page this handler
     * asked for.
     */
    private class FansHandler extends TextHttpResponseHandler {

        private int flag;
        private int pageNum;

        public FansHandler(int flag, int pageNum) {
            this.flag = flag;
            this.pageNum = pageNum;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {

            if (statusCode == 200) {
                try {
                    viewLoading.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(responseString);
                    int status = json.optInt("status");
                    String errMsg = json.optString("errMsg");

                    if (status == 0) {
                        JSONObject jsonObject = json.optJSONObject("result");
                        List<Fans> tempList = new ArrayList<Fans>();

                        int count = jsonObject.optInt("count");
                        // Ceiling division: a count of 25 gives 3 pages, 20 gives 2 pages, and 0
                        // gives 0 pages, so even page 1 takes the past-the-end branch.
                        int page = count % pageSize == 0 ? count / pageSize
                                : count / pageSize + 1;
                        // A page past the end leaves the list unchanged and steps a load-more
                        // back to the last page. The last-page toast appears only when the server
                        // reports at least one item.
                        if (pageNum <= page) {
                            // A missing "ordersList" makes optJSONArray return null. The loop then
                            // throws, and the catch shows the fail view.
                            JSONArray usArray = jsonObject.optJSONArray(
                                    "ordersList");
                            for (int i = 0; i < usArray.length(); i++) {

                                Fans fans = JsonUtil.fromJson(
                                        usArray.get(i).toString(),
                                        Fans.class);
                                tempList.add(fans);
                            }

                            // The list is cleared only after the page has been parsed, so a parse
                            // error during a refresh keeps the old items.
                            if (flag == 1) {
                                list.clear();
                            }

                            if (tempList == null || tempList.size() == 0) {
                            } else
                                list.addAll(tempList);

                        } else {
                            if (flag == 2 && currentPage == pageNum)
                                currentPage = pageNum - 1;
                            if (count != 0)
                                showToast("这已经是最后一页了");
                        }

                        // 隐藏提示无数据的层
                        if (list.size() != 0)
                            viewLoadNull.setVisibility(View.GONE);
                        else
                            viewLoadNull.setVisibility(View.VISIBLE);
                        // This branch covers a reply that arrives before loadFirstPageData has
                        // attached the adapter.
                        if (mAdapter == null) {
                            mAdapter = new FansAdapter(mContext, list);
                            actualListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero status shows the server's errMsg and the empty view, not the
                        // fail view.
                        showToast(errMsg);
                        viewLoadNull.setVisibility(View.VISIBLE);
                        viewLoadFail.setVisibility(View.GONE);
                    }

                    // Ends the pull animation for both refresh and load-more after the reply is
                    // handled.
                    mPullRefreshListView.onRefreshComplete();

                } catch (Exception e) {
                    MyLog.e(e);
                    // Rollback happens only while currentPage is still this handler's page. For
                    // example, a refresh that already reset it to 1 is left alone.
                    if (flag == 2 && currentPage == pageNum)
                        currentPage = pageNum - 1;
                    viewLoadFail.setVisibility(View.VISIBLE);
                    mPullRefreshListView.onRefreshComplete();
                }
            } else {
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {

            showToast("请求失败");
            // Same rollback as in the catch: a failed request for page 4 takes currentPage from 4
            // back to 3, so the next pull asks for page 4 again.
            if (flag == 2 && currentPage == pageNum)
                currentPage = pageNum - 1;
            // 显示加载失败提示层
            viewLoadNull.setVisibility(View.GONE);
            viewLoadFail.setVisibility(View.VISIBLE);
            viewLoading.setVisibility(View.GONE);
            mPullRefreshListView.onRefreshComplete();
        }

    }

    /**
     * The bindings in FansDetailActivity$$ViewBinder send clicks from these six views here, and
     * the view id tells them apart.
     */
    @OnClick({R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.refreshBtn, R.id.again_load})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.text1:
                break;
            case R.id.again_load:
            case R.id.refreshBtn:
                break;
        }
    }
}
