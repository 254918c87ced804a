/*
 * Shows the user's coupons in a pull-to-refresh list, filtered by one of three types that the
 * text1 to text3 tabs choose. Every request goes through load(), which posts playerId, pageSize,
 * pageNum and type and passes the reply to a new HuoDongHandler. Flag 1 replaces the shared list
 * and flag 2 appends to it; the adapter wraps that same list, so notifyDataSetChanged is enough to
 * show the change. currentPage and mType are shared state: a pull down resets to page 1, a pull up
 * moves one page on, and a tab switch changes mType so that late replies for the old type are
 * dropped. Tapping a row opens another screen or a cancel-transfer dialog, chosen by the coupon's
 * status.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.quavonex.zadobo.view.dialog.UnifiedDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * @describe: 我的卡券
 */
public class QuanActivityNew extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.text2)
    TextView text2;
    @Bind(R.id.text3)
    TextView text3;
    /**
     * Placeholder views for loading, failure and an empty result, switched on and off around each
     * request.
     */
    LinearLayout loadingLayout, loadFailLayout, loadNullLayout;
    ImageView iv_load;
    PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private QuanAdapterNew mAdapter;
    private User user;
    /**
     * Backing list shared with the adapter. It is only cleared and refilled in place and never
     * reassigned, so the adapter always sees the current items.
     */
    private List<Quan> list = new ArrayList<>();
    /**
     * Number of items per page. It is sent to the server and also used to turn the returned total
     * count into a page count.
     */
    private int pageSize = 10;
    /**
     * Page most recently requested. refresh sets it to 1, loadMore increments it before sending,
     * and a failed load-more rolls it back.
     */
    private int currentPage = 1;
    private AnimationDrawable animationDrawable;
    /**
     * Coupon type sent as the type parameter. The tabs set it to 1, 2 or 3, and handlers compare
     * their snapshot against it.
     */
    int mType = 1;
    /**
     * Index of the selected tab, from 0 to 2.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan);
        // ButterKnife fills text1 to text3 and wires their clicks. The other views are looked up
        // by hand in initViews.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 of the current type every time the activity comes to the front, so this
        // also makes the first load after onCreate.
        refresh();
    }

    /**
     * Clears the list and shows the loading view, then requests page 1 with flag 1. Only type is
     * used; the flag and pageNum arguments do not change what is sent.
     */
    private void loadFirstPageData(int flag, int pageNum, int type) {
        loadingLayout.setVisibility(View.VISIBLE);
        if (list != null)
            list.clear();
        // The adapter is created here or in the handler, whichever runs first. After that, only
        // notifyDataSetChanged is called.
        if (mAdapter == null) {
            mAdapter = new QuanAdapterNew(mContext, list, 0);
            actualListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mType = type;
        currentPage = 1;
        load(1, 1, mType);
    }

    /**
     * falg is not sent; it travels only to the handler, which reads 1 as replace and 2 as append.
     * The fail and empty views are hidden first so that a retry does not show the old state.
     */
    private void load(int falg, int pageNum, int type) {
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("type", type);
        MyLog.e(ActionURL.MYCOPONSLIST + "?" + params.toString());
        // The handler captures this request's flag and page, and mType as it is at this moment.
        HttpUtil.post(mContext, ActionURL.MYCOPONSLIST, params, new HuoDongHandler(falg, pageNum));
    }

    private void initViews() {
        // The user is read once here. load needs user.getPlayerId(), so initViews must run before
        // any load.
        user = MyApplication.getInstance().getUser_2();
        loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
        loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
        loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
        iv_load = (ImageView) findViewById(R.id.load_iv);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        // The drawable set from this resource is cast to AnimationDrawable, and start makes the
        // loading image animate.
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();
        // These two buttons are wired by hand because @OnClick covers only the tabs; both lead to
        // onClick.
        findViewById(R.id.refreshBtn).setOnClickListener(this);
        findViewById(R.id.again_load).setOnClickListener(this);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull down (header shown) reloads page 1. A pull up (footer shown) sets the
                // footer labels again and loads the next page.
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
        // actualListView is assigned only here, and loadFirstPageData and the item click handler
        // both depend on it.
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setSelector(this.getResources().getDrawable(R.drawable.choose_area_item_selector));
        // BOTH turns on pull down and pull up together.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count the list's header views, so the header count is subtracted
                // to index the data list. With one header, row position 3 is list item 2.
                position = position - actualListView.getHeaderViewsCount();
                Quan information = list.get(position);
                // The coupon's status picks the action. Status 1 opens the detail screen and
                // passes the whole Quan object.
                if (information.getStatus() == 1) {
                    startActivity(new Intent(mContext, QuanDetailNewActivity.class)
                            .putExtra("quan", information));
                } else if (information.getStatus() == 2) {
                    // Status 2 opens the comment screen (flag 1) while the coupon has no
                    // mCommentId, and the merchant page once it has one.
                    if (TextUtils.isEmpty(information.getmCommentId())) {
                        startActivity(new Intent(mContext, QuanReportCommentActivity.class)
                                .putExtra("merchantId", information.getMerchantId())
                                .putExtra("couponsId", information.getId())
                                .putExtra("flag", 1));
                    } else {
                        startActivity(new Intent(mContext, HuoDongDetailNewActivity.class)
                                .putExtra("merchantId", information.getMerchantId()));
                    }
                } else if (information.getStatus() == 3) {
                    //取消转让
                    cancelAssignment(information.getId());
                } else if (information.getStatus() == 4 || information.getStatus() == 5 || information.getStatus() == 6) {
                    startActivity(new Intent(mContext, HuoDongDetailNewActivity.class)
                            .putExtra("merchantId", information.getMerchantId()));
                }

            }

        });
    }


    /**
     * 取消转让
     */
    private void cancelAssignment(final int id) {
        // The request is posted only after the user confirms. The negative button has no listener,
        // so it just closes the dialog.
        new UnifiedDialog(mContext).setMsg("是否取消转让")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = new RequestParams();
                        params.put("couponsId", id);
                        params.put("playerId", user.getPlayerId());
                        MyLog.e(ActionURL.ASSIGNMENTDEL + "?" + params.toString());
                        HttpUtil.post(mContext, ActionURL.ASSIGNMENTDEL, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                showToast("获取失败");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                if (statusCode == 200) {
                                    try {
                                        JSONObject res = new JSONObject(responseString);
                                        int status = res.optInt("status");
                                        String errMsg = res.optString("errMsg");
                                        // Status 0 in the JSON body means success, and page 1 of
                                        // the current type is then fetched again with the list
                                        // cleared.
                                        if (status == 0) {
                                            showToast("取消成功");
                                            loadFirstPageData(1, currentPage, mType);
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

    /**
     * Unlike loadFirstPageData, this does not clear the list first. The flag-1 reply clears it
     * when it arrives, so the old rows stay visible until then.
     */
    private void refresh() {
        currentPage = 1;
        load(1, currentPage, mType);
    }


    /**
     * After pages 1 and 2 have loaded, currentPage is 2, so this sends pageNum 3 with flag 2 to
     * append.
     */
    private void loadMore() {
        currentPage++;
        load(2, currentPage, mType);
    }

    /**
     * Tab clicks arrive through the ButterKnife binding; refreshBtn and again_load arrive through
     * setOnClickListener(this) in initViews.
     */
    @OnClick({R.id.text1, R.id.text2, R.id.text3})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshBtn:
            case R.id.again_load:
                // Both retry buttons reload page 1 of the current type and show the loading view.
                loadFirstPageData(1, 1, mType);
                break;
            // Each tab maps its index to a type: text1 gives index 0 and type 1, text2 gives 1 and
            // 2, text3 gives 2 and 3.
            case R.id.text1:
                position = 0;
                selectPage(position, 1);
                break;
            case R.id.text2:
                position = 1;
                selectPage(position, 2);
                break;
            case R.id.text3:
                position = 2;
                selectPage(position, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Restyles all three tabs, so only the tab at position gets the highlight colour and the
     * selected underline image. Then it switches the type and reloads.
     */
    private void selectPage(int position, int type) {
        TextView[] views = {text1, text2, text3};
        for (int i = 0; i < views.length; i++) {
            int color = R.color.darkgray;
            int img = R.mipmap.tab123;
            if (i == position) {
                color = R.color.warehouse;
                img = R.mipmap.img_selected;
            }
            views[i].setTextColor(getResources().getColor(color));
            Drawable drawable = getResources().getDrawable(img);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first; without bounds the image would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            views[i].setCompoundDrawables(null, null, null, drawable);
        }
        // mType changes before the new request, so handlers still in flight for the old tab find a
        // mismatch and ignore their replies.
        mType = type;
        list.clear();
        loadFirstPageData(1, 1, mType);
    }


    private class HuoDongHandler extends TextHttpResponseHandler {
        private int falg;
        private int pageNum;
        /**
         * Snapshot of mType taken when the request is made. A reply whose snapshot no longer
         * equals mType belongs to a tab the user has left, and it is ignored.
         */
        private int type = mType;

        public HuoDongHandler(int falg, int pageNum) {
            this.falg = falg;
            this.pageNum = pageNum;

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            // 第二个参数为相应包头 content为服务器所反悔的数据 第四个参数为捕获的异常
            if (type != mType)
                return;
            // Rolls back a failed load-more so that the next pull up asks for the same page again.
            // If page 3 fails, currentPage goes back to 2, and the next pull sends 3 again.
            if (falg == 2 && pageNum == currentPage)
                currentPage--;
            showToast("请求失败");
            // Shows the failure view and stops the pull animation.
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            loadNullLayout.setVisibility(View.GONE);
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            if (type != mType)
                return;
            // The loading view is hidden only on a 200 reply. Other codes show just a toast.
            if (statusCode == 200) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    JSONObject res = new JSONObject(content);
                    int status = res.optInt("status");
                    String errMsg = res.optString("errMsg");
                    if (status == 0) {
                        JSONObject result = res.optJSONObject("result");
                        List<Quan> temp = new ArrayList<>();
                        int count = result.optInt("count");
                        int listPageCount = 0; // 总页数
                        // Rounds up: a count of 25 with pageSize 10 gives 2 remainder 5, so 3
                        // pages. A count of 20 gives exactly 2.
                        if (count % pageSize == 0) {
                            listPageCount = count / pageSize;
                        } else {
                            listPageCount = count / pageSize + 1;
                        }
                        // A page within range is parsed; each array entry is turned into a Quan by
                        // JsonUtil.
                        if (pageNum <= listPageCount) {
                            JSONArray array = result.optJSONArray("couponsList");
                            for (int i = 0; i < array.length(); i++) {
                                temp.add(JsonUtil.fromJson(array.get(i).toString(), Quan.class));
                            }
                            // For flag 1 the list is cleared only after every entry has parsed, so
                            // a parse error leaves the old rows in place.
                            if (falg == 1)
                                list.clear();
                            if (temp != null && temp.size() != 0) {
                                list.addAll(temp);
                            }
                        } else {
                            // Past the last page, flag 1 still clears the list; a count of 0 gives
                            // 0 pages, so page 1 ends up empty. The last-page toast appears only
                            // when the count is not zero.
                            if (falg == 1)
                                list.clear();
                            if (count != 0)
                                showToast("这已经是最后一页了");
                        }


                        // The empty view follows the final size of the list, whether items were
                        // replaced or appended.
                        if (list.size() != 0) {
                            loadNullLayout.setVisibility(View.GONE);
                        } else {
                            loadNullLayout.setVisibility(View.VISIBLE);
                        }

                        if (mAdapter == null) {
                            mAdapter = new QuanAdapterNew(mContext, list, 0);
                            actualListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero server status shows the server's message and the empty view.
                        showToast(errMsg);
                        loadNullLayout.setVisibility(View.VISIBLE);
                        loadFailLayout.setVisibility(View.GONE);
                    }
                    // Stops the pull-to-refresh animation after the list has been updated.
                    mPullRefreshListView.onRefreshComplete();
                } catch (Exception e) {
                    MyLog.e(e.getMessage());
                }
            } else {
                showToast("网络请求失败");
            }
        }
    }
}
