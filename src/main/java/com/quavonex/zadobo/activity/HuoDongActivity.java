/*
 * Shows a paged, pull-to-refresh list of merchant entries fetched from the BENEFITLIST endpoint,
 * filtered by category, area code, sort order and a search name. onCreate binds views, initViews
 * starts location updates and wires the list and its gestures, then searchUserCash is called on
 * the tab view. Each filter change (searchByTab, the search button, a category picked in
 * MerchantTypeActivity, the retry and refresh buttons) goes through loadFirstPageData, which
 * restarts at page 1. load posts the current filters and device position, and its handler either
 * replaces (flag 1) or extends (flag 2) the shared list shown by the adapter, with currentPage
 * tracking the page reached.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.quavonex.zadobo.adapter.HuoDongNewAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.MerchantList;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.expandTabView.ExpandTabView;
import com.quavonex.zadobo.view.expandTabView.SearchTabView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class HuoDongActivity extends BaseActivity {


    /**
     * Location source from the application; started in initViews and read afresh on every load
     * call.
     */
    Location location;
    TextView search_btn;

    private HuoDongNewAdapter mAdapter;
    /**
     * Rows behind the adapter; the adapter is built from this object and afterwards the list is
     * only cleared or appended in place, each change followed by notifyDataSetChanged.
     */
    private List<MerchantList> list = new ArrayList<>();
    @Bind(R.id.search_text)
    EditText searchText;

    PullToRefreshListView mPullRefreshListView;
    LinearLayout loadingLayout;
    LinearLayout loadFailLayout;
    LinearLayout loadNullLayout;

    private ListView actualListView;
    ImageView iv_load;
    private ExpandTabView expandTabView;


    private SearchTabView mSearchCashTabView;
    private AnimationDrawable animationDrawable;


    /**
     * Sent as the sort parameter; 3 until searchByTab supplies another value.
     */
    private int sortNum = 3;
    /**
     * Page size sent to the server and also used to turn the server's total count into a page
     * count.
     */
    private int pageSize = 10;
    /**
     * Last page requested; loadMore pre-increments it and a failed append rolls it back.
     */
    private int currentPage = 1;
    private User user;
    private String name = "";
    /**
     * Sent as categoryId whenever it is zero or more, so the default 0 is sent until a category or
     * tab choice sets it.
     */
    private int categoryID;
    /**
     * Stays null until searchByTab sets it; null or empty values are left out of the request.
     */
    private String areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_huo_dong);
        ButterKnife.bind(this);
        initViews();
        // mSearchCashTabView is assigned in initViews, so this call must come after it.
        mSearchCashTabView.searchUserCash();
    }

    /**
     * Clears the list before the request so old rows vanish while the loading view shows, creates
     * the adapter on first use, then requests page 1 in replace mode (flag 1).
     */
    private void loadFirstPageData() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (list != null)
            list.clear();
        if (null == mAdapter) {
            mAdapter = new HuoDongNewAdapter(
                    mContext, list);
            actualListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        load(1, currentPage);
    }


    /**
     * flag 1 replaces the list with the returned page and any other value appends it; pageNum is
     * the page to fetch and is compared with currentPage when the request fails.
     */
    private void load(final int flag, final int pageNum) {
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        // The position is read at request time, so each page uses the latest values from the
        // location source.
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        if (categoryID >= 0)
            params.put("categoryId", categoryID);
        if (!TextUtils.isEmpty(areaCode))
            params.put("areaCode", areaCode);
        if (!TextUtils.isEmpty("" + sortNum)) {
            params.put("sort", sortNum);
        }
        params.put("name", name);
        MyLog.e(ActionURL.BENEFITLIST + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.BENEFITLIST, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        showToast("请求失败");
                        // Only an append rolls back, and only if no later call has moved
                        // currentPage since; e.g. currentPage 2, loadMore asks for 3 and fails,
                        // currentPage returns to 2 so the next pull asks for 3 again.
                        if (flag != 1 && currentPage == pageNum)
                            currentPage = pageNum - 1;
                        loadingLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);
                        loadNullLayout.setVisibility(View.GONE);
                        // Ends the pull gesture's refreshing state so the list can be pulled
                        // again.
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (statusCode == 200) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                loadingLayout.setVisibility(View.GONE);
                                // status 0 means success; any other value comes with a server
                                // message in errMsg.
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");
                                if (status == 0) {
                                    JSONObject result = json
                                            .optJSONObject("result");
                                    int count = result.optInt("count");
                                    // With count 0 the list is emptied, so the empty view below
                                    // shows.
                                    if (count == 0) {
                                        list.clear();
                                        loadNullLayout
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        loadNullLayout.setVisibility(View.GONE);
                                        // Ceiling division: count 25 with pageSize 10 gives 25 %
                                        // 10 = 5, so 2 + 1 = 3 pages; count 30 gives exactly 3.
                                        int pageNums = count % pageSize == 0 ? count
                                                / pageSize
                                                : count / pageSize + 1;
                                        List<MerchantList> _list = new ArrayList<>();
                                        // A page past the last one leaves the list untouched and
                                        // only shows the last-page notice.
                                        if (pageNum <= pageNums) {
                                            JSONArray data = result
                                                    .optJSONArray("recommendList");

                                            // Each array element is turned back into text and
                                            // parsed into a MerchantList through JsonUtil; a parse
                                            // error falls to the catch below.
                                            for (int i = 0; i < data.length(); i++) {
                                                MerchantList bean = JsonUtil
                                                        .fromJson(data.get(i).toString().trim(), MerchantList.class);
                                                _list.add(bean);
                                            }
                                            // On a pull-down refresh the old rows are dropped only
                                            // here, once the new page has parsed, so they stay
                                            // visible during the request.
                                            if (flag == 1)
                                                list.clear();
                                            if (_list != null
                                                    && _list.size() != 0)
                                                list.addAll(_list);
                                        } else {
                                            showToast("这已经是最后一页了");
                                        }
                                    }
                                    // The empty view follows the final list size, so it reflects
                                    // every row held and not just this page.
                                    if (list.size() != 0) {
                                        loadNullLayout.setVisibility(View.GONE);
                                    } else {
                                        loadNullLayout.setVisibility(View.VISIBLE);
                                    }
                                    // The adapter is created by whichever load finishes first
                                    // without one; later loads only notify it.
                                    if (null == mAdapter) {
                                        mAdapter = new HuoDongNewAdapter(
                                                mContext, list);
                                        actualListView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // A non-zero status shows the server's message and the empty
                                    // view rather than the failure view.
                                    showToast(errMsg);
                                    loadNullLayout.setVisibility(View.VISIBLE);
                                    loadFailLayout.setVisibility(View.GONE);
                                }
                                mPullRefreshListView.onRefreshComplete();

                            } catch (Exception e) {
                                // JSON and parsing errors are handled like a network failure:
                                // failure view shown, refresh ended.
                                MyLog.e(e);
                                loadingLayout.setVisibility(View.GONE);
                                loadFailLayout.setVisibility(View.VISIBLE);
                                loadNullLayout.setVisibility(View.GONE);
                                mPullRefreshListView.onRefreshComplete();
                            }
                        } else {
                            showToast("网络请求失败");
                        }
                    }


                });

    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        // Location updates are started before any load reads the position.
        location = MyApplication.getInstance().getLocation();
        location.start();

        loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
        loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
        loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mSearchCashTabView = (SearchTabView) findViewById(R.id.searchCashTabView1);
        expandTabView = mSearchCashTabView.getexpandTabView();
        iv_load = (ImageView) findViewById(R.id.load_iv);
        search_btn = (TextView) findViewById(R.id.search_btn);

        user = MyApplication.getInstance().getUser_2();
        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        // getDrawable returns the animation resource set just above, which is then started.
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();

        // 下拉上拉刷新
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // The header means a pull from the top (reload page 1); the footer means a
                        // pull from the bottom (next page).
                        if (mPullRefreshListView.isHeaderShown()) {
                            refresh();
                        } else if (mPullRefreshListView.isFooterShown()) {
                            // Footer labels are set again on each load-more pull, with the same
                            // texts set in initViews.
                            refreshView.getLoadingLayoutProxy(false, true)
                                    .setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
                            refreshView.getLoadingLayoutProxy(false, true)
                                    .setRefreshingLabel("加载中...");// 刷新时
                            refreshView.getLoadingLayoutProxy(false, true)
                                    .setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示
                            loadMore();
                        }
                    }
                });
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setDivider(null);
        actualListView.setDividerHeight(20);
        actualListView.setSelector(getResources().getDrawable(R.drawable.choose_area_item_selector));
        // BOTH enables pulling from the top and from the bottom, which feeds the two branches of
        // onRefresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "加载中...");// 刷新时
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "松开加载...");// 下来达到一定距离时，显示的提示

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2,
                                    long id) {
                // Item positions include list header views, so their count is subtracted to index
                // into list.
                int position = arg2 - actualListView.getHeaderViewsCount();
                MerchantList detailBean = list.get(position);
                // The detail screen receives only the merchant id.
                startActivity(new Intent(mContext, HuoDongDetailNewActivity.class)
                        .putExtra("merchantId", detailBean.getId()));
            }

        });

    }

    /**
     * Pull-down reload: back to page 1 in replace mode, keeping the current rows until the
     * response arrives.
     */
    private void refresh() {
        currentPage = 1;
        load(1, currentPage);
    }

    /**
     * Pre-increments currentPage so the request asks for the next page; the failure handler in
     * load undoes this.
     */
    private void loadMore() {
        load(2, ++currentPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK. Request code 0 reloads the tab view's city data and resets its middle
        // part; 1445 matches the MerchantTypeActivity launch in onViewClicked.
        if (requestCode == 0 && resultCode == -1) {
            mSearchCashTabView.loadCityData();
            mSearchCashTabView.resetViewMiddle();
        } else if (requestCode == 1445 && resultCode == -1) {
            // A missing id extra gives 0, which is still sent as categoryId.
            categoryID = data.getIntExtra("id", 0);
            loadFirstPageData();
        }
    }

    /**
     * Replaces all three tab filters at once and reloads from page 1; the name filter is kept.
     */
    public void searchByTab(int categoryID1, String areaCode1, int sort) {
        this.categoryID = categoryID1;
        this.areaCode = areaCode1;
        this.sortNum = sort;
        loadFirstPageData();
    }

    @OnClick(R.id.search_btn)
    public void searchBtnOnClick(View view) {
        // The trimmed text becomes the name filter while the other filters stay as they are; an
        // empty box sends an empty name.
        name = searchText.getText().toString().trim();
        loadFirstPageData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to exit from the base class; other keys take the default path.
            return exit(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.refreshBtn, R.id.again_load, R.id.type_txt})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // Opens the category picker with request code 1445, whose result is handled in
            // onActivityResult.
            case R.id.type_txt:
                intent = new Intent(mContext, MerchantTypeActivity.class);
                startActivityForResult(intent, 1445);
                break;
            // Retry after a failure and the refresh button both restart from page 1.
            case R.id.again_load:
                loadFirstPageData();
                break;
            case R.id.refreshBtn:
                loadFirstPageData();
                break;

        }
    }
}
