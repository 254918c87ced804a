/*
 * Shows a paged, pull-to-refresh list of one merchant's coupons under two tabs, lets the user pick
 * up to a limit of them, and hands the picked ids and running total back to the caller. onCreate
 * reads the caller's extras, wires the list and loads page 1 of tab type 1. Each request goes
 * through load, and HuoDongHandler fills or extends the shared list that the adapter renders.
 * Selected ids live in couponIdList, which the adapter and the click handler both read, and each
 * loaded coupon's flag is set from it so choices survive paging, refresh and tab switches.
 */
package com.quavonex.zadobo.activity;

import android.app.Activity;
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
import com.quavonex.zadobo.adapter.ReceiptCouponAdapter;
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
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class ReceiptCouponActivity extends BaseActivity {

    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.text2)
    TextView text2;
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
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout loadingLayout;
    @Bind(R.id.btn_sure)
    TextView btnSure;
    private ListView actualListView;
    private ReceiptCouponAdapter mAdapter;
    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<Quan> list = new ArrayList<>();
    /**
     * Sent with each request and used to compute the page count from the server's total.
     */
    private int pageSize = 10;
    /**
     * Last page requested; reset to 1 by refresh and by tab changes.
     */
    private int currentPage = 1;
    private User user;
    public static final String MCID = "mcId";
    public static final String ID = "merchantId";
    public static final String NUMBER = "number";
    public static final String TOTALPRICE = "totalprice";
    public static final String COUPONIDLIST = "couponId";
    /**
     * Coupon type sent as the request's type parameter: 1 for the first tab, 2 for the second.
     */
    int mType = 1;
    int position = 0;
    String mcId;
    String merchantId;
    /**
     * Selection cap from the NUMBER extra; it is 0 when the extra is absent, and then the limit
     * branch refuses every new pick.
     */
    int maxNum;
    ArrayList<String> couponIdList;
    /**
     * Running sum of the selected coupons' cost prices, seeded from the TOTALPRICE extra so picks
     * made earlier stay counted.
     */
    private float total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_coupon);
        ButterKnife.bind(this);
        initViews();
        loadFirstPageData(1, currentPage, mType);
    }

    private void initViews() {
        user = MyApplication.getInstance().getUser_2();
        merchantId = getIntent().getStringExtra(ID);
        mcId=getIntent().getStringExtra(MCID);
        maxNum = getIntent().getIntExtra(NUMBER, 0);
        total=getIntent().getFloatExtra(TOTALPRICE, 0);
        // The adapter, the click handler and the response handler call methods on this list
        // directly, so the launching intent has to carry it; ids are held as strings and compared
        // as "" + getCouponsId().
        couponIdList=getIntent().getStringArrayListExtra(COUPONIDLIST);
        //请求需要的		pageSize pageNum merchantId  playerId mcId type
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from the top reloads page 1 and replaces the list; a pull from the bottom
                // requests the next page and appends it.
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
        actualListView.setSelector(getResources().getDrawable(
                R.drawable.choose_area_item_selector));
        // BOTH allows pulling from either end, which is what gives onRefresh its header and footer
        // cases.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉加载更多...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "松开加载...");

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view,
                                                                                int position_, long id) {
                                                            // The ListView counts its header views in the
                                                            // position, so subtracting them gives the index into
                                                            // list; with one header, a tap at position 3 picks
                                                            // list.get(2).
                                                            int pos = position_ - actualListView.getHeaderViewsCount();
                                                            Quan quan = list.get(pos);
                                                            ReceiptCouponAdapter.ViewHolder holder = (ReceiptCouponAdapter.ViewHolder)view.getTag();
                                                            // The decision uses the checkbox as drawn in the
                                                            // row, which mirrors the coupon's flag after the
                                                            // last adapter refresh. A checked row is deselected:
                                                            // its id leaves couponIdList and its cost price is
                                                            // subtracted from total.
                                                            if (holder.toggleBtn.isChecked()) {// 反选
                                                                quan.setFlag(false);
                                                                couponIdList.remove("" + quan.getCouponsId());
                                                                // getCostPrice has to hold numeric text, since
                                                                // Float.parseFloat throws on anything else.
                                                                total = (total - Float.parseFloat(quan.getCostPrice()));
                                                            } else if (couponIdList
                                                                    .size() >= maxNum) {
                                                                quan.setFlag(false);
                                                                if (holder.toggleBtn.isChecked()) {// 反选
                                                                    quan.setFlag(false);
                                                                    couponIdList.remove("" + quan.getCouponsId());
                                                                    total = (total - Float.parseFloat(quan.getCostPrice()));
                                                                } else {// 已经达到最大值
                                                                    showToast("最多可选择" + maxNum + "张");
                                                                }
                                                            } else {
                                                                if (holder.toggleBtn.isChecked()) {// 反选
                                                                    quan.setFlag(false);
                                                                    couponIdList.remove("" + quan.getCouponsId());
                                                                    total = (total - Float.parseFloat(quan.getCostPrice()));
                                                                } else {// 选中
                                                                    // There is room, so the coupon is flagged, its id
                                                                    // added and its price added to total; total 10.0
                                                                    // plus a 5.5 coupon gives 15.5.
                                                                    quan.setFlag(true);
                                                                    couponIdList.add("" + quan.getCouponsId());
                                                                    total = (total+Float.parseFloat(quan.getCostPrice()));
                                                                }
                                                            }
                                                            // Redraws the rows so each checkbox follows the
                                                            // updated flag.
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
        );
    }

    /**
     * Empties the list, creates the adapter on first use with list and couponIdList shared into
     * it, then requests page 1 of the given type as a replacing load.
     */
    private void loadFirstPageData(final int flag, int pageNum, int mType) {
        if (list != null) {
            list.clear();
        }
        // The adapter is built only once; later calls just redraw the emptied list.
        if (mAdapter == null) {
            mAdapter = new ReceiptCouponAdapter(mContext, list, couponIdList);
            actualListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        this.mType = mType;
        load(1, 1, this.mType);
    }

    /**
     * Hides the fail and empty views and shows the loading view before posting. flag (1 replaces,
     * 2 appends) and pageNum travel with the handler so the reply knows how to merge and which
     * page to roll back on failure.
     */
    private void load(int flag, int pageNum, int type) {
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        // The mcId extra is sent under the server's arrivedNumber key.
        params.put("arrivedNumber", mcId);
        params.put("merchantId", merchantId);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("type", type);
        MyLog.e(ActionURL.MERCHANTCOUPON + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.MERCHANTCOUPON, params, new HuoDongHandler(flag, pageNum));
    }

    /**
     * Starts over from page 1; the reply replaces the list contents.
     */
    private void refresh() {
        currentPage = 1;
        load(1, currentPage, mType);
    }

    /**
     * Pre-increments so currentPage already names the requested page; onFailure steps it back if
     * that page fails.
     */
    private void loadMore() {
        load(2, ++currentPage, mType);
    }

    /**
     * Handles the reply to one request. It captures mType when it is constructed, which is how a
     * reply for a tab the user has since left is recognised.
     */
    private class HuoDongHandler extends TextHttpResponseHandler {
        private int flag;
        private int pageNum;
        private int type = mType;

        public HuoDongHandler(int flag, int pageNum) {
            this.flag = flag;
            this.pageNum = pageNum;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // Drops the reply when the tab changed after the request was sent, so a page of one
            // type never mixes into the other tab's list.
            if (type != mType) {
                return;
            }
            if (statusCode == 200) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    JSONObject jo = new JSONObject(response);
                    int status = jo.optInt("status");
                    String description = jo.optString("errMsg");
                    if (status == 0) {
                        JSONObject result = jo.optJSONObject("result");
                        List<Quan> _list = new ArrayList<Quan>();
                        // 获取总条数

                        int totalSize = result.optInt("count");
                        // Ceiling division: count 25 with pageSize 10 gives 25 % 10 = 5, so 25 /
                        // 10 + 1 = 3 pages, while count 30 gives exactly 3.
                        int totalPage = totalSize % pageSize == 0 ? totalSize
                                / pageSize : totalSize / pageSize + 1;
                        // Only pages within range are parsed; asking for page 4 of 3 leaves the
                        // list unchanged and, when the server reports any coupons, shows the
                        // last-page message.
                        if (pageNum <= totalPage) {
                            JSONArray orderList = result
                                    .optJSONArray("assignmentMessList");
                            for (int i = 0; i < orderList.length(); i++) {
                                Quan quan = JsonUtil.fromJson(orderList.get(i)
                                        .toString(), Quan.class);
                                // Marks coupons already chosen, including ones chosen on other
                                // pages or tabs or passed in by the caller, so their checkboxes
                                // show checked.
                                if (couponIdList.contains(""+quan.getCouponsId())) {
                                    quan.setFlag(true);
                                } else {
                                    quan.setFlag(false);
                                }
                                _list.add(quan);
                            }
                            // A replacing load (flag 1) clears only after the page has parsed, so
                            // the old rows stay visible until the new ones are ready.
                            if (flag == 1) {
                                list.clear();
                            }
                            if (_list == null || _list.size() == 0) {

                            } else
                                list.addAll(_list);
                        } else if (totalSize != 0) {
                            showToast("这已经是最后一页了");
                        }
                        // The empty view depends on the whole list, not on this page, so an empty
                        // later page keeps earlier rows showing.
                        if (list.size() != 0) {
                            loadNullLayout.setVisibility(View.GONE);
                        } else {
                            loadNullLayout.setVisibility(View.VISIBLE);
                        }
                        if (mAdapter == null) {
                            mAdapter = new ReceiptCouponAdapter(mContext, list, couponIdList);
                            actualListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero status shows the server's errMsg and the empty view.
                        showToast(description);
                        loadNullLayout.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                    }
                    // Ends the pull gesture's spinner for both status branches.
                    mPullRefreshListView.onRefreshComplete();
                } catch (Exception e) {
                    MyLog.e(e);
                }
            } else {
                // A non-200 code reaching the success callback shows a generic network error
                // toast.
                showToast("网络请求失败");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response,
                              Throwable throwable) {
            showToast("请求失败");
            // Rolls currentPage back after a failed next-page load so the next pull retries that
            // page; the equality check skips the rollback when another request has moved
            // currentPage since. If page 3 fails while currentPage is 3, it returns to 2.
            if (flag == 2 && currentPage == pageNum) {
                currentPage--;
            }
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            loadNullLayout.setVisibility(View.GONE);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @OnClick({R.id.text1, R.id.text2, R.id.again_load, R.id.refreshBtn,R.id.btn_sure})
    public void onClick(View view) {
        // The tabs switch type and reload, the two retry buttons reload page 1, and btn_sure
        // returns the selection.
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
                refresh();
                break;

            case R.id.refreshBtn:
                refresh();
                break;
            case R.id.btn_sure:
                // Returns the ids and total under the same keys the activity reads on start, so
                // the caller can pass them straight back in on the next launch.
                Intent intent=new Intent();
                intent.putStringArrayListExtra(COUPONIDLIST,couponIdList);
                intent.putExtra(TOTALPRICE,total);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * Highlights the tab at position with its color and underline icon and greys the other, then
     * empties the list, resets paging and loads page 1 of the new type. It calls mAdapter
     * directly, so the adapter has to exist already; onCreate creates it before any tab can be
     * tapped.
     */
    private void selectPage(int position, int mType) {
        TextView[] views = {text1, text2};
        for (int i = 0; i < views.length; i++) {
            int color = i == position ? R.color.warehouse
                    : R.color.darkgray;
            int img = i == position ? R.mipmap.icon_selected_message_red
                    : R.mipmap.tab123;
            views[i].setTextColor(getResources().getColor(color));
            Drawable drawable = getResources().getDrawable(img);
            // setCompoundDrawablesRelative draws with the drawable's current bounds, so they are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            views[i].setCompoundDrawablesRelative(null, null, null, drawable);
        }
        // Updating mType before loading makes handlers still waiting on the old type ignore their
        // replies.
        this.mType = mType;
        list.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        load(1, 1, this.mType);
    }
}
