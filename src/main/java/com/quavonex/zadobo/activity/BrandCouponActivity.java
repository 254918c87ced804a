/*
 * Shows a paged grid of brand coupons that the user can filter by search text and category tab.
 * onCreate binds views and wires listeners, then requests the category list and the first page.
 * Search, both retry buttons and tab selection all go through loadFirstData, which empties the
 * list and asks for page 1. Pull-down reloads page 1 and pull-up requests the next page. loadData
 * posts page, size, name and an optional categoryId, parses the reply into the shared list backing
 * the adapter, and switches between the loading, failure and empty views; currentPage and
 * categoryId are shared state read by loadData.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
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
import com.quavonex.zadobo.adapter.BrandCouponAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.BrandCoupon;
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

public class BrandCouponActivity extends BaseActivity {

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
    private AnimationDrawable animationDrawable;

    GridView gridView;

    /**
     * The adapter is built on this same list object, so clearing or adding here and then calling
     * notifyDataSetChanged is how the grid changes; item clicks index into it by position.
     */
    List<BrandCoupon.ResultBean.ListBean> list = new ArrayList<>();
    BrandCouponAdapter mAdapter;
    /**
     * Holds the root category from the response first, followed by its children, in tab order.
     */
    List<Type> listType = new ArrayList<>();

    /**
     * currentPage is 1-based; pageSize 21 is both the requested page size and the divisor for the
     * total page count; categoryId 0 means no category filter is sent.
     */
    int currentPage = 1, pageSize = 21,categoryId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before initView, and initView must come before loadFirstData, because
        // loadFirstData calls gridView.setAdapter on the view that initView fetches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_coupon);
        ButterKnife.bind(this);
        initView();
        loadCategory();
        loadFirstData();
    }

    private void initView() {
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        // The animation is started once here and left running; the loading state is shown and
        // hidden only through viewLoading's visibility.
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();


        // 设置下拉刷新文本
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH turns on pulling at both ends: pulling down resets to page 1, pulling up moves
        // on to the next page.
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
        // The proxy for (false, true) covers only the bottom loading layout, so these labels apply
        // to the pull-up gesture alone.
        pullRefreshGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        pullRefreshGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
        pullRefreshGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        // The inner GridView is kept because the adapter is attached to it directly.
        gridView = pullRefreshGrid.getRefreshableView();
        pullRefreshGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into list, which the adapter
                // also displays.
                BrandCoupon.ResultBean.ListBean listBean = list.get(position);
                startActivity(new Intent(mContext, MerchantQuanListActivity.class).putExtra("merchantId", listBean.getMerchantId()));
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // setTab stores each category id as an Integer tag, which is unboxed here;
                // selecting a tab then restarts from page 1 with the new filter.
                categoryId=((Integer) tab.getTag());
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
    //加载分类
    private void loadCategory() {
        // GET request for the category tree. Tabs are built only when status is 0 and the result
        // has a non-empty children array.
        HttpUtil.get(mContext, ActionURL.GET_CATEGORY, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, "加载分类失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A success callback with any code other than 200 is ignored.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject jsonObjects = jsonObject.optJSONObject("result");
                            JSONArray jsonArray = jsonObjects.optJSONArray("children");
                            listType.clear();

                            // The root of the result becomes the first tab, so selecting it sends
                            // the root's id as categoryId.
                            Type type1 = new Type();
                            type1.setId(jsonObjects.optInt("id"));
                            type1.setText(jsonObjects.optString("text"));
                            type1.setFloor(jsonObjects.optInt("floor"));
                            listType.add(type1);

                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Type type = JsonUtil.fromJson(jsonArray.get(i).toString(), Type.class);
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

    //设置分类
    private void setTab(List<Type> list) {
        for (int i = 0; i < list.size(); i++) {
            // Each tab shows the category text and carries its id as a tag for onTabSelected.
            tabLayout.addTab(tabLayout.newTab().setText(list.get(i).getText()).setTag(Integer.valueOf(list.get(i).getId())));
        }
        // Posted so it runs after the tabs have been through layout and their text views may
        // already have widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Assumes the first child of TabLayout is the LinearLayout strip holding one
                    // view per tab.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp10 = DensityUtil.dip2px(tabLayout.getContext(), 10.0F);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        // Reads the tab view's private mTextView field by reflection; if the field
                        // is missing, the exception ends the loop, so the remaining tabs keep
                        // their default sizing.
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Padding is zeroed so the gap between tabs comes only from the 10dp
                        // margins set below.
                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        // A width of 0 means the text view has not been laid out; measure(0, 0)
                        // passes UNSPECIFIED for both dimensions, which gives the text's natural
                        // size.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab is sized to exactly its text width, with 10dp on each side.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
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
        // The list is cleared and the adapter notified before the request is sent, so old items
        // leave the grid at once while the loading view shows.
        viewLoading.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        // The adapter is created only on the first call; later calls just notify it.
        if (mAdapter == null) {
            mAdapter = new BrandCouponAdapter(list, mContext);
            gridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        loadData(1, currentPage);
    }

    /**
     * @param category 1为第一次请求或刷新，2为加载更多
     */
    private void loadData(final int category, final int num) {
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);
        RequestParams rp = new RequestParams();
        rp.put("pageSize", pageSize);
        rp.put("pageNum", num);
        // The trimmed search text is always sent as name, even when it is empty.
        rp.put("name",searchEdt.getText().toString().trim());
        if(categoryId!=0){
            rp.put("categoryId", categoryId);
        }
        MyLog.e(ActionURL.BRAND_COUPON+"?"+rp.toString());
        HttpUtil.post(mContext, ActionURL.BRAND_COUPON, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoadNull.setVisibility(View.GONE);
                pullRefreshGrid.onRefreshComplete();
                // A failed load-more rolls back the increment made in loadMore. For example, if
                // page 3 fails, currentPage goes back to 2 and the next pull-up asks for page 3
                // again.
                if (category == 2) {
                    currentPage--;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // The loading view is hidden only after the reply parses as JSON; a parse
                        // failure hides it in the catch block instead.
                        viewLoading.setVisibility(View.GONE);
                        int status = jsonObject.optInt("status");
                         String  errMsg= jsonObject.optString("errMsg");
                        if (status == 0) {
                            if(!jsonObject.isNull("result")) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                                int totalRecord = jsonObject1.optInt("count");
                                if (totalRecord == 0) {
                                    viewLoadNull.setVisibility(View.VISIBLE);
                                } else {
                                    viewLoadNull.setVisibility(View.GONE);
                                    // Ceiling division. A count of 45 gives 45 / 21 + 1 = 3 pages,
                                    // while a count of 42 gives exactly 2.
                                    int totalPage = totalRecord % pageSize == 0 ? totalRecord / pageSize : totalRecord / pageSize + 1;
                                    List<BrandCoupon.ResultBean.ListBean> tempList = new ArrayList<>();
                                    // A page number beyond the last page leaves the list unchanged
                                    // and only shows a toast.
                                    if (num <= totalPage) {
                                        JSONArray jsonArray = jsonObject1.optJSONArray("list");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            BrandCoupon.ResultBean.ListBean post = JsonUtil.fromJson(jsonArray.get(i).toString().trim(), BrandCoupon.ResultBean.ListBean.class);
                                           tempList.add(post);
                                        }
                                        // For a refresh, the old entries are cleared only after
                                        // the new page has parsed, so a pull-down keeps showing
                                        // them until the reply arrives.
                                        if (category == 1) {
                                            list.clear();
                                        }
                                        if (tempList == null || tempList.size() == 0) {
                                            //没有新内容
                                        } else {
                                            list.addAll(tempList);
                                        }
                                    } else {
                                        showToast("这已经是最后一页了");
                                    }
                                }
                                // The empty view depends on the accumulated list, not on this
                                // page, so an empty later page keeps earlier items visible.
                                if (list.size() != 0) {
                                    viewLoadNull.setVisibility(View.GONE);
                                    if (mAdapter == null) {
                                        mAdapter = new BrandCouponAdapter(list, mContext);
                                        gridView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    viewLoadNull.setVisibility(View.VISIBLE);
                                }
                            }else {
                                viewLoadNull.setVisibility(View.VISIBLE);
                                viewLoadFail.setVisibility(View.GONE);
                            }
                        } else {
                            showToast(errMsg);
                            viewLoadNull.setVisibility(View.VISIBLE);
                            viewLoadFail.setVisibility(View.GONE);
                        }
                        // Reached on every parsed status-0 or error response. If parsing throws,
                        // the catch ends the refresh instead.
                        pullRefreshGrid.onRefreshComplete();
                    } catch (Exception e) {
                        // Any exception, including one from JsonUtil.fromJson, switches to the
                        // failure view and ends the pull gesture.
                        MyLog.e(e);
                        viewLoading.setVisibility(View.GONE);
                        viewLoadFail.setVisibility(View.VISIBLE);
                        pullRefreshGrid.onRefreshComplete();
                    }
                } else {
                    // With a non-200 code the only feedback is this toast.
                    showToast("网络请求失败");
                }
            }
        });
    }


    /**
     * All three buttons do the same thing: start over from page 1 using the current search text
     * and category.
     */
    @OnClick({R.id.again_load, R.id.refreshBtn, R.id.search_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.again_load:
                loadFirstData();
                break;
            case R.id.refreshBtn:
                loadFirstData();
                break;
            case R.id.search_txt:
                loadFirstData();
                break;
        }
    }

    /**
     * Unlike loadFirstData, this neither clears the list nor shows the loading view; the list is
     * replaced once the reply arrives.
     */
    private void refresh() {
        currentPage = 1;
        loadData(1, currentPage);
    }

    /**
     * The page number is incremented before the request is sent; onFailure undoes the increment if
     * the request fails.
     */
    private void loadMore() {
        currentPage++;
        loadData(2, currentPage);
    }

    /**
     * The back key's result comes from exit; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 调用自定义的退出方法
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return exit(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }


}
