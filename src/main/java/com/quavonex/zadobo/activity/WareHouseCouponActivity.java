/*
 * Shows the user's coupons one page at a time and hands the tapped coupon back to whichever screen
 * started this one. onCreate binds the views, then initView reads the user and wires the
 * listeners, then loadData empties the list and requests page 1 through loadCash; this order
 * matters because loadCash reads the user's player id. The response handler in loadCash fills
 * couponList, which the adapter shares, and switches between the loading, failure and empty
 * layouts. The public mLoading flag is raised before each request and lowered when a response or
 * failure is handled, and onLoadMore checks it so paging waits for the request in flight.
 */
package com.quavonex.zadobo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.WareHouseCouponAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Coupon;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Note: 商城优惠券选择列表
 */
public class WareHouseCouponActivity extends BaseActivity implements
        XListView.IXListViewListener, View.OnClickListener {
    /**
     * Shared with the adapter as its backing list; it is only cleared and refilled in place, never
     * reassigned, so notifyDataSetChanged shows the new contents.
     */
    private List<Coupon> couponList = new ArrayList<Coupon>();
    /**
     * Number of coupons asked for per request, and the divisor pageCount uses to work out how many
     * pages exist.
     */
    private int pageSize = 10;
    /**
     * Starts true and is set true again in loadCash; the failure callback, the end of a handled
     * 200 response and a parse error set it false.
     */
    public boolean mLoading = true;

    @Bind(R.id.xListView_coupon)
    XListView xlistview;
    @Bind(R.id.txt_neterr)
    TextView txtNeterr;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout loadFailLayout;
    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.view_loading)
    LinearLayout loadLayout;
    @Bind(R.id.load_data_null)
    TextView loadDataNull;
    @Bind(R.id.again_load)
    Button againLoad;
    @Bind(R.id.view_load_null)
    LinearLayout loadNullLayout;
    private WareHouseCouponAdapter mAdapter;

    private AnimationDrawable animationDrawable;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_use_coupon_list);
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        user = MyApplication.getInstance().getUser_2();
        // 初始化加载动画
        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();// 开始播放动画
        // The network-error button and the retry button both restart from page 1 through onClick.
        findViewById(R.id.refreshBtn).setOnClickListener(this);
        findViewById(R.id.again_load).setOnClickListener(this);
        xlistview.setXListViewListener(this);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header views take the first list positions, so subtracting their count maps the
                // clicked position onto an index in couponList; with one header, position 3
                // selects couponList.get(2).
                int p = position - xlistview.getHeaderViewsCount();
                Coupon coupon = couponList.get(p);

                // 将选中的优惠券返回给调用方
                Intent intent = new Intent();
                // putExtra only accepts Coupon here because it is serializable or parcelable; the
                // caller reads it back under the key coupon.
                intent.putExtra("coupon", coupon);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * 从第一页重新加载
     */
    public void loadData() {
        loadLayout.setVisibility(View.VISIBLE);
        xlistview.reset();
        if (couponList != null) {
            couponList.clear();
        }
        // The adapter is created once around couponList; later reloads only tell it the list was
        // emptied.
        if (mAdapter == null) {
            mAdapter = new WareHouseCouponAdapter(mContext, couponList);
            xlistview.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Page 1 is stored on the list and read back, so a reload always requests the first page.
        xlistview.setCurrentPage(1);
        loadCash(xlistview.getCurrentPage());
    }

    public void loadCash(int pageNum) {
        // Marking the request in flight keeps onLoadMore from starting another one until this one
        // is handled.
        mLoading = true;
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("playerId", user.getPlayerId());
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("type", 9);
        HttpUtil.post(mContext, ActionURL.MYCOPONSLIST, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        mLoading = false;
                        xlistview.update(false);
                        loadLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);
                        loadNullLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        // A success callback with any other status leaves the views as they are.
                        if (statusCode == 200) {
                            try {
                                JSONObject json = new JSONObject(
                                        responseString);
                                loadLayout.setVisibility(View.GONE);
                                xlistview.setVisibility(View.VISIBLE);
                                int status = json.optInt("status");
                                String errMsg = json.optString("errMsg");
                                JSONObject object = json.optJSONObject("result");
                                // Status 0 is success; any other status shows the server's errMsg
                                // and the empty layout instead of the failure layout.
                                if (status == 0) {
                                    if (object != null && object.length() > 0) {

                                       // getInt throws JSONException when count is missing, which
                                       // lands in the catch below and shows the failure layout.
                                       int count = object.getInt("count");
                                       if(count>0){
                                           pageCount(count);
                                           ArrayList<Coupon> list = new ArrayList<Coupon>();
                                           JSONArray array= object.optJSONArray("couponsList");
                                           // Each array element is turned back into JSON text and
                                           // mapped to a Coupon through JsonUtil.
                                           for (int i=0;i<array.length();i++){

                                               list.add(JsonUtil.fromJson(array.get(i).toString(),Coupon.class));

                                           }
                                           if (list != null && list.size() != 0) {
                                               // While isRefreshing reports true the old rows are
                                               // dropped first; otherwise the new page is appended
                                               // after the rows already shown.
                                               if (xlistview.isRefreshing()) {
                                                   couponList.clear();
                                               }

                                               couponList.addAll(list);
                                           }
                                           if (mAdapter == null) {
                                               mAdapter = new WareHouseCouponAdapter(
                                                       mContext, couponList);
                                               xlistview.setAdapter(mAdapter);
                                           } else {
                                               mAdapter.notifyDataSetChanged();
                                           }
                                           xlistview.update(true);
                                       }else{
                                           // A count of zero or less is handled like an empty
                                           // result and shows the empty layout.
                                           xlistview.update(false);
                                           loadNullLayout.setVisibility(View.VISIBLE);
                                       }

                                    }
                                    else {
                                        xlistview.update(false);
                                        loadNullLayout
                                                .setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG)
                                    .show();
                                    xlistview.update(false);
                                    loadNullLayout
                                            .setVisibility(View.VISIBLE);
                                    loadFailLayout.setVisibility(View.GONE);
                                }
                                mLoading = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed body or missing count ends here: loading stops and
                                // the failure layout replaces the loading view.
                                mLoading = false;
                                xlistview.update(false);
                                loadLayout.setVisibility(View.GONE);
                                loadFailLayout.setVisibility(View.VISIBLE);
                                loadNullLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Rounds count up to whole pages: count 23 with pageSize 10 gives 23 % 10 = 3, so 2 + 1 = 3
     * pages; count 20 gives exactly 2.
     */
    public void pageCount(int count) {
        int pageCount;
        if (count % pageSize == 0) {
            pageCount = count / pageSize;
        } else {
            pageCount = count / pageSize + 1;
        }
        xlistview.setPageCount(pageCount);
    }

    @Override
    public void onRefresh() {
        // Requests whatever page the list currently reports, without the clearing that loadData
        // does.
        loadCash(xlistview.getCurrentPage());

    }

    @Override
    public void onLoadMore() {
        // Ignored while a request is in flight, so repeated load-more events send one request at a
        // time.
        if (!mLoading) {
            loadCash(xlistview.getCurrentPage());
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same full reload from page 1.
        switch (v.getId()) {
            case R.id.refreshBtn:
                loadData();
                break;
            case R.id.again_load:
                loadData();
                break;

        }
    }
}
