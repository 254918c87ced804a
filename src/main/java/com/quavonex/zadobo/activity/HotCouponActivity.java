/*
 * Shows a searchable grid of hot coupons, split into category tabs and loaded page by page from
 * the server. onCreate binds the views and requests the categories, and their reply builds the
 * tabs. Selecting a tab sets categoryId and calls loadFirstData, which also runs on every resume,
 * on the retry and refresh buttons, and on the search action. loadFirstData resets the list and
 * page and calls loadData, which posts page, page size, search text and category, then merges the
 * reply into the list behind the adapter. Pull-down reloads page one, pull-up requests the next
 * page, and a flag passed to loadData tells these apart.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.HotCouponAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.HotCoupon;
import com.quavonex.zadobo.util.DensityUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.expandTabView.Type;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshGridView;

public class HotCouponActivity extends BaseActivity {
    @Bind(R.id.search_edt)
    EditText searchEdt;
    @Bind(R.id.search_txt)
    TextView searchTxt;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.pull_refresh_grid)
    PullToRefreshGridView pullRefreshGrid;
    @Bind(R.id.again_load)
    Button againLoad;
    @Bind(R.id.view_load_null)
    LinearLayout viewLoadNull;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout viewLoadFail;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout viewLoading;
    /**
     * Frame animation shown inside the loading view, started once in initView.
     */
    private AnimationDrawable animationDrawable;
    HotCouponAdapter mAdapter;
    GridView gridView;
    /**
     * Rows backing the grid: loadFirstData clears it, page-one replies replace its content and
     * later pages append to it.
     */
    List<HotCoupon.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * Categories in tab order: the top-level category from the reply first, then its children.
     */
    List<Type> listType = new ArrayList<>();
    /**
     * Last page requested, counted from 1; loadMore advances it before sending and a failed
     * pull-up request steps it back.
     */
    int currentPage = 1;
    int pageSize = 10;
    /**
     * Category id of the selected tab; while it is 0, which it is until a tab is selected, no
     * categoryId parameter is sent.
     */
    int categoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_coupon);
        // Binding must come before initView, which uses the bound fields straight away.
        ButterKnife.bind(this);
        initView();
        loadCategory();
    }

    private void initView() {
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
        // BOTH enables the pull-down and pull-up gestures, which map to the two callbacks below.
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage = 1;
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMore();
            }
        });

        // Only the end (pull-up) loading layout gets these labels; the start layout keeps the
        // library's default text.
        pullRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        pullRefreshGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
        pullRefreshGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        gridView = pullRefreshGrid.getRefreshableView();
        pullRefreshGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, so the grid's rows must stay in the same order
                // as list.
                HotCoupon.ResultBean.ListBean item = list.get(position);
                startActivity(new Intent(mContext, HotCouponDetailActivity.class)
                        .putExtra("mchId", "" + item.getMchid()));
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the Integer stored in setTab, and this cast depends on every tab
                // carrying one.
                categoryId = (Integer) tab.getTag();
                // Switching tabs starts over at page one with an empty grid.
                loadFirstData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    private void loadCategory() {
        HttpUtil.get(mContext, ActionURL.GET_CATEGORY, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A success callback with any other status code is ignored, so no tabs are built.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            // The result object is itself the top category, and its children array
                            // holds the sub-categories.
                            JSONObject result = jsonObject.optJSONObject("result");
                            JSONArray children = result.optJSONArray("children");
                            // Cleared so a repeated reply does not duplicate entries in listType;
                            // tabs already in tabLayout are not removed.
                            listType.clear();
                            Type topType = new Type();
                            topType.setId(result.optInt("id"));
                            topType.setText(result.optString("text"));
                            topType.setFloor(result.optInt("floor"));
                            listType.add(topType);

                            // Tabs are built only when there is at least one child; with none,
                            // even the top category gets no tab.
                            if (children.length() > 0) {
                                for (int i = 0; i < children.length(); i++) {
                                    String jsonCategory = children.get(i).toString();
                                    // Each child is parsed into a Type by JsonUtil, while the top
                                    // category above is copied field by field.
                                    Type type = JsonUtil.fromJson(jsonCategory, Type.class);
                                    listType.add(type);
                                }
                                setTab(listType);
                            } else {
                                showToast("没有分类信息");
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

    /**
     * 设置选项卡
     */
    private void setTab(List<Type> listText) {
        for (int i = 0; i < listText.size(); i++) {
            // The tag carries the category id as an Integer, which onTabSelected casts back.
            tabLayout.addTab(tabLayout.newTab().setText(listText.get(i).getText()).setTag(Integer.valueOf(listText.get(i).getId())));
        }

        // Shrink each tab to its text width via the internal mTextView field, with 10dp margins
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first child of TabLayout holds the tab views, and posting delays this
                    // code until they have been laid out, so their widths are normally known.
                    LinearLayout llTab = (LinearLayout) tabLayout.getChildAt(0);
                    int left = DensityUtil.dip2px(tabLayout.getContext(), 10);
                    int right = DensityUtil.dip2px(tabLayout.getContext(), 10);
                    for (int i = 0; i < llTab.getChildCount(); i++) {
                        View child = llTab.getChildAt(i);
                        // Reads each tab view's private mTextView by reflection; if that field is
                        // missing, the exception ends the loop and the remaining tabs keep their
                        // default size.
                        Field textViewField = child.getClass().getDeclaredField("mTextView");
                        textViewField.setAccessible(true);
                        TextView mTextView = (TextView) textViewField.get(child);
                        // Padding is removed so that the tab's width is exactly the text width set
                        // below.
                        child.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // measure(0, 0) passes unspecified specs, so the measured width is the
                            // text's natural width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // For example, text 120px wide gives a tab 120px wide, with dip2px(10) of
                        // margin on each side.
                        params.width = width;
                        params.leftMargin = left;
                        params.rightMargin = right;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadFirstData() {
        // The loading view is hidden again only by loadData's reply handlers.
        viewLoading.setVisibility(View.VISIBLE);
        if (list != null) list.clear();
        if (mAdapter == null) {
            // The adapter is created once with this activity's list; later changes to list are
            // shown through notifyDataSetChanged.
            mAdapter = new HotCouponAdapter(list, mContext);
            gridView.setAdapter(mAdapter);
        } else {
            // Notifying right after clearing empties the grid before the new request returns.
            mAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        // flag 1 marks a first-page load whose reply replaces the list.
        loadData(1, currentPage);
    }

    /**
     * 加载数据
     */
    private void loadData(final int flag, final int currentPage) {
        // Both status views are hidden before each request, and the reply decides which one
        // reappears.
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        // pageNum is this method's argument, which shadows the currentPage field.
        params.put("pageNum", currentPage);
        String name = searchEdt.getText().toString().trim();
        params.put("name", name);
        if (categoryId != 0) params.put("categoryId", categoryId);
        // Captured so each reply can be matched to the category that was selected when it was
        // sent.
        final int requestCategoryId = categoryId;
        MyLog.e(ActionURL.HOT_COUPON + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.HOT_COUPON, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A reply for a category that is no longer selected is dropped whole, with no view
                // or page change; replies for an older page or search text in the same category
                // are not filtered.
                if (requestCategoryId != categoryId) return;
                // On a failed pull-up the field is moved back one page: after loadMore it is 3, a
                // failure sets it to 2, and the next pull-up asks for page 3 again.
                if (flag == 2) HotCouponActivity.this.currentPage = currentPage - 1;
                showToast("请求失败");
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoadNull.setVisibility(View.GONE);
                pullRefreshGrid.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (requestCategoryId != categoryId) return;
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        viewLoading.setVisibility(View.GONE);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            if (!jsonObject.isNull("result")) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                int count = result.optInt("count");//总条数
                                if (count == 0) {
                                    viewLoadNull.setVisibility(View.VISIBLE);
                                } else {
                                    viewLoadNull.setVisibility(View.GONE);
                                    // The page count rounds up: count 25 with pageSize 10 gives
                                    // mod 5 and total 3, while count 20 gives total 2.
                                    int mod = count % pageSize;
                                    int total = 0;
                                    if (mod == 0) {
                                        total = count / pageSize;
                                    } else {
                                        total = (count / pageSize) + 1;
                                    }
                                    List<HotCoupon.ResultBean.ListBean> moreData = new ArrayList<>();
                                    // A page beyond total adds nothing and only shows a last-page
                                    // toast; the list keeps its rows.
                                    if (currentPage <= total) {
                                        JSONArray jsonArray = result.optJSONArray("list");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            String json = jsonArray.get(i).toString().trim();
                                            HotCoupon.ResultBean.ListBean item = JsonUtil.fromJson(json, HotCoupon.ResultBean.ListBean.class);
                                            moreData.add(item);
                                        }
                                        // Clearing here, after parsing, keeps the old rows until a
                                        // page-one reply is ready; a pull-up (flag 2) appends
                                        // instead.
                                        if (flag == 1) list.clear();
                                        if (moreData != null && moreData.size() != 0) {
                                            list.addAll(moreData);
                                        }
                                    } else {
                                        showToast("这已经是最后一页了");
                                    }
                                }
                                // Whether the empty view shows is finally decided by list size, so
                                // rows from earlier pages keep it hidden even when this reply
                                // brought none.
                                if (list.size() != 0) {
                                    viewLoadNull.setVisibility(View.GONE);
                                    if (mAdapter == null) {
                                        mAdapter = new HotCouponAdapter(list, mContext);
                                        gridView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    viewLoadNull.setVisibility(View.VISIBLE);
                                }
                            } else {
                                viewLoadNull.setVisibility(View.VISIBLE);
                                viewLoadFail.setVisibility(View.GONE);
                            }
                        } else {
                            showToast(errMsg);
                            viewLoadNull.setVisibility(View.VISIBLE);
                            viewLoadFail.setVisibility(View.GONE);
                        }
                        // Every parsed branch ends the pull gesture so the refresh header closes.
                        pullRefreshGrid.onRefreshComplete();
                    } catch (Exception e) {
                        MyLog.e(e);
                        viewLoading.setVisibility(View.GONE);
                        viewLoadFail.setVisibility(View.VISIBLE);
                        pullRefreshGrid.onRefreshComplete();
                    }
                } else {
                    // Here only a toast is shown; the loading view and the refresh state are left
                    // as they are.
                    showToast("网络请求失败");
                }
            }
        });
    }

    @OnClick({ R.id.again_load, R.id.search_txt, R.id.refreshBtn })
    public void onViewClicked(View view) {
        // All three buttons restart from page one; the search action works because loadData reads
        // the search box on each request.
        switch (view.getId()) {
            case R.id.refreshBtn:
            case R.id.again_load:
                loadFirstData();
                break;
            case R.id.search_txt:
                loadFirstData();
                break;
        }
    }

    private void refresh() {
        // Unlike loadFirstData, this keeps the current rows and adapter until the reply arrives.
        currentPage = 1;
        loadData(1, currentPage);
    }

    private void loadMore() {
        // The field is advanced before the request and moved back if the request fails.
        currentPage += 1;
        loadData(2, currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so coming back from the detail
        // screen reloads page one of the current category and search.
        loadFirstData();
    }
}
