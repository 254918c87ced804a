/*
 * Shows a paged list of the current user's orders. initView binds the state layouts, starts the
 * loading animation and registers the list listener. onResume calls loadFirstPageData every time
 * the screen comes to the front, which empties the adapter, sets page 1 and calls loadData.
 * loadData sends playerId, pageNum and pageSize, and ZiGouOrderHandler parses the reply, sets the
 * page count, adds the items and switches between the loading, failure and empty layouts. mLoading
 * is set true when a request starts and false when the handler finishes, which gates onLoadMore.
 */
package com.quavonex.zadobo.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.ZiGouOrderAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.model.ZiGou;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiGouOrderActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    /**
     * Read once in initView. loadData calls user.getPlayerId(), so this screen needs getUser_2 to
     * have returned a user by then.
     */
    private User user;

    private LinearLayout loadFailLayout;
    private LinearLayout loadNullLayout;
    private LinearLayout loadLayout;

    private XListView xlistview;
    private ZiGouOrderAdapter mAdapter;

    private ImageView loadView;
    private AnimationDrawable animationDrawable;

    /**
     * Sent with every request and also used to turn the server's total count into a page count.
     */
    private int pageSize = 10;
    /**
     * Starts true, so onLoadMore does nothing until the first response has been handled.
     */
    public boolean mLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_gou_order);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show after onCreate and again on every return to this screen, so the
        // list always restarts from page 1.
        loadFirstPageData();
    }

    public void initView() {
        this.findViewById(R.id.refreshBtn).setOnClickListener(this);
        user = MyApplication.getInstance().getUser_2();

        loadLayout = (LinearLayout) this.findViewById(R.id.view_loading);
        loadFailLayout = (LinearLayout) this.findViewById(R.id.view_load_fail);
        loadNullLayout = (LinearLayout) this.findViewById(R.id.view_load_null);

        loadView = (ImageView) this.findViewById(R.id.load_iv);
        loadView.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) loadView.getDrawable();
        animationDrawable.start();

        xlistview = (XListView) findViewById(R.id.xListView1);
        xlistview.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshBtn:
                loadFirstPageData();
                break;
        }
    }

    public void loadFirstPageData() {
        loadLayout.setVisibility(View.VISIBLE);
        xlistview.reset();
        // Existing items are removed before the reload. The adapter is created once and then
        // reused.
        if (mAdapter != null) {
            mAdapter.clear();
        }

        if (mAdapter == null) {
            mAdapter = new ZiGouOrderAdapter(mContext);
            xlistview.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Page 1 reaches loadData through getCurrentPage, the same path that onRefresh and
        // onLoadMore use.
        xlistview.setCurrentPage(1);
        loadData(xlistview.getCurrentPage());
    }

    public void loadData(int paramInt) {
        mLoading = true;
        // Clears any earlier failure or empty state before the request. The loading layout is
        // shown only by loadFirstPageData.
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("pageNum", paramInt);
        params.put("pageSize", pageSize);
        HttpUtil.get(mContext, ActionURL.MY_ORDER_LIST_ZHI, params, new ZiGouOrderHandler());
    }

    @Override
    public void onRefresh() {
        loadData(xlistview.getCurrentPage());
    }

    @Override
    public void onLoadMore() {
        // Skips the request while another is in flight. onRefresh has no such check.
        if (!mLoading)
            loadData(xlistview.getCurrentPage());
    }

    private class ZiGouOrderHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            updateFailureState(true);
            // Cleared after updateFailureState so that later load-more calls can proceed.
            mLoading = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (statusCode == HttpStatus.SC_OK) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    switch (jsonObject.optInt("status")) {
                        case 0:
                            loadFailLayout.setVisibility(View.GONE);
                            loadLayout.setVisibility(View.GONE);
                            JSONObject result = jsonObject.optJSONObject("result");
                            int totalCount = result.optInt("count");
                            // Rounds the page count up. With pageSize 10, a count of 25 gives 2 +
                            // 1 = 3, a count of 20 gives 2, and a count of 0 gives 0.
                            int pageCount = totalCount % pageSize == 0 ? totalCount / pageSize : (totalCount / pageSize + 1);
                            xlistview.setPageCount(pageCount);

                            // getJSONArray throws when "orderSelfBuyingList" is missing or not an
                            // array. The catch below then shows the failure state.
                            JSONArray jsonArray = result.getJSONArray("orderSelfBuyingList");
                            ZiGou model;
                            List<ZiGou> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                model = JsonUtil.fromJson(jsonArray.getString(i), ZiGou.class);
                                list.add(model);
                            }

                            // A refresh replaces the current items instead of appending the new
                            // page to them.
                            if (xlistview.isRefreshing()) {
                                mAdapter.clear();
                            }

                            if (list != null && list.size() != 0) {
                                mAdapter.addAll(list);
                            }
                            // The empty layout depends on the adapter's total after the merge, not
                            // on this page alone.
                            loadNullLayout.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                            if (mAdapter == null) {
                                mAdapter = new ZiGouOrderAdapter(mContext);
                                xlistview.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            xlistview.update(true);
                            break;

                        // Status -1 shows a system-error toast and then the no-data state. Any
                        // other non-zero status shows the no-data state without a toast.
                        case -1:
                            Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_LONG).show();
                            updateFailureState(false);
                            break;

                        default:
                            updateFailureState(false);
                            break;
                    }
                    // Reached for every status, so the flag is cleared whatever the server
                    // returned.
                    mLoading = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    updateFailureState(true);
                    mLoading = false;
                }
            }
        }

        /**
         * When the adapter is empty, true shows the failure layout and false shows the empty
         * layout. When it already holds items, both layouts are hidden so the loaded rows stay
         * visible. The loading layout is always hidden.
         */
        private void updateFailureState(boolean failureState) {
            loadLayout.setVisibility(View.GONE);
            if (mAdapter.isEmpty()) {
                if (failureState) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                    loadNullLayout.setVisibility(View.GONE);
                } else {
                    loadFailLayout.setVisibility(View.GONE);
                    loadNullLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadFailLayout.setVisibility(View.GONE);
                loadNullLayout.setVisibility(View.GONE);
            }
            xlistview.update(false);
        }
    }
}
