/*
 * Shows a paged, pull-to-refresh list of activity coupons fetched from the server, filtered by
 * category tab and the device's coordinates. onResume and the tabs reload page 1, pulling the
 * header reloads page 1, and pulling the footer advances currentPage. Every fetch goes through
 * load. It posts the page, page size, coordinates and filters, then replaces or appends to the
 * shared list, toggles the loading, empty and failure views, and ends the pull animation.
 * currentPage is rolled back when a load-more fails or asks past the last page. Tapping an item
 * opens a detail screen with that coupon.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.quavonex.zadobo.adapter.ActivityCouponsAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ActivityCoupons;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * 活动礼包
 */

public class ActivityCouponsActivity extends BaseActivity implements View.OnClickListener {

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
    @Bind(R.id.search)
    ImageView search;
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
    /**
     * Sent with every request and also used to turn the server's total count into a page count.
     */
    private int pageSize = 10;//每页显示数量
    /**
     * One-based page last requested. loadMore raises it before requesting, and load lowers it
     * again when an action-2 request fails or overshoots.
     */
    private int currentPage = 1;
    ActivityCouponsAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Index of the selected tab, 0 to 3, matching the order of the array built in selectPage.
     */
    private int position;
    /**
     * Category filter sent as "type". A value of 0 is sent as an empty string instead.
     */
    private int mType = 0;
    /**
     * Sent as "isType". Every path shown sets it to 1.
     */
    private int isType = 1;
    private ListView actualListView;
    private AnimationDrawable animationDrawable;
    Location location;
    /**
     * Holds the rows shown by the adapter. The code clears and appends to it in place and then
     * notifies the adapter, rather than replacing it.
     */
    List<ActivityCoupons> list = new ArrayList<ActivityCoupons>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_coupons);
        // Must run before initView, which immediately uses loadIv and mPullRefreshListView.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Started here, before any load reads getLongitude and getLatitude.
        location = MyApplication.getInstance().getLocation();
        location.start();
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        // The drawable is read back from the ImageView after setting it, so the animation that
        // starts is the one actually displayed.
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
                );
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With Mode.BOTH either edge can fire this callback. The header reloads page 1,
                // and the footer fetches the next page.
                if (mPullRefreshListView.isHeaderShown()) {
                    refresh();
                } else if (mPullRefreshListView.isFooterShown()) {
                    refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
                    refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
                    refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示
                    loadMore();
                }
            }
        });
        // The inner ListView, through which adapters are set and header views are counted.
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //mPullRefreshListView要-headview之后的position，才能和list数据匹配上
                int index = position - actualListView.getHeaderViewsCount();
                // For example, with one header view, a tap at position 3 reads list element 2, and
                // that coupon is passed as the "list" extra.
                ActivityCoupons list = ActivityCouponsActivity.this.list.get(index);
               startActivity(new Intent(mContext,ActivityCouponsDetailActivity.class).putExtra("list",list));
            }
        });
    }

    /**
     * 清空数据
     *
     * @param action
     * @param currentPage
     */
    private void loadFirstPageData(final int action, int currentPage) {
        // Shows the loading view and empties the list before fetching, so stale rows vanish at
        // once. It always asks for page 1.
        viewLoading.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        // The first resume creates the adapter. Later resumes only notify it, because the list was
        // already cleared in place.
        if (adapter == null) {
            adapter = new ActivityCouponsAdapter(mContext, list, 1);
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        load(action, 1, mType, isType);
    }


    /**
     * 请求数据
     *
     * @param action
     * @param pageNum
     */
    private void load(final int action, final int pageNum, int type, final int isType) {
        // Action 1 replaces the list and action 2 appends to it. Both views are hidden first, so
        // only the response decides which one shows. The isType parameter shadows the field.
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);/**
         * loading的进度条
         */
        dialog = ProgressDialog.show(mContext, "", "加载中...", true, true);
        // Coordinates are read at request time, from whatever location holds then.
        double lonNum = location.getLongitude();
        double latNum = location.getLatitude();
        //接口参数
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        //定位地址
        params.put("longitude", lonNum);
        params.put("latitude", latNum);
        // For example, the text1 tab passes type 0, which goes out as an empty "type".
        if (type == 0) {
            params.put("type", "");
        } else {
            params.put("type", type);
        }
        params.put("isType", isType);
        MyLog.e(ActionURL.ACTIVITYCOUPONS + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.ACTIVITYCOUPONS, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the progress dialog closes either
                // way.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
                // A failed load-more undoes loadMore's increment, so the next pull asks for the
                // same page again.
                if (action == 2) {
                    currentPage--;
                }
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoadNull.setVisibility(View.GONE);
                // Without this call the pull spinner would keep running after a failure.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        viewLoading.setVisibility(View.GONE);
                        JSONObject response = new JSONObject(responseString);
                        // optInt returns 0 when "status" is missing, so a reply without it takes
                        // the success branch.
                        int status = response.optInt("status");
                        String errMsg = response.optString("errMsg");
                        if (status == 0) {
                            JSONObject json = response.optJSONObject("result");
                            List<ActivityCoupons> data = new ArrayList<ActivityCoupons>();
                            // Total number of items across all pages, not just this page.
                            int count = json.optInt("count");
                            if (count == 0) {
                                viewLoadNull.setVisibility(View.VISIBLE);
                            } else {
                                viewLoadNull.setVisibility(View.GONE);
                            }
                            // Ceiling division. A count of 25 with pageSize 10 gives 25 / 10 + 1 =
                            // 3 pages, while a count of 20 gives exactly 2.
                            int countPage = count % pageSize == 0 ? count
                                    / pageSize : count / pageSize + 1;
                            // A count of 0 gives countPage 0, so even page 1 falls to the else
                            // branch, where the toast is skipped.
                            if (pageNum <= countPage) {
                                JSONArray ary = json.optJSONArray("list");
                                // If "list" is absent, ary is null and the loop throws, which the
                                // catch below turns into the failure view.
                                for (int i = 0; i < ary.length(); i++) {
                                    String jsonString = ary.get(i).toString();
                                    ActivityCoupons abnormal;
                                    abnormal = JsonUtil.fromJson(jsonString, ActivityCoupons.class);
                                    data.add(abnormal);
                                }
                                // The list is cleared only after parsing, so a parse error during
                                // a refresh leaves the old rows in place.
                                if (action == 1) {
                                    ActivityCouponsActivity.this.list.clear();
                                }
                                // An empty page shows the empty view even when count is above
                                // zero.
                                if (data != null && data.size() != 0) {
                                    ActivityCouponsActivity.this.list.addAll(data);
                                    viewLoadNull.setVisibility(View.GONE);
                                } else {
                                    viewLoadNull.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // For example, with a count of 25, a load-more asking for page 4
                                // shows the toast and sets currentPage back to 3.
                                if (count != 0) {
                                    showToast("这已经是最后一页了");
                                }
                                if (action == 2) {
                                    currentPage--;
                                }
                            }
                            // On page 1 (refresh, tab switch or resume) a new adapter is attached
                            // over the list. Later pages only notify the existing one.
                            if (adapter != null && currentPage != 1) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new ActivityCouponsAdapter(mContext, ActivityCouponsActivity.this.list, 1);
                                actualListView.setAdapter(adapter);
                            }
                        } else {
                            // A nonzero status shows the server's errMsg and treats the result as
                            // empty rather than as a failure.
                            showToast(errMsg);
                            viewLoadNull.setVisibility(View.VISIBLE);
                            viewLoadFail.setVisibility(View.GONE);
                        }
                        // Ends the pull-to-refresh animation for both the data and error-message
                        // branches. An exception thrown above skips it, and the catch ends it
                        // instead.
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        // Any JSON or parsing error lands here and shows the failure view.
                        MyLog.e(e);
                        viewLoadFail.setVisibility(View.VISIBLE);
                        mPullRefreshListView.onRefreshComplete();
                    }
                } else {
                    showToast("网络请求失败");
                    viewLoadFail.setVisibility(View.VISIBLE);
                }
            }

        });
    }


    /**
     * 刷新数据
     */
    private void refresh() {
        // Resets to page 1, and action 1 makes the response replace the list.
        currentPage = 1;
        load(1, currentPage, mType, isType);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Increments before requesting, and load rolls the value back if that page fails or does
        // not exist.
        currentPage++;
        load(2, currentPage, mType, isType);
    }

    @OnClick({R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.search, R.id.again_load, R.id.refreshBtn})
    @Override
    public void onClick(View v) {
        // Tab ids map to types out of order: text1 to 0, text2 to 3, text3 to 1 and text4 to 2.
        switch (v.getId()) {
            case R.id.text1:
                position = 0;
                selectPage(position, 0, 1);
                break;
            case R.id.text2:
                position = 1;
                selectPage(position, 3, 1);
                break;
            case R.id.text3:
                position = 2;
                selectPage(position, 1, 1);
                break;
            case R.id.text4:
                position = 3;
                selectPage(position, 2, 1);
                break;
            case R.id.refreshBtn:
                // Both retry buttons reload page 1 with the current filters.
                load(1, 1, mType, isType);
                break;
            case R.id.again_load:
                load(1, 1, mType, isType);
                break;
            case R.id.search:
                // Passes the current filters along so the search screen can query with the same
                // type and isType.
                startActivity(new Intent(mContext, BondMarketSearchActivity.class).putExtra("flagUrl", 1).putExtra("flag", 1).putExtra("type", mType).putExtra("isType", isType));
                break;
        }
    }

    private void selectPage(int index, int type, int isType) {

        // The array order matches the position indexes set in onClick.
        TextView[] textViews = new TextView[]{text1, text2, text3, text4};

        for (int i = 0; i < textViews.length; i++) {
            // The selected tab gets the warehouse color and the selected icon, and all others get
            // dark gray.
            int color = index == i ? R.color.warehouse : R.color.darkgray;
            int imgRes = index == i ? R.mipmap.icon_activity_selected : R.mipmap.tab123;
            textViews[i].setTextColor(getResources().getColor(color));
            Drawable drawable = getResources().getDrawable(imgRes);
            // setCompoundDrawables draws using the drawable's existing bounds, so they are set to
            // the drawable's minimum size first. The icon sits below the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViews[i].setCompoundDrawables(null, null, null, drawable);
        }
        // Filters and page are reset before the list is cleared and notified, so the old category
        // disappears before the new request returns.
        mType = type;
        this.isType = isType;
        currentPage = 1;
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        load(1, 1, mType, this.isType);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after the detail or search screen,
        // rebuilding page 1 with the current tab's filters.
        currentPage = 1;
        loadFirstPageData(1, currentPage);
    }
}
