/*
 * Shows a paged, pull-to-refresh search list whose data comes from one of two POST endpoints,
 * chosen by the "flagUrl" intent extra: coupon items when it is 1, merchant items otherwise.
 * onResume, the search button, the retry buttons and searchByTab all go through loadFirstPageData,
 * which empties the list and requests page 1. Pull-down calls refresh and pull-up calls loadMore,
 * and both move currentPage. load builds the request from the filter fields, keyword and location
 * and passes a searchHandler that replaces (flag 1) or appends (flag 2) items. The handler also
 * rolls back failed page advances and toggles the loading, empty and failure layouts. The two
 * lists are shared with their adapters, so they are changed in place and then the adapter is
 * notified.
 */
package com.quavonex.zadobo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.quavonex.zadobo.adapter.ActivityCouponsAdapter;
import com.quavonex.zadobo.adapter.BondMarketMerchantAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ActivityCoupons;
import com.quavonex.zadobo.model.BondMarketMerchant;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.expandTabView.ExpandTabView;
import com.quavonex.zadobo.view.expandTabView.SearchCashTabView1;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class BondMarketSearchActivity extends BaseActivity {

    @Bind(R.id.seach_text)
    EditText seachText;
    @Bind(R.id.search_txt)
    TextView searchTxt;
    @Bind(R.id.searchCashTabView1)
    SearchCashTabView1 mSearchCashTabView1;
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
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

    private ListView actualListView;
    private ExpandTabView expandTabView;

    private AnimationDrawable animationDrawable;

    /**
     * Starts at 0, so load sends categoryId=0 until searchByTab sets another value; only a
     * negative value leaves the parameter out.
     */
    private int categoryID;
    /**
     * Null until searchByTab sets it; while it is null or empty, load omits areaCode.
     */
    private String areaCode;
    /**
     * Always sent as "sort", because sortNum + "" is never an empty string.
     */
    private int sortNum = 1;
    /**
     * Taken from the "flag" intent extra. searchByTab turns 1 into 2 on its first call. This field
     * is separate from the flag parameter of load and searchHandler, which selects replace or
     * append.
     */
    int flag;
    /**
     * A value of 0 is sent to the server as an empty "isZdbType" value rather than as the number.
     */
    int isZdbType;

    Location location;
    BondMarketMerchantAdapter mAdapter;
    ActivityCouponsAdapter mAdapterActivity;
    /**
     * Used both as the request's pageSize and as the divisor when the handler computes the total
     * page count.
     */
    private int pageSize = 10;
    /**
     * One-based page index used by pull-up paging; reset to 1 by refresh() and loadFirstPageData().
     */
    private int currentPage = 1;
    /**
     * The same list instance is handed to mAdapter, so adding to or clearing it followed by
     * notifyDataSetChanged updates the rows on screen.
     */
    List<BondMarketMerchant> list = new ArrayList<>();
    List<ActivityCoupons> listActivity = new ArrayList<>();
    /**
     * A value of 1 selects the coupon endpoint, listActivity, ActivityCouponsAdapter and the
     * coupon detail screen. Any other value selects the merchant ones.
     */
    int flagUrl;
    int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_market_search);
        // Binding must come before initView, which reads the bound views.
        ButterKnife.bind(this);
        initView();
        mSearchCashTabView1.searchUserCash();
    }

    private void initView() {
        flagUrl = getIntent().getIntExtra("flagUrl", 0);
        flag = getIntent().getIntExtra("flag", 0);
        mType = getIntent().getIntExtra("type", 0);
        isZdbType = getIntent().getIntExtra("isZdbType", 0);
        expandTabView = mSearchCashTabView1.getexpandTabView();

        location = MyApplication.getInstance().getLocation();
        // Location is started here so that load can read longitude and latitude later. load sends
        // whatever values are current when a request is built.
        location.start();

        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        // The image resource is an animation, so its drawable is cast to AnimationDrawable and
        // started to animate the loading view.
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();

        // 为ListView控件注册事件
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            // 下拉刷新 / 上拉加载
            public void onRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Which end of the list is showing decides the action: the header restarts at page
                // 1, and the footer fetches the next page.
                if (mPullRefreshListView.isHeaderShown()) {
                    // 进行下拉刷新的操作
                    refresh();
                } else if (mPullRefreshListView.isFooterShown()) {
                    refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 将下拉刷新改成上拉加载更多
                    refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
                    refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示
                    // 进行上拉加载更多
                    loadMore();
                }
            }

        });
        // BOTH turns on pull-down and pull-up together, which both branches of the listener rely
        // on.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mPullRefreshListView.getRefreshableView();

        // The (false, true) proxy covers only the footer's loading layout, so these labels change
        // the pull-up text and leave the pull-down text as it is.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 将下拉刷新改成上拉加载更多
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position counts the list's header views, so they are subtracted to get an
                // index into the backing list. For example, with one header view, position 1 maps
                // to item 0.
                int c = i - actualListView.getHeaderViewsCount();
                if (flagUrl == 1) {
                    ActivityCoupons list = listActivity.get(c);
                    startActivity(new Intent(mContext, ActivityCouponsDetailActivity.class).putExtra("list", list));
                } else {
                    BondMarketMerchant list = BondMarketSearchActivity.this.list.get(c);
                    startActivity(new Intent(mContext, BondMarketDetailActivity.class)
                            .putExtra("list", list));
                }

            }
        });
    }

    // 清空列表后重新加载第一页数据
    private void loadFirstPageData(int flag, int page, int type, int zdbType) {
        // The handler hides this layout again once a response has been parsed or a request has
        // failed.
        loadingLayout.setVisibility(View.VISIBLE);

        // Clearing the list and notifying the adapter empties the visible list at once, before the
        // request goes out. The adapter is also created here if it does not exist yet.
        if (flagUrl == 1) {
            if (listActivity != null) listActivity.clear();
            if (mAdapterActivity == null) {
                mAdapterActivity = new ActivityCouponsAdapter(mContext, listActivity, 0);
                actualListView.setAdapter(mAdapterActivity);
            } else {
                mAdapterActivity.notifyDataSetChanged();
            }
        } else {
            if (list != null) list.clear();
            if (mAdapter == null) {
                mAdapter = new BondMarketMerchantAdapter(mContext, list, 0);
                actualListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

        // Resets paging so that a later loadMore asks for page 2.
        currentPage = 1;
        mType = type;
        isZdbType = zdbType;
        // Always requests page 1 with the caller's flag, and flag 1 makes the handler clear the
        // list again before adding the results.
        load(flag, 1, mType, isZdbType);

    }


    // 加载服务器数据
    private void load(int flag, int pageNum, int type, int zdbType) {
        // Stale failure or empty views are hidden while a new request runs.
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);

        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        if (type == 0) {
            params.put("type", "");
        } else {
            params.put("type", type);
        }
        if (zdbType == 0) {
            params.put("isZdbType", "");
        } else {
            // Sends the isZdbType field. Every shown caller passes that field as zdbType, so the
            // two values match.
            params.put("isZdbType", isZdbType);
        }
        if (flagUrl == 1) {
            params.put("isType", 1);
        }
        if (categoryID >= 0) {
            params.put("categoryId", categoryID);
        }
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        if (!TextUtils.isEmpty(sortNum + "")) {
            params.put("sort", sortNum);
        }
        // The keyword is read from the text field at the moment the request is built. A blank
        // field sends an empty name.
        params.put("name", seachText.getText().toString());
        // Each handler keeps its own pageNum and flag, so it knows which page and mode its
        // response belongs to. The merchant request also adds queryType 0.
        if (flagUrl == 1) {
            MyLog.e(ActionURL.ACTIVITYCOUPONS + "?" + params.toString());
            HttpUtil.post(mContext, ActionURL.ACTIVITYCOUPONS, params, new searchHandler(pageNum, flag));
        } else {
            params.put("queryType", 0);
            MyLog.e(ActionURL.BONDMARKET + "?" + params.toString());


            HttpUtil.post(mContext, ActionURL.BONDMARKET, params, new searchHandler(pageNum, flag));
        }
    }

    @OnClick({R.id.again_load, R.id.refreshBtn})
    public void onClick(View view) {
        // Both buttons do the same thing: reload page 1 with the current type filters.
        switch (view.getId()) {
            case R.id.again_load:
                // 重新加载
                loadFirstPageData(1, 1, mType, isZdbType);
                break;
            case R.id.refreshBtn:
                //刷新数据
                loadFirstPageData(1, 1, mType, isZdbType);
                break;

            default:
                break;
        }
    }

    /**
     * One instance is created per request. flag 1 replaces the list contents with the returned
     * page, and flag 2 appends the page to them.
     */
    class searchHandler extends TextHttpResponseHandler {
        int pageNum;
        int flag;

        public searchHandler(int pageNum, int flag) {
            this.pageNum = pageNum;
            this.flag = flag;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            showToast("请求失败");
            // Undoes the increment from loadMore only if currentPage still equals this request's
            // page. For example, a pull-up from page 2 asks for page 3, and on failure currentPage
            // goes back to 2 so the next pull asks for 3 again.
            if (flag == 2 && currentPage == pageNum) {
                currentPage--;
            }
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            loadNullLayout.setVisibility(View.GONE);
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // For any status other than 200, only a toast is shown.
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    loadingLayout.setVisibility(View.GONE);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("errMsg");
                    // A status of 0 is the success case. Any other status shows the server's
                    // errMsg.
                    if (status == 0) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        int count = result.optInt("count");// 总条数
                        // This sets the empty state from the total count. It is set again further
                        // down from the size of the accumulated list.
                        if (count == 0) {
                            loadNullLayout.setVisibility(View.VISIBLE);
                        } else {
                            loadNullLayout.setVisibility(View.GONE);
                        }

                        // 计算总页数
                        int pageTotal = 0;
                        // Ceiling division. count 25 with pageSize 10 gives 2 full pages plus a
                        // remainder of 5, so 3 pages. count 0 gives 0 pages, so page 1 lands in
                        // the "last page" branch.
                        if (count % pageSize == 0) {
                            pageTotal = count / pageSize;
                        } else {
                            pageTotal = (count / pageSize) + 1;
                        }

                        if (flagUrl == 1) {
                            List<ActivityCoupons> listAll = new ArrayList<>();
                            // For a page past the total, nothing is parsed and the list is left
                            // unchanged.
                            if (pageNum <= pageTotal) {
                                // 解析数据
                                JSONArray listNew = result.optJSONArray("list");
                                // If "list" is missing, optJSONArray returns null and length()
                                // throws. The catch block below then shows the failure layout.
                                for (int j = 0; j < listNew.length(); j++) {
                                    ActivityCoupons activityCoupons = JsonUtil.fromJson(listNew.get(j).toString(), ActivityCoupons.class);
                                    listAll.add(activityCoupons);
                                }

                                // Clearing happens only after the new page has parsed, so on a
                                // pull-down refresh the old rows stay visible until the response
                                // arrives.
                                if (flag == 1) {
                                    listActivity.clear();
                                }
                                if (listAll == null || listAll.size() == 0) {
                                } else {
                                    listActivity.addAll(listAll);
                                }
                            } else {
                                showToast("这已经是最后一页了");
                            }


                        } else {
                            List<BondMarketMerchant> lists = new ArrayList<>();

                            if (pageNum <= pageTotal) {

                                // 解析数据
                                JSONArray listNew = result.optJSONArray("list");
                                for (int j = 0; j < listNew.length(); j++) {
                                    // The item text is trimmed before it is mapped to
                                    // BondMarketMerchant.
                                    BondMarketMerchant mAdapter = JsonUtil.fromJson(listNew.get(j).toString().trim(), BondMarketMerchant.class);
                                    lists.add(mAdapter);
                                }

                                if (flag == 1) {
                                    BondMarketSearchActivity.this.list.clear();
                                }
                                if (lists == null || lists.size() == 0) {
                                } else {
                                    list.addAll(lists);
                                }
                            } else {
                                showToast("这已经是最后一页了");
                            }


                        }


                        // The empty state is decided by what the list now holds, which matters for
                        // appended pages where count and list size differ.
                        if (flagUrl == 1) {

                            if (listActivity.size() != 0) {
                                loadNullLayout.setVisibility(View.GONE);
                            } else {
                                loadNullLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (list.size() != 0) {
                                loadNullLayout.setVisibility(View.GONE);
                            } else {
                                loadNullLayout.setVisibility(View.VISIBLE);
                            }
                        }


                        // 显示数据到listview
                        if (flagUrl == 1) {
                            // Creates the adapter here if an earlier path did not; otherwise
                            // notifies the existing one.
                            if (mAdapterActivity == null) {
                                mAdapterActivity = new ActivityCouponsAdapter(mContext, listActivity, 0);
                                actualListView.setAdapter(mAdapterActivity);
                            } else {
                                mAdapterActivity.notifyDataSetChanged();
                            }
                        } else {
                            if (mAdapter == null) {
                                mAdapter = new BondMarketMerchantAdapter(mContext, list, 0);
                                actualListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        showToast(msg);
                        loadNullLayout.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                    }

                    // Reached on both the success path and the status-error path, so the pull
                    // indicator is always released after a parsed response.
                    mPullRefreshListView.onRefreshComplete();
                } catch (Exception e) {
                    MyLog.e(e);
                    loadingLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    mPullRefreshListView.onRefreshComplete();
                }

            } else {
                showToast("网络请求失败");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result for request code 0, the tab view reloads its city data and resets its
        // middle view.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mSearchCashTabView1.loadCityData();
            mSearchCashTabView1.resetViewMiddle();
        }
    }


    /**
     * Stores the chosen filters and reloads page 1. The first call while flag is 1 switches flag
     * to 2. For the merchant endpoint, that call skips the request and only hides the loading
     * layout. All other calls, and every call for the coupon endpoint, reload.
     */
    public void searchByTab(int id, String areaCode, int orderBy) {
        this.categoryID = id;
        this.areaCode = areaCode;
        sortNum = orderBy;
        if (flag == 1) {
            flag = 2;
            if (flagUrl != 1) {
                loadingLayout.setVisibility(View.GONE);
                return;
            }
            loadFirstPageData(1, 1, mType, isZdbType);
        } else {
            loadFirstPageData(1, 1, mType, isZdbType);
        }

    }


    /**
     * Uses flag 1, so the handler replaces the list contents once the response arrives, without
     * clearing the list first.
     */
    private void refresh() {
        currentPage = 1;
        load(1, currentPage, mType, isZdbType);

    }

    private void loadMore() {
        // The pre-increment means currentPage 1 requests page 2. The handler's onFailure rolls the
        // page back if that request fails.
        load(2, ++currentPage, mType, isZdbType);
    }

    @OnClick(R.id.search_txt)
    public void onClick() {
        //刷新数据
        loadFirstPageData(1, 1, mType, isZdbType);
        seachText.getText().clear();
        seachText.clearFocus();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and every time the activity returns to the foreground, so the list
        // is reloaded from page 1 each time.
        super.onResume();
        //刷新数据
        loadFirstPageData(1, 1, mType, isZdbType);
    }
}
