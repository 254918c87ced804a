/*
 * Shows a paged list of bond-market entries for one merchant, requested from the server with the
 * merchant id from the launching intent and the device's current location. onCreate binds the
 * views and prepares the pull-to-refresh list, and every onResume then restarts from page 1.
 * Pulling down reloads page 1 and replaces the list, pulling up requests the next page and appends
 * it, and the retry buttons restart from page 1. All these paths go through load, which posts the
 * request, fills the shared list, toggles the loading, empty and failure panels and ends the pull
 * indicator, while currentPage tracks the last page asked for.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.BondMarketMerchantAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.BondMarketMerchant;
import com.quavonex.zadobo.model.CouponsType;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * Handles its own retry-button clicks through onClick. The bound fields are filled by the
 * generated ViewBinder during ButterKnife.bind and must not be used before that.
 */
public class BondMarketMerchantActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the launching screen passes the merchant id that initView
     * reads.
     */
    public static final String MERCHANT = "merchant";
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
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
    @Bind(R.id.load_data_null)
    TextView loadDataNull;
    @Bind(R.id.layoutButton)
    RelativeLayout layoutButton;
    /**
     * Rows requested per page, and also the divisor used to work out the page count in load.
     */
    private int pageSize = 10;
    /**
     * 1-based number of the last page requested. refresh and loadFirstPageData reset it to 1,
     * loadMore increments it, and a failed load-more request rolls it back.
     */
    private int currentPage = 1;
    /**
     * Backing rows for the adapter: refreshes clear it, load-more appends to it, and item clicks
     * index into it.
     */
    List<BondMarketMerchant> list = new ArrayList<>();
    BondMarketMerchantAdapter adapter;
    private ListView actualListView;
    private AnimationDrawable animationDrawable;
    /**
     * Started in initView so that load can read coordinates for each request.
     */
    Location location;
    private ProgressDialog dialog;
    TextView[] textView;
    /**
     * Merchant id from the intent, sent with every list request.
     */
    String merchantId;
    String typeCoupon;
    int btnX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_market_merchant);
        // Binding must come before initView, which touches loadIv and mPullRefreshListView.
        // initView in turn sets actualListView, which the first load in onResume needs for
        // setAdapter.
        ButterKnife.bind(this);
        initView();
    }

    private void loadCouponsType() {
        viewLoading.setVisibility(View.VISIBLE);
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("merchantId", merchantId);
        MyLog.e(ActionURL.COUPONSTYPE + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.COUPONSTYPE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoadNull.setVisibility(View.GONE);
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    viewLoading.setVisibility(View.GONE);
                    try {
                        JSONObject all = new JSONObject(responseString);
                        String errMsg = all.optString("errMsg");
                        JSONObject lstResult = all.getJSONObject("result");
                        if (lstResult.equals(null)) {
                            viewLoadNull.setVisibility(View.VISIBLE);
                        } else {
                            viewLoadNull.setVisibility(View.GONE);
                        }
                        int status = all.optInt("status");
                        if (status == 0) {
                            JSONArray lstCountAll = lstResult.getJSONArray("list");
                            if (lstCountAll.length() == 0) {
                                layoutButton.setVisibility(View.GONE);
                            } else {
                                layoutButton.setVisibility(View.GONE);
                            }
                            intButton(lstCountAll.length());
                            for (int j = 0; j < textView.length; j++) {
                                textView[j].setVisibility(View.VISIBLE);
                                final CouponsType type = JsonUtil.fromJson(lstCountAll.get(j).toString(), CouponsType.class);
                                textView[j].setText(type.getcTypeName());
                                final int finalJ = j;
                                textView[j].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int tag = (int) v.getTag();
                                        typeCoupon = type.getcType();
                                        textView[finalJ].bringToFront();
                                        loadFirstPageData(1, currentPage);
                                        for (int i = 0; i < textView.length; i++) {
                                            if (tag == i) {
                                                textView[i].setSelected(true);
                                            } else {
                                                textView[i].setSelected(false);
                                            }
                                        }
                                    }
                                });
                                typeCoupon = lstCountAll.getJSONObject(0).getString("cType");
                                loadFirstPageData(1, currentPage);
                            }
                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void intButton(int length) {
        textView = new TextView[length];//优惠券品种
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int button_width = (widthPixels + 60) / 4;
        // Buttons overlap by 20px and are laid out from the rightmost one leftwards
        btnX = (button_width * length - 20 * (length - 1)) - button_width;
        for (int j = length - 1; j >= 0; j--) {
            textView[j] = new TextView(this);
            textView[j].setTag(j);
            textView[j].setTextColor(getResources().getColor(R.color.darkgray));
            textView[j].setTextSize(12);
            textView[j].setGravity(Gravity.CENTER);
            textView[j].setBackgroundResource(R.drawable.bond_market_selector);
            textView[j].setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(button_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = btnX;
            btnX = btnX + 20 - button_width;
            layoutButton.addView(textView[j], lp);
        }
        textView[0].setSelected(true);
    }

    private void initView() {
        merchantId = getIntent().getStringExtra(MERCHANT);
        location = MyApplication.getInstance().getLocation();
        // Location updates start here, before the first load in onResume reads longitude and
        // latitude.
        location.start();
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        // Starting the loading animation needs the AnimationDrawable instance that the ImageView
        // now holds, so it is read back after setImageResource.
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(
                        mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A shown header means the user pulled down, which reloads page 1 and replaces the
                // list; a shown footer means a pull up, which appends the next page.
                if (mPullRefreshListView.isHeaderShown()) {
                    refresh();

                } else if (mPullRefreshListView.isFooterShown()) {
                    refreshView.getLoadingLayoutProxy(false, true).setPullLabel(
                            "上拉加载更多...");
                    refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                            "加载中...");
                    refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                            "松开加载...");
                    loadMore();

                }
            }
        });
        actualListView = mPullRefreshListView.getRefreshableView();
        // BOTH enables pull-down from the header and pull-up from the footer, and the refresh
        // listener above tells the two apart.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉加载更多...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "松开加载...");
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable ListView counts its header views in position, so they are
                // subtracted before indexing list. For example, with one header, position 3 maps
                // to list index 2.
                int pos1 = position - actualListView.getHeaderViewsCount();
                BondMarketMerchant merchant = list.get(pos1);
                startActivity(new Intent(mContext, BondMarketDetailActivity.class)
                        .putExtra("list", merchant));
            }
        });
    }

    /**
     * Restarts at page 1 whatever pageNum it is given. It resets currentPage, shows the loading
     * panel, empties list and notifies the adapter before requesting, so stale rows vanish at
     * once. The adapter is created on first use and reused afterwards, always over the same list
     * field.
     */
    private void loadFirstPageData(int loadType, int pageNum) {
        currentPage = 1;
        viewLoading.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        if (adapter == null) {
            adapter = new BondMarketMerchantAdapter(mContext, list, 1);
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // loadType 1 makes load replace the rows instead of appending them.
        load(loadType, 1);
    }

    /**
     * Posts one page request and updates the UI from the response. loadTpye 1 replaces list with
     * the page and 2 appends to it, while pageNum is the 1-based page to fetch. The request
     * carries the page size, page number, current longitude and latitude, the merchant id and a
     * fixed queryType of 2.
     */
    private void load(final int loadTpye, int pageNum) {
        // Both panels are hidden up front so that only the outcome of this request decides which
        // one shows.
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("merchantId", merchantId);
        params.put("queryType", 2);
        MyLog.e(ActionURL.BONDMARKET + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.BONDMARKET, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoadNull.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                // Undoes loadMore's increment so the next pull-up asks for the same page again.
                // The currentPage check skips the undo when a refresh has already moved
                // currentPage elsewhere.
                if (loadTpye == 2 && currentPage == pageNum) {
                    currentPage--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only 200 counts as a usable answer; any other success code goes to the failure
                // panel below.
                if (statusCode == 200) {
                    try {
                        viewLoading.setVisibility(View.GONE);
                        // The body is expected to hold a status of 0 for success, an errMsg to
                        // show otherwise, and a result object with count, the total number of
                        // rows, and list, the rows of this page.
                        JSONObject jo = new JSONObject(responseString);
                        int status = jo.optInt("status");
                        String errMsg = jo.optString("errMsg");
                        JSONObject lstResult;
                        if (status == 0) {
                            lstResult = jo.optJSONObject("result");
                            List<BondMarketMerchant> couponList = new ArrayList<>();
                            int totalCount = lstResult.optInt("count");
                            if (totalCount == 0) {
                                viewLoadNull.setVisibility(View.VISIBLE);
                            } else {
                                viewLoadNull.setVisibility(View.GONE);
                            }
                            // Pages round up. For example, count 25 with pageSize 10 gives 25 / 10
                            // = 2, plus 1 for the remainder, so 3 pages; count 0 gives 0 pages.
                            int totalPage = 0;
                            if (totalCount % pageSize == 0) {
                                totalPage = totalCount / pageSize;
                            } else {
                                totalPage = totalCount / pageSize + 1;
                            }
                            // A page number past the last page adds nothing. It shows the
                            // last-page toast unless there are no rows at all, in which case the
                            // empty panel is already showing.
                            if (pageNum <= totalPage) {
                                JSONArray lstCountAll = lstResult.optJSONArray("list");
                                for (int h = 0; h < lstCountAll.length(); h++) {
                                    couponList.add(JsonUtil.fromJson(lstCountAll.get(h).toString(), BondMarketMerchant.class));
                                }
                                // Clearing only after the rows are parsed keeps the old rows if
                                // parsing throws.
                                if (loadTpye == 1) {
                                    list.clear();
                                }
                                if (couponList == null || couponList.size() == 0) {
                                    viewLoadNull.setVisibility(View.VISIBLE);
                                } else {
                                    list.addAll(couponList);
                                    viewLoadNull.setVisibility(View.GONE);
                                }

                            } else if (totalCount != 0) {
                                showToast("这已经是最后一页了");
                            }
                            // Creates the adapter if none exists yet, and otherwise redraws with
                            // the updated list.
                            if (adapter == null) {
                                adapter = new BondMarketMerchantAdapter(mContext, list, 1);
                                actualListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A nonzero status shows the server's errMsg and the empty panel, not
                            // the failure panel.
                            showToast(errMsg);
                            viewLoadNull.setVisibility(View.VISIBLE);
                            viewLoadFail.setVisibility(View.GONE);
                        }
                        // Every branch ends the pull indicator; otherwise the header or footer
                        // would stay in its refreshing state.
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        MyLog.e(e);
                        viewLoading.setVisibility(View.GONE);
                        viewLoadFail.setVisibility(View.VISIBLE);
                        mPullRefreshListView.onRefreshComplete();
                    }
                } else {
                    showToast("网络请求失败");
                    viewLoading.setVisibility(View.GONE);
                    viewLoadFail.setVisibility(View.VISIBLE);
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Pull-down path: goes back to page 1 with loadType 1, so the fetched rows replace the list
     * without blanking it first.
     */
    private void refresh() {
        currentPage = 1;
        load(1, currentPage);
    }

    /**
     * Pull-up path: advances currentPage before requesting and relies on load's failure handler to
     * roll it back.
     */
    private void loadMore() {
        currentPage++;
        load(2, currentPage);
    }

    @Override
    @OnClick({R.id.again_load, R.id.refreshBtn})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.again_load:
                loadFirstPageData(1, 1);
                break;
            case R.id.refreshBtn:
                loadFirstPageData(1, 1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first show and on every return to the screen, so the list reloads
        // from page 1 each time, for example after coming back from the detail screen.
        loadFirstPageData(1, currentPage);
    }

}
