/*
 * Shows the player's coupons as a paged list, with pull-down refresh and pull-up load-more, and
 * routes each tapped coupon by its status. Each page request posts the player id, page size and
 * page number to the MYGIFT endpoint, and HuoDongHandler parses the reply into the list the
 * adapter is bound to. A flag carried from request to reply decides whether a page replaces the
 * list (1) or is appended (2), and currentPage tracks how far load-more has gone. Tapping an item
 * posts a read notice first, then opens a screen or a cancel dialog; a confirmed cancel reloads
 * page 1.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.QuanAdapterNew;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class MyGiftActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The loading, failure and empty-state overlays; load hides the last two before each request
     * and the handler shows whichever fits the reply, while the loading overlay is only ever
     * hidden here.
     */
    LinearLayout loadingLayout;
    LinearLayout loadFailLayout;
    LinearLayout loadNullLayout;
    PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private QuanAdapterNew mAdapter;
    /**
     * The same list object is handed to the adapter, so it must be changed in place (clear,
     * addAll, then notifyDataSetChanged); assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<Quan> list = new ArrayList<Quan>();
    /**
     * Sent with every page request and also used to work out the page count from the reply, so
     * both uses stay in step.
     */
    private int pageSize = 10;
    /**
     * 1-based number of the last page requested; refresh and loadFirstPageData reset it to 1,
     * loadMore advances it and a failed load-more steps it back.
     */
    private int currentPage = 1;
    /**
     * Set in initViews; every request reads the player id from it, so no request may be sent
     * before initViews runs.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        ButterKnife.bind(this);
        // Must run before loading in onResume, because loadFirstPageData uses actualListView,
        // which initViews sets.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so it loads the first page on start too; on
        // every return the list starts again from page 1.
        currentPage = 1;
        loadFirstPageData(1, currentPage);
    }

    // 加载第一页
    private void loadFirstPageData(int flag, int pageNum) {
        // Clearing before the request empties the screen at once instead of showing stale rows
        // until the reply arrives.
        if (list != null) {
            list.clear();
        }
        // The adapter is created on the first call and bound to the list; later calls only tell it
        // the list changed.
        if (mAdapter == null) {
            mAdapter = new QuanAdapterNew(mContext, list, 0);
            actualListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The flag and pageNum arguments are not used; this always requests page 1 in replace
        // mode.
        currentPage = 1;
        load(1,1);
    }

    /**
     * 优惠券-转赠
     */
    private void load(int flag, int pageNum) {
        // Starts from a clean state; the handler turns an overlay back on only if the reply calls
        // for it.
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        MyLog.e(ActionURL.MYGIFT + "?" + params.toString());
        // The handler keeps flag and pageNum, so the reply knows whether to replace or append and
        // which page it answers.
        HttpUtil.post(mContext, ActionURL.MYGIFT, params, new HuoDongHandler(flag, pageNum));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        user = MyApplication.getInstance().getUser_2();

        loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
        loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
        loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        findViewById(R.id.refreshBtn).setOnClickListener(this);
        findViewById(R.id.again_load).setOnClickListener(this);

        //下拉刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The header shows on a pull down, which reloads page 1; the footer shows on a
                // pull up, which resets the footer labels and fetches the next page.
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

        //上拉加载更多
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setSelector(getResources().getDrawable(R.drawable.choose_area_item_selector));
        // BOTH enables pulling from either end, so both branches of the refresh listener can fire.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the pull-to-refresh header rows, so they are subtracted to
                // index into list; with one header row, tapping the first coupon gives 1, which
                // becomes 0.
                position = position - actualListView.getHeaderViewsCount();
                Quan quan = list.get(position);
                // Sent for every tapped coupon, whatever its status, before any screen opens; its
                // reply only logs.
                isRead(quan.getAssId());
                //券
                if (quan.getStatus() == 1) {
                    startActivity(new Intent(mContext, QuanDetailNewActivity.class).putExtra("quan", quan));
                }
                else if (quan.getStatus() == 2) {
                    // With no comment id yet, the comment screen gets the merchant id, the coupon
                    // id and flag 1; otherwise the merchant page opens.
                    if (TextUtils.isEmpty(quan.getmCommentId())) {
                        startActivity(new Intent(mContext, QuanReportCommentActivity.class).putExtra("merchantId", quan.getMerchantId()).putExtra("couponsId", quan.getId()).putExtra("flag", 1));
                    } else {
                        startActivity(new Intent(mContext, HuoDongDetailNewActivity.class).putExtra("merchantId", quan.getMerchantId()));
                    }
                } else if (quan.getStatus() == 3) {
                    cancelAssignment(quan.getId());
                } else if (quan.getStatus() == 4 || quan.getStatus() == 5 || quan.getStatus() == 6) {
                    startActivity(new Intent(mContext, HuoDongDetailNewActivity.class).putExtra("merchantId", quan.getMerchantId()));
                }
            }
        });

    }

    private void isRead(String assId) {
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("assId", assId);
        MyLog.e(ActionURL.MYGIFTNEWSRED + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.MYGIFTNEWSRED, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Both branches log the same text, and onFailure is empty, so this request never
                // changes the screen except for a toast on a non-200 success.
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        if (status == 0) {
                            MyLog.d("阅读成功");
                        } else {
                            MyLog.d("阅读成功");
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Shows a confirm dialog; only the positive button posts the coupon id and player id, and a
     * status-0 reply reloads page 1 so the cancelled coupon shows its new state.
     */
    private void cancelAssignment(final int id) {
        new UnifiedDialog(mContext).setMsg("是否取消转让").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.put("couponsId", id);
                params.put("playerId", user.getPlayerId());
                MyLog.e(ActionURL.ASSIGNMENTDEL + "?" + params.toString());
                HttpUtil.post(mContext, ActionURL.ASSIGNMENTDEL, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        showToast("获取失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (statusCode == 200) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                int status = object.optInt("status");
                                String errMsg = object.optString("errMsg");
                                if (status == 0) {
                                    showToast("取消成功");
                                    loadFirstPageData(1, currentPage);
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
        }).setNegativeButton("取消", null).show();

    }


    // 刷新
    private void refresh() {
        // Unlike loadFirstPageData, the list is not cleared up front; the old rows stay until a
        // parsed reply replaces them through flag 1.
        currentPage=1;
        load(1, currentPage);
    }

    // 加载更多
    private void loadMore() {
        // Pre-increment, so with currentPage 1 this requests page 2 and leaves currentPage at 2.
        load(2, ++currentPage);
    }

    /**
     * Handles one page reply and updates the shared list, adapter, overlays and pull indicator.
     */
    private class HuoDongHandler extends TextHttpResponseHandler {
        private int flag;
        private int pageNum;

        public HuoDongHandler(int flag, int pageNum) {
            this.flag = flag;
            this.pageNum = pageNum;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == 200) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(responseString);
                    int status = json.optInt("status");
                    String errMsg = json.optString("errMsg");
                    if (status == 0) {
                        JSONObject object = json.optJSONObject("result");
                        List<Quan> qlist = new ArrayList<Quan>();
                        int count = object.optInt("count");
                        int totalPage = 0;
                        // Rounds the page count up: count 25 with pageSize 10 gives 2 + 1 = 3
                        // pages, count 20 gives 2, and count 0 gives 0.
                        if (count % pageSize == 0) totalPage = count / pageSize;
                        else totalPage = count / pageSize + 1;
                        // A page past the last adds nothing; with count 0, page 1 exceeds
                        // totalPage 0, so no toast appears and the empty overlay shows.
                        if (pageNum <= totalPage) {
                            JSONArray array = object.optJSONArray("couponsList");
                            // If couponsList is missing, optJSONArray returns null and length()
                            // throws, which the catch below turns into the failure overlay.
                            for (int i = 0; i < array.length(); i++) {
                                qlist.add(JsonUtil.fromJson(array.get(i).toString(), Quan.class));
                            }
                            // Clearing only after the page has parsed keeps the old rows if
                            // parsing throws.
                            if (flag == 1) list.clear();
                            if (qlist != null && qlist.size() != 0) {
                                list.addAll(qlist);
                            }
                        } else {
                            if (count != 0) showToast("这已经是最后一页了");
                        }
                        if (list.size() != 0) {
                            loadNullLayout.setVisibility(View.GONE);
                        } else {
                            loadNullLayout.setVisibility(View.VISIBLE);
                        }
                        // Creates the adapter if no earlier call has made one yet.
                        if (mAdapter == null) {
                            mAdapter = new QuanAdapterNew(mContext, list, 0);
                            actualListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        showToast(errMsg);
                        loadNullLayout.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                    }
                    // Ends the pull indicator; a reply that fails to parse ends it in the catch
                    // below.
                    mPullRefreshListView.onRefreshComplete();
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                    loadFailLayout.setVisibility(View.VISIBLE);
                    mPullRefreshListView.onRefreshComplete();
                }
            } else {
                // A non-200 code here only shows a toast; the overlays and the list stay as they
                // were.
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("请求失败");
            // Undoes loadMore's increment only if no later request has moved currentPage; a failed
            // page 3 drops it back to 2, so the next pull asks for page 3 again.
            if (flag == 2 && currentPage == pageNum) currentPage--;
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            loadNullLayout.setVisibility(View.GONE);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons clear the list and reload from page 1.
        switch (v.getId()) {
            case R.id.refreshBtn:
                loadFirstPageData(1, 1);
                break;
            case R.id.again_load:
                loadFirstPageData(1, 1);
                break;
        }
    }
}
