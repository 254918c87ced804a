/*
 * Paged list screen that shows one of two server lists, chosen by an int argument. 0 loads coupons
 * into list1 through BenefitsAdapter1, and 1 loads recommendations into list2 through
 * BenefitsAdapter2. onActivityCreated calls initView first, which reads the argument and sets up
 * the pull-to-refresh view, then binds the adapter and requests page 1 if the list is empty.
 * Pulling down resets currentPage to 1 and replaces the rows; pulling up advances currentPage and
 * appends. load posts pageSize and pageNum and shows a progress dialog until the request finishes.
 * It rolls currentPage back whenever a load-more request fails or passes the last page.
 */
package com.quavonex.zadobo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.BenefitsAdapter1;
import com.quavonex.zadobo.adapter.BenefitsAdapter2;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.Constant;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Benefits1;
import com.quavonex.zadobo.model.Benefits2;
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
 * 福利中心列表：type 为 0 时显示优惠券，为 1 时显示精品推荐
 */
public class BenefitsFragment extends Fragment {

    private Context context;

    /**
     * Argument key for the list type. initView reads it, so the fragment must be created with
     * arguments; otherwise getArguments() returns null and initView throws.
     */
    public static final String FALG = "falg";
    private List<Benefits1> list1 = new ArrayList<Benefits1>();
    private List<Benefits2> list2 = new ArrayList<Benefits2>();

    private BenefitsAdapter1 mAdapter1;
    private BenefitsAdapter2 mAdapter2;
    private ListView actualListView;
    /**
     * 0 or 1 picks the list. Any other value leaves both adapters unset, and load falls back to
     * the coupon URL.
     */
    private int type = 0;
    private ProgressDialog dialog;

    /**
     * Sent with each request and used to turn the server's total count into a page count.
     */
    private int pageSize = 10;
    /**
     * 1-based page number of the latest request. loadMore increments it before sending, and
     * failures undo that increment.
     */
    private int currentPage = 1;

    PullToRefreshListView mPullRefreshListView;
    private MyApplication instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefits, container, false);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because it sets context, type and actualListView, which the
        // adapter code below uses.
        initView();

        //优惠券
        if (type == 0) {
            mAdapter1 = new BenefitsAdapter1(context, list1);
            actualListView.setAdapter(mAdapter1);
            // Loads only when the list is empty. When the view is rebuilt on the same fragment
            // instance, the rows still held in list1 are shown without a new request.
            if (mAdapter1.isEmpty()) {
                loadFirstPageData();
            }
            //精品推荐
        } else if (type == 1) {
            mAdapter2 = new BenefitsAdapter2(context, list2);
            actualListView.setAdapter(mAdapter2);
            if (mAdapter2.isEmpty()) {
                loadFirstPageData();
            }
        }

    }


    private void initView() {
        context = getActivity();
        type = getArguments().getInt(FALG);
        instance = MyApplication.getInstance();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the current date and time as the last-updated label before checking which
                // end triggered the pull.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A header pull reloads from page 1; a footer pull fetches the next page.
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
        // BOTH enables pulling from the top and from the bottom.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
    }

    private void loadFirstPageData() {
        //优惠券
        if (type == 0) {
            // Clearing and notifying before the request removes old rows at once, so the list is
            // empty while page 1 loads.
            if (list1 != null) {
                list1.clear();
            }
            if (mAdapter1 == null) {
                mAdapter1 = new BenefitsAdapter1(context, list1);
                actualListView.setAdapter(mAdapter1);
            } else {
                mAdapter1.notifyDataSetChanged();
            }
            //精品推荐
        } else if (type == 1) {
            if (list2 != null) {
                list2.clear();
            }
            if (mAdapter2 == null) {
                mAdapter2 = new BenefitsAdapter2(context, list2);
                actualListView.setAdapter(mAdapter2);
            } else {
                mAdapter2.notifyDataSetChanged();
            }
        }
        currentPage = 1;
        load(1, currentPage);
    }

    /**
     * @param falg 1 表示刷新（替换列表数据），2 表示加载更多（追加数据）
     */
    private void load(final int falg, int pageNum) {

        // The dialog is cancelable. The field is replaced on each load and dismissed in onFinish,
        // which runs after both success and failure.
        dialog = ProgressDialog.show(context, "", "加载中...", true, true);

        // Default URL, which remains in place for any type other than 1.
        String url = ActionURL.DAIJINLIST;
        if (type == 0) {
            url = ActionURL.DAIJINLIST;
        } else if (type == 1) {
            url = ActionURL.JINGPINLIST;
        }
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        MyLog.e(url + "?" + params.toString());
        HttpUtil.post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                // Undoes the increment made by loadMore; refresh calls leave currentPage at 1.
                if (falg == 2) {
                    currentPage--;
                }
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                if (statusCode == 200) {
                    try {
                        JSONObject object = new JSONObject(body);
                        int status = object.optInt(Constant.STATUS);
                        String errorMsg = object.optString(Constant.ERRMSG);
                        if (status == 0) {
                            JSONObject result = object.optJSONObject("result");
                            //优惠券
                            if (type == 0) {
                                List<Benefits1> mDatas = new ArrayList<Benefits1>();

                                // count is the server's total number of rows, not the size of this
                                // page.
                                int count = result.optInt("count");
                                // Ceiling division. Count 25 gives 25 / 10 + 1 = 3 pages, count 20
                                // gives exactly 2, and count 0 gives 0.
                                int pageAmount = count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
                                // Rows are parsed only for a page inside the range. With count 0,
                                // pageAmount is 0, so nothing is parsed and no toast shows.
                                if (currentPage <= pageAmount) {
                                    JSONArray array = result.optJSONArray("list");
                                    for (int i = 0; i < array.length(); i++) {
                                        Benefits1 result1 = JsonUtil.fromJson(array.get(i).toString(), Benefits1.class);
                                        mDatas.add(result1);
                                    }
                                    // Refresh replaces the rows, while load-more appends.
                                    if (falg == 1) {
                                        list1.clear();
                                    }
                                    if (mDatas != null && mDatas.size() != 0) {
                                        list1.addAll(mDatas);
                                    }
                                } else if (count != 0) {
                                    Toast.makeText(context, "这已经是最后一页了", Toast.LENGTH_LONG).show();
                                }
                                // Example: with 3 pages, a load-more for page 4 shows the
                                // last-page toast and sets currentPage back to 3, so the next pull
                                // asks for page 4 again.
                                if (falg == 2 && currentPage > pageAmount) {
                                    currentPage--;
                                }

                                // The adapter is created here if none is bound yet. Otherwise
                                // list1 has changed in place and only needs a notify.
                                if (mAdapter1 == null) {
                                    mAdapter1 = new BenefitsAdapter1(context, list1);
                                    actualListView.setAdapter(mAdapter1);
                                } else {
                                    mAdapter1.notifyDataSetChanged();
                                }

                                //精品推荐
                            } else if (type == 1) {
                                List<Benefits2> mDatas = new ArrayList<Benefits2>();
                                // This branch reads rows from saleGoodsList and parses every
                                // returned row, even past the last page.
                                JSONArray array = result.optJSONArray("saleGoodsList");
                                int count = result.optInt("count");
                                int pageAmount = count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
                                // The toast shows only when the page is past the last one and the
                                // server reports some rows.
                                if (currentPage > pageAmount && count != 0) {
                                    Toast.makeText(context, "这已经是最后一页了", Toast.LENGTH_LONG)
                                            .show();
                                }
                                if (falg == 2 && currentPage > pageAmount) {
                                    currentPage--;
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    Benefits2 result2 = JsonUtil.fromJson(array.get(i).toString(), Benefits2.class);
                                    mDatas.add(result2);
                                }

                                if (falg == 1) {
                                    list2.clear();
                                }

                                if (mDatas != null && mDatas.size() != 0) {
                                    list2.addAll(mDatas);
                                }
                                if (mAdapter2 == null) {
                                    mAdapter2 = new BenefitsAdapter2(context, list2);
                                    actualListView.setAdapter(mAdapter2);
                                } else {
                                    mAdapter2.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // For a non-zero status, the server message is shown and a load-more
                            // page is rolled back.
                            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            if (falg == 2) {
                                currentPage--;
                            }
                        }
                        // This runs for both status branches. A parse exception is logged and
                        // handled in the catch block.
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        // Any JSON or null error lands here, for example a missing result object.
                        // The page is rolled back and the refresh spinner stopped.
                        MyLog.e(e.getMessage());
                        Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                        if (falg == 2) {
                            currentPage--;
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }
                } else {
                    // A non-200 status inside the success callback shows this toast and rolls back
                    // a load-more page.
                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                    if (falg == 2) {
                        currentPage--;
                    }

                }
            }
        });
    }

    private void refresh() {
        // Resets to page 1 and loads with falg 1, replacing the current rows.
        currentPage = 1;
        load(1, currentPage);
    }

    private void loadMore() {
        // Pre-increment: the next page number is both stored and sent. For example, from page 2
        // the request asks for page 3.
        load(2, ++currentPage);
    }

}
