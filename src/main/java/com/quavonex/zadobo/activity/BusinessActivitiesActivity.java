/*
 * Shows a paged, searchable list of company activities, and opens a detail screen with the item's
 * id when a row is tapped. Every fetch goes through loadData, which posts the page size, page
 * number and search text, parses the JSON reply into list, and switches between the loading, empty
 * and failure panels. The buttons and pull-down restart from page 1 and replace the rows, while
 * pull-up advances currentPage and appends. currentPage and list are shared by all these paths,
 * and the adapter reads list directly, so list is only ever cleared and refilled in place,
 * followed by notifyDataSetChanged.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.quavonex.zadobo.adapter.BusinessActivitiesAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.BusinessActivities;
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

/**
 *  描述: 企业活动
 */
public class BusinessActivitiesActivity extends BaseActivity {

    @Bind(R.id.search_edt)
    EditText searchEdt;
    @Bind(R.id.search_txt)
    TextView searchTxt;
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView pullToRefreshListView;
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
    private AnimationDrawable animationDrawable;//页面加载动画
    BusinessActivitiesAdapter mAdapter;
    ListView listView;//企业活动列表
    /**
     * The adapter's backing list; it is never reassigned, so the adapter always sees the same
     * instance.
     */
    List<BusinessActivities.ResultBean.ListBean> list=new ArrayList<>();
    /**
     * currentPage is the 1-based page last requested; pageSize is sent with every request and also
     * used to work out the total page count.
     */
    int currentPage = 1,pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_activities);
        // Binding must come before initView and loadFirstData, because both dereference the bound
        // fields.
        ButterKnife.bind(this);
        initView();
        loadFirstData();
    }

    /**
    *函数作用描述:初始化控件
    **/
    private void initView() {
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        // The cast requires the image resource to be an AnimationDrawable, otherwise a
        // ClassCastException is thrown here.
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();
        // BOTH turns on pull-down, handled as refresh, and pull-up, handled as load-more, in the
        // listener below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage=1;
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        // getLoadingLayoutProxy(false, true) selects only the end-side layout, so these labels
        // apply to the pull-up gesture.
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows take up adapter positions, so subtracting them maps the click to an
                // index in list; with one header, position 3 selects list.get(2).
                int i = position - listView.getHeaderViewsCount();
                BusinessActivities.ResultBean.ListBean entity = list.get(i);
                startActivity(new Intent(mContext,BusinessActivitiesDetailActivity.class).putExtra("aId",entity.getAid()+""));
            }
        });
    }


    /**
    *函数作用描述:加载第一页数据
    **/
    private void loadFirstData() {
        // Unlike pull-down refresh, this clears list and notifies the adapter at once, so the old
        // rows vanish before the request is sent.
        viewLoading.setVisibility(View.VISIBLE);
        //开始加载数据
        if (list != null) {
            list.clear();
        }
        // The adapter is made once over list; because it keeps that reference, later calls only
        // need notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new BusinessActivitiesAdapter(list, mContext);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        loadData(1, currentPage);
    }

    /**
    *函数作用描述:加载数据
    *@param flag 1 刷新, 2 加载更多
    *@param page 页码
    **/
    private void loadData(final int flag, final int page) {
        // Both result panels are hidden before the request, but the loading panel is not shown
        // here, so only loadFirstData displays it.
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("pageSize",pageSize);
        params.put("pageNum",page);
        // The search box is read on every request, so paging and refreshing use whatever text it
        // holds at that moment.
        params.put("name",searchEdt.getText().toString().trim());
        MyLog.e(ActionURL.ACTIVITY + "?" + params.toString());

        HttpUtil.post(mContext, ActionURL.ACTIVITY, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
                // This undoes the increment made in loadMore, but only if no later request has
                // moved currentPage; a load-more of page 3 that fails while currentPage is still 3
                // sets it back to 2, so the next pull-up asks for page 3 again.
                if (flag == 2 && currentPage == page) {
                    currentPage--;
                }
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoadNull.setVisibility(View.GONE);
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        viewLoading.setVisibility(View.GONE);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        // A status of 0 is treated as success; any other status shows errMsg and
                        // the empty panel and leaves list untouched.
                        if (status == 0) {
                            // A missing or null result shows the empty panel without changing
                            // list.
                            if (jsonObject.isNull("result")) {
                                viewLoadNull.setVisibility(View.VISIBLE);
                                viewLoadFail.setVisibility(View.GONE);
                            } else {
                                JSONObject data = jsonObject.optJSONObject("result");
                                // count is the total number of matching items across all pages,
                                // not the size of this page.
                                int totalSize = data.optInt("count");//总数量
                                // A total of zero clears list for both refresh and load-more.
                                if(totalSize==0){
                                    list.clear();
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    viewLoadNull.setVisibility(View.VISIBLE);
                                }else{
                                    viewLoadNull.setVisibility(View.GONE);
                                    // Ceiling division: a count of 25 gives 25 % 10 = 5, so 25 /
                                    // 10 + 1 = 3 pages, while a count of 20 gives exactly 2.
                                    int totalPage = totalSize % pageSize == 0 ? totalSize / pageSize : totalSize / pageSize + 1;//总页码
                                    List<BusinessActivities.ResultBean.ListBean> lst = new ArrayList<BusinessActivities.ResultBean.ListBean>();
                                    // Asking for a page past the last one, such as page 4 of 3,
                                    // adds nothing and leaves list as it was.
                                    if (page <= totalPage) {
                                        JSONArray dlist = data.optJSONArray("list");
                                        for (int i = 0; i < dlist.length(); i++) {
                                            Object obj = dlist.get(i);
                                            // Each element is turned back into text and parsed
                                            // into a ListBean; if any element fails, the exception
                                            // reaches the catch below before list is changed.
                                            BusinessActivities.ResultBean.ListBean ret = JsonUtil.fromJson(obj.toString().trim(), BusinessActivities.ResultBean.ListBean.class);
                                            lst.add(ret);
                                        }
                                        // On refresh the old items are dropped here, after
                                        // the new page has parsed, so they stay visible while it
                                        // loads.
                                        if (flag == 1) {
                                            list.clear();
                                        }
                                        if (lst != null && lst.size() != 0) {
                                            // For load-more, flag 2, the new rows are appended
                                            // after the existing ones.
                                            list.addAll(lst);
                                        }
                                    } else {
                                        showToast("这已经是最后一页了");
                                    }
                                }
                                // The panel depends on the whole list, not on this page alone, so
                                // an empty load-more page still leaves the earlier rows shown.
                                if(list.size()!=0) {
                                    viewLoadNull.setVisibility(View.GONE);
                                    if (mAdapter == null) {
                                        mAdapter = new BusinessActivitiesAdapter(list, mContext);
                                        listView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }else{
                                    viewLoadNull.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            showToast(errMsg);
                            viewLoadNull.setVisibility(View.VISIBLE);
                            viewLoadFail.setVisibility(View.GONE);
                        }
                        // This ends the pull indicator for every parsed reply, whichever status
                        // branch ran.
                        pullToRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        // JSON errors and a missing list array both end up here and show the
                        // failure panel.
                        MyLog.e(e);
                        viewLoading.setVisibility(View.GONE);
                        viewLoadFail.setVisibility(View.VISIBLE);
                        pullToRefreshListView.onRefreshComplete();
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }


    @OnClick({R.id.again_load, R.id.search_txt, R.id.refreshBtn})
    public void onViewClicked(View view) {
        // All three buttons restart from page 1 using the current search text.
        switch (view.getId()) {
            case R.id.again_load:
            case R.id.refreshBtn:
                loadFirstData();
                break;
            case R.id.search_txt:
                loadFirstData();
                break;
        }
    }

    /**
     * Unlike loadFirstData, the current rows stay visible until the new page has parsed.
     */
    private void refresh() {
        currentPage = 1;
        loadData(1, currentPage);
    }

    /**
     * flag 2 tells loadData to append the rows and to roll currentPage back if the request fails.
     */
    private void loadMore() {
        // Pre-increment requests the page after the last one asked for, and currentPage keeps that
        // new value unless the request fails.
        loadData(2, ++currentPage);
    }
}
