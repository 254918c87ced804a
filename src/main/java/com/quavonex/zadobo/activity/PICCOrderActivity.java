/*
 * Lists the current user's orders page by page, with pull-down refresh and pull-up load-more.
 * onCreate binds the views and sets up the list, then loadFirstData clears the list and requests
 * page 1. refresh and loadMore move currentPage and call loadData, whose response handler parses
 * the page into the shared list and toggles the loading, empty and failure panels. The adapter is
 * built over the same list object that loadData fills, so after each change it only needs
 * notifyDataSetChanged. Tapping a row opens that order's detail page in WebFandomActivity.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.PICCOrderAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.PICCOrder;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class PICCOrderActivity extends BaseActivity {
  @Bind(R.id.pull_refresh_list) PullToRefreshListView pullRefreshList;
  @Bind(R.id.view_load_null) LinearLayout viewLoadNull;
  @Bind(R.id.view_load_fail) LinearLayout viewLoadFail;
  @Bind(R.id.load_iv) ImageView loadIv;
  @Bind(R.id.view_loading) LinearLayout viewLoading;
  ListView actualListView;
  PICCOrderAdapter adapter;
  /**
   * The one list the adapter shows. loadData changes it in place, so it must not be reassigned.
   */
  ArrayList<PICCOrder> list = new ArrayList<PICCOrder>();
  AnimationDrawable animationDrawable;
  /**
   * Rows per request; also the divisor for the page count computed in loadData.
   */
  int pageSize = 10;
  /**
   * Last page requested. refresh and loadFirstData reset it to 1, loadMore increments it, and a
   * failed load-more decrements it again.
   */
  int currentPage = 1;
  User user;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_picc_order);
    ButterKnife.bind(this);
    initViews();
    loadFirstData();
  }

  private void initViews() {
    // user must be set before loadFirstData runs, because loadData reads its player id.
    user = MyApplication.getInstance().getUser_2();
    loadIv.setImageResource(R.drawable.load_and_refresh_anim);
    animationDrawable = (AnimationDrawable) loadIv.getDrawable();
    // The animation is started once here, so the loading panel is already animating whenever it
    // becomes visible.
    animationDrawable.start();
    pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Do work to refresh the list here.
        if (pullRefreshList.isHeaderShown()) {
          refresh();
        } else if (pullRefreshList.isFooterShown()) {
          refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
          refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
          refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
          loadMore();
        }
      }
    });
    // BOTH enables the header and footer gestures handled above. The footer labels are set here
    // once and set again on each load-more.
    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
    pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
    pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
    pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
    actualListView = pullRefreshList.getRefreshableView();
    pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(final AdapterView<?> parent, final View view,
          final int position, final long id) {
        // Click positions count header views. With one header, a tap at position 3 maps to list
        // index 2.
        int realPosition = position - actualListView.getHeaderViewsCount();//获得实际的position（由于添加Headerview，获取真实position）
        PICCOrder order = list.get(realPosition);
        // The detail URL carries the order id as the zgInfoId query parameter.
        startActivity(new Intent(mContext, WebFandomActivity.class).putExtra(WebFandomActivity.URL,
            ActionURL.PICCORDERDETAIL + "?zgInfoId=" + order.getId())
            .putExtra(WebFandomActivity.TITLE, "车险投保"));
      }
    });
  }

  private void loadFirstData() {
    viewLoading.setVisibility(View.VISIBLE);
    // The list is cleared before the adapter is notified, so a manual retry shows an empty list
    // until page 1 arrives.
    if (list != null) {
      list.clear();
    }
    // The adapter is created once over list; later calls only notify it.
    if (adapter == null) {
      adapter = new PICCOrderAdapter(mContext, list);
      actualListView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
    currentPage = 1;
    // Flag 1 makes the reply replace the list rather than append to it.
    loadData(1, currentPage);
  }

  /**
   * 加载数据
   *
   * @param flag 1刷新，2加载更多
   */
  private void loadData(final int flag, final int currentPage) {
    // Hides any earlier failure panel before the new request; onFailure shows it again.
    viewLoadFail.setVisibility(View.GONE);
    RequestParams params = new RequestParams();
    params.put("playerId", user.getPlayerId());
    params.put("pageSize", pageSize);
    // pageNum comes from the parameter, not the field. Inside the handler below, currentPage also
    // means this parameter, and only PICCOrderActivity.this.currentPage reaches the field.
    params.put("pageNum", currentPage);

    MyLog.e(ActionURL.PICCORDER + "?" + params.toString());

    // The reply arrives later in one of the two callbacks. onFailure and the parsed-response paths
    // call onRefreshComplete to end the pull gesture's spinner.
    HttpUtil.post(mContext, ActionURL.PICCORDER, params, new TextHttpResponseHandler() {
      @Override
      public void onFailure(final int statusCode, final Header[] headers, final String responseString,
          final Throwable throwable) {
        showToast("请求失败");
        if (flag == 2) {
          // A failed load-more undoes the increment made in loadMore, so the next pull-up asks for
          // the same page again.
          PICCOrderActivity.this.currentPage--;
        }
        pullRefreshList.onRefreshComplete();
        viewLoadNull.setVisibility(View.GONE);
        viewLoadFail.setVisibility(View.VISIBLE);
        viewLoading.setVisibility(View.GONE);
      }

      @Override public void onSuccess(final int statusCode, final Header[] headers,
          final String responseString) {
        if (statusCode == 200) {
          try {
            viewLoading.setVisibility(View.GONE);
            JSONObject json = new JSONObject(responseString);
            // Status 0 is the only success code handled. Any other value shows errMsg and leaves
            // the list as it was.
            int status = json.optInt("status");
            String errMsg = json.optString("errMsg");
            if (status == 0) {
              JSONObject result = json.optJSONObject("result");
              int count = result.optInt("count");
              // The page count rounds up. For count 25 and pageSize 10, 25 % 10 = 5, so the result
              // is 2 + 1 = 3 pages; count 20 gives exactly 2. Count 0 gives 0, so even page 1 is
              // past the end.
              int mMaxPage =
                  count % pageSize == 0 ? count / pageSize : (count / pageSize) + 1;
              // Rows are collected in tempList first, so the shared list is cleared only after the
              // whole page has been parsed.
              List<PICCOrder> tempList = new ArrayList<PICCOrder>();
              // A page beyond mMaxPage adds no rows; a refresh clears the list, a load-more only
              // shows the last-page toast.
              if (currentPage <= mMaxPage) {
                JSONArray array = result.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                  PICCOrder screening =
                      JsonUtil.fromJson(array.get(i).toString().trim(), PICCOrder.class);
                  tempList.add(screening);
                }
                // A refresh (flag 1) replaces the list; a load-more (flag 2) appends to it.
                if (flag == 1) {
                  list.clear();
                }
                if (tempList != null
                    && tempList.size() != 0) { //表示解析出来不为空，并且新的数据不为空
                  list.addAll(tempList);
                }
              } else if (flag == 1) {
                list.clear();
              } else {
                showToast("这已经是最后一页了");
              }
              // The empty panel reflects the whole list, not just this page, so an empty later
              // page still keeps earlier rows on screen.
              if (list.size() != 0) {
                viewLoadNull.setVisibility(View.GONE);
              } else {
                viewLoadNull.setVisibility(View.VISIBLE);
              }
              if (adapter == null) {
                adapter = new PICCOrderAdapter(mContext, list);
                actualListView.setAdapter(adapter);
              } else {
                adapter.notifyDataSetChanged();
              }
            } else {
              showToast(errMsg);
              // On a server-side error, the empty panel shows only if nothing was loaded earlier.
              viewLoadNull.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
              viewLoadFail.setVisibility(View.GONE);
            }
            pullRefreshList.onRefreshComplete();
          } catch (JSONException e) {
            // A malformed body leaves the list unchanged and only ends the pull spinner.
            MyLog.e(e);
            showToast("请求失败");
            pullRefreshList.onRefreshComplete();
          }
        } else {
          showToast("网络请求失败");
        }
      }
    });
  }

  /**
   * Both the retry view and refreshBtn run the same full reload from page 1, with the loading
   * panel shown.
   */
  @OnClick({ R.id.again_load, R.id.refreshBtn }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.again_load:
        loadFirstData();
        break;
      case R.id.refreshBtn:
        loadFirstData();
        break;
    }
  }

  private void refresh() {
    // Resets paging so the reply replaces the list starting from the first page.
    currentPage = 1;
    loadData(1, currentPage);
  }

  private void loadMore() {
    // The page is advanced before the request is sent; onFailure steps it back.
    currentPage++;
    loadData(2, currentPage);
  }
}
