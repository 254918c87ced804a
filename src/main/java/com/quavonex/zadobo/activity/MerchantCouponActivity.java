/*
 * Shows a merchant's coupons in a pull-to-refresh list split into two tabs, and returns the coupon
 * the user taps to the calling screen. onCreate binds the views and requests the first page; every
 * request goes through load, which posts the player, merchant, page and tab type and hands the
 * reply to a HuoDongHandler. The handler either replaces the shared list (refresh, tab switch,
 * retry) or appends to it (pull up), then redraws the adapter and decides which of the loading,
 * empty and failure layouts stays visible. mType and currentPage are the state that tabs, refresh
 * and paging all read and reset.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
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
import com.quavonex.zadobo.adapter.QuanAdapterNew;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Quan;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * Callers pass the merchant id under ID and read the chosen Quan back from the result extra
 * "coupons".
 */
public class MerchantCouponActivity extends BaseActivity {
    private User user;
    /**
     * The adapter is built on this instance and only notified afterwards, so the list is cleared
     * and refilled in place and never replaced.
     */
    private List<Quan> list = new ArrayList<>();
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
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout loadingLayout;
    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.text2)
    TextView text2;
    String merchantId;
    public static final String ID = "merchantId";
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView; // 拖动刷新列表
    private ListView actualListView; // 具体的listview
    private QuanAdapterNew mAdapter; // listview适配器
    /**
     * Sent with every request, and also used to turn the server's total count into a page count.
     */
    private int pageSize = 10; // 页大小
    private int currentPage = 1; // 当前页
    /**
     * Tab type sent as the type parameter, 1 for text1 and 2 for text2; position is the index of
     * the highlighted tab.
     */
    int mType = 1;
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_coupon);
        ButterKnife.bind(this);
        initViews();
        // Requests page 1 of tab type 1; the list and adapter are prepared first, so the handler
        // only has to notify.
        loadFirstPageData(1, currentPage, mType);
    }

    private void initViews() {
        // load reads the player id from this user without a null check, so a user must already be
        // stored in the application.
        user = MyApplication.getInstance().getUser_2();
        merchantId = getIntent().getStringExtra(ID);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 更新时间操作
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // A pull on the header reloads from page 1; a pull on the footer fetches
                        // the next page and appends it.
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
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setSelector(getResources().getDrawable(R.drawable.choose_area_item_selector));

        // 可滑动刷新
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
        mPullRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int itemPosition, long id) {
                        // The reported position counts the list's header views; with one header
                        // the first coupon arrives as 1 and maps to list index 0.
                        itemPosition = itemPosition - actualListView.getHeaderViewsCount();
                        Quan quan = list.get(itemPosition);
                        Intent intent = new Intent();
                        intent.putExtra("coupons", quan);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }


    /**
     * Only label is used: the list is emptied, the adapter is created once or redrawn, and page 1
     * of that type is loaded.
     */
    private void loadFirstPageData(int type, int currentPage, int label) {
        if (list != null) {
            list.clear();
        }

        if (mAdapter == null) {
            mAdapter = new QuanAdapterNew(mContext, list, 1);
            actualListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        mType = label;
        load(1, 1, mType);

    }


    /**
     * type becomes the handler's flag, 1 to replace the list and 2 to append; currentPage is the
     * page number sent. The failure and empty views are hidden and the loading view shown while
     * the request is pending.
     */
    private void load(int type, int currentPage, int millType) {
        // 载入开始
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("merchantId", merchantId);
        params.put("pageSize", pageSize);
        params.put("pageNum", currentPage);
        params.put("type", millType);
        MyLog.e(ActionURL.MERCHANTCOUPON+"?"+params.toString());
        HttpUtil.post(mContext, ActionURL.MERCHANTCOUPON, params,
                new HuoDongHandler(type, currentPage));
    }

    private void refresh() {
        currentPage = 1;
        load(1, currentPage, mType);
    }

    /**
     * currentPage moves forward before the request, so the first pull-up asks for page 2 with flag
     * 2.
     */
    private void loadMore() {
        currentPage += 1;
        load(2, currentPage, mType);
    }

    /**
     * Captures the flag, page and tab type when the request is made, so each reply is judged
     * against the state it was sent for.
     */
    private class HuoDongHandler extends TextHttpResponseHandler {
        private int flag;
        private int pageNum;
        private int millType;

        public HuoDongHandler(int flag, int pageNum) {
            super();
            this.flag = flag;
            this.pageNum = pageNum;
            this.millType = mType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            // A reply for a tab the user has since left is dropped whole, so it cannot overwrite
            // the list now showing the other tab.
            if (millType != mType) {
                return;
            }
            if (statusCode == HttpStatus.SC_OK) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");

                    // status 0 is success; any other value shows errMsg as a toast and the empty
                    // view.
                    if (status == 0) {
                        // If result or its coupon array is missing, the null dereference below is
                        // caught and shown as the failure view.
                        JSONObject result = jsonObject.optJSONObject("result");
                        List<Quan> assignmentStyle = new ArrayList<>();
                        int count = result.optInt("count");
                        // Ceiling division of the total: count 23 with pageSize 10 gives 2 plus 1
                        // for the remainder, so 3 pages, while count 20 gives exactly 2; count 0
                        // gives 0 pages, so even page 1 takes the else branch.
                        int zpage = (count % pageSize == 0) ? (count / pageSize) : (count / pageSize + 1);
                        if (pageNum <= zpage) {
                            JSONArray jsonArray = result.optJSONArray("assignmentMessList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Quan quan = JsonUtil.fromJson(jsonArray.get(i).toString(), Quan.class);
                                assignmentStyle.add(quan);
                            }
                            // 刷新list.clear() 加载list.addAll()
                            if (flag == 1) {
                                list.clear();
                            }
                            if (assignmentStyle != null && assignmentStyle.size() != 0) {
                                list.addAll(assignmentStyle);
                            }
                        } else {
                            // Nothing is parsed past the last page; with count 0 the list ends up
                            // empty with no toast, while page 4 of 23 coupons shows the last-page
                            // toast.
                            if (flag == 1) {
                                list.clear();
                            }
                            if (count != 0) {
                                showToast("这已经是最后一页了");
                            }
                        }

                        // The empty view follows the list size after the merge, so an appended
                        // empty page keeps the rows already shown.
                        if (list.size() != 0) {
                            loadNullLayout.setVisibility(View.GONE);
                        } else {
                            loadNullLayout.setVisibility(View.VISIBLE);
                        }
                        if (mAdapter == null) {
                            mAdapter = new QuanAdapterNew(mContext, list, 1);
                            actualListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        showToast(errMsg);
                        loadNullLayout.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                    }

                    // Ends the pull animation for every parsed reply; the catch block and
                    // onFailure do the same.
                    mPullRefreshListView.onRefreshComplete();
                } catch (Exception e) {
                    MyLog.e(e);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    loadNullLayout.setVisibility(View.GONE);
                    mPullRefreshListView.onRefreshComplete();
                }
            } else {
                // A non-200 response only shows a toast; the loading view and pull animation are
                // left as they are.
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // Network and HTTP errors show the failure view, whose refreshBtn reloads page 1 of
            // the current tab.
            showToast("请求失败");
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            loadNullLayout.setVisibility(View.GONE);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * The two tabs change the type through selectPage; the two retry buttons reset paging and
     * reload page 1 of the current type with flag 1, so the list is replaced.
     */
    @OnClick({R.id.text1, R.id.text2, R.id.again_load, R.id.refreshBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text1:
                position = 0;
                mType = 1;
                selectPage(position, mType);
                break;
            case R.id.text2:
                position = 1;
                mType = 2;
                selectPage(position, mType);
                break;
            case R.id.again_load:
                currentPage = 1;
                load(1, 1, mType);
                break;
            case R.id.refreshBtn:
                currentPage = 1;
                load(1, 1, mType);
                break;

            default:
                break;
        }
    }

    /**
     * The parameter shadows the field, hence this.mType below; mAdapter is already set here, since
     * onCreate creates it before any click can arrive.
     */
    private void selectPage(int position, int mType) {
        TextView[] num = {text1, text2};
        for (int i = 0; i < num.length; i++) {
            int colorId = R.color.darkgray;
            int imgRes = R.mipmap.tab123;
            if (i == position) {
                colorId = R.color.warehouse;
                imgRes = R.mipmap.icon_selected_message_red;
            }
            num[i].setTextColor(getResources().getColor(colorId));
            Drawable drawable = getResources().getDrawable(imgRes);
            // setCompoundDrawablesRelative draws the drawable at its bounds, so without these
            // bounds the tab underline would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            num[i].setCompoundDrawablesRelative(null, null, null, drawable);
        }
        this.mType = mType;
        currentPage = 1;
        // Clearing before the request keeps the previous tab's coupons off screen while the new
        // page loads.
        list.clear();
        mAdapter.notifyDataSetChanged();
        load(1, 1, this.mType);
    }

}
