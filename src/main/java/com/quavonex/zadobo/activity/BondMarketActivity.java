/*
 * Shows a paged, pull-to-refresh list of bond market entries fetched from a server. Requests carry
 * the device location and the current filters. onCreate binds the views, starts location and the
 * loading animation, and loads page one; onResume reloads page one with the filters in effect. Tab
 * taps and popup options change mType, isType and isZdbType, then call loadFirstPageData. That
 * method clears the shared list and calls load. The load response replaces the list (flag 1) or
 * appends to it (flag 2), then toggles the loading, empty and failure views. A pull down
 * re-requests page one, a pull up requests the next page, and tapping a row opens
 * BondMarketMerchantActivity with that row's merchant id.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.BondMarketAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.BondMarket;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

//债券市场
public class BondMarketActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @Bind(R.id.search)
    ImageView search;//搜索按钮
    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.text2)
    TextView text2;
    @Bind(R.id.text3)
    TextView text3;
    @Bind(R.id.text4)
    TextView text4;
    @Bind(R.id.text5)
    TextView text5;

    @Bind(R.id.load_iv)
    ImageView loadIv;
    @Bind(R.id.again_load)
    Button againLoad;//重新加载
    @Bind(R.id.txt_neterr)
    TextView txtNeterr;
    @Bind(R.id.view_load_fail)
    LinearLayout viewLoadFail;
    @Bind(R.id.view_load_null)
    LinearLayout viewLoadNull;
    @Bind(R.id.view_loading)
    LinearLayout viewLoading;
    @Bind(R.id.load_data_null)
    TextView loadDataNull;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;

    private ListView actualListView;
    private AnimationDrawable animationDrawable;
    private ProgressDialog dialog;

    /**
     * Used both as the request's page size and as the divisor that turns the server's total count
     * into a page count.
     */
    private int pageSize = 10;
    /**
     * 1-based page index; loadMore advances it, while refresh and loadFirstPageData reset it to 1.
     */
    private int currentPage = 1;

    Location location;

    List<BondMarket> list = new ArrayList<>();
    BondMarketAdapter adapter;
    /**
     * Type filter sent as "type"; 0 sends an empty string.
     */
    private int mType = 0;
    /**
     * Stored by selectPage and loadFirstPageData and passed into load, though the request fields
     * come from mType and isZdbType.
     */
    private int isType = 0;
    /**
     * Index of the last tapped tab, 0 to 4, passed to selectPage to pick which tab is highlighted.
     */
    private int position;
    /**
     * Holds the most recently shown popup, which the pop_ option handlers in onClick dismiss.
     */
    PopupWindow mPopup;
    /**
     * Sent as "isZdbType"; text1 sets 2 (the default) and text2 sets 1, and 0 would send an empty
     * string.
     */
    int isZdbType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_market);
        // Binding must come before initView and loading, because both touch the bound views.
        ButterKnife.bind(this);

        initView();

        loadFirstPageData(1, currentPage, mType, isType);
    }

    private void initView() {
        // Location is started here, and load reads longitude and latitude from it at each request.
        location = MyApplication.getInstance().getLocation();
        location.start();

        loadIv.setImageResource(R.drawable.load_and_refresh_anim);
        // The cast holds only while load_and_refresh_anim is an animation-list drawable.
        animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        animationDrawable.start();

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Which loading layout is visible tells the direction: the header means a pull
                // down (reload page one), the footer means a pull up (next page).
                if (mPullRefreshListView.isHeaderShown()) {
                    refresh();//刷新
                } else if (mPullRefreshListView.isFooterShown()) {
                    refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
                    refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
                    refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
                    loadMore();//加载更多
                }
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();
        // BOTH enables the header for refresh and the footer for load-more at once.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list adds header rows, so the adapter position is shifted.
                // For example, with one header, tapped position 1 maps to list index 0.
                int i = position - actualListView.getHeaderViewsCount();
                BondMarket couponBean = list.get(i);
                startActivity(new Intent(mContext, BondMarketMerchantActivity.class).putExtra("merchant", couponBean.getMerchantId()));
            }
        });
    }

    /**
     * Always requests page 1 with flag 1, whatever currentPage is passed. It empties the list and
     * notifies the adapter first, so old rows disappear while the loading view shows.
     */
    private void loadFirstPageData(int flag, int currentPage, int mType, int isType) {
        viewLoading.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        // The adapter wraps this same list instance, so later clear and addAll calls followed by
        // notifyDataSetChanged update the rows on screen.
        if (adapter == null) {
            adapter = new BondMarketAdapter(mContext, list, 1);
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        this.mType = mType;
        this.isType = isType;
        this.currentPage = 1;
        load(flag, 1, this.mType, this.isType);
    }

    /**
     * flag 1 replaces the list with the response page and flag 2 appends it. Location is read at
     * call time, and the filters come from the mType argument and the isZdbType field.
     */
    private void load(final int flag, final int currentPage, final int mType, final int isType) {
        viewLoadFail.setVisibility(View.GONE);
        viewLoadNull.setVisibility(View.GONE);
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", currentPage);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("queryType", 1);
        if (mType == 0) {
            params.put("type", "");
        } else {
            params.put("type", mType);
        }
        if (isZdbType == 0) {
            params.put("isZdbType", "");
        } else {
            params.put("isZdbType", isZdbType);
        }

        MyLog.e(ActionURL.BONDMARKET + "?" + params.toString());
        // Both callbacks call onRefreshComplete, so the pull indicator stops whether the request
        // fails or succeeds.
        HttpUtil.post(mContext, ActionURL.BONDMARKET, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                viewLoadNull.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // In the body, status 0 means success and anything else is shown as the server's
                // errMsg.
                if (statusCode == 200) {
                    try {
                        viewLoading.setVisibility(View.GONE);

                        JSONObject object = new JSONObject(responseString);
                        int status = object.optInt("status");
                        String errMsg = object.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = object.optJSONObject("result");
                            List<BondMarket> couponList = new ArrayList();
                            int count = result.optInt("count");
                            // A count of 0 shows the empty view, and on a refresh also clears the
                            // list so stale rows do not remain.
                            if (count == 0) {
                                viewLoadNull.setVisibility(View.VISIBLE);
                                if (flag == 1) {
                                    BondMarketActivity.this.list.clear();
                                }
                            } else {
                                viewLoadNull.setVisibility(View.GONE);
                            }
                            // Ceiling division: a count of 23 with pageSize 10 gives 23 % 10 = 3,
                            // so 2 + 1 = 3 pages, while 20 gives exactly 2.
                            int pageCount = (count % pageSize == 0 ? (count / pageSize) : (count / pageSize + 1));
                            // A page beyond pageCount adds nothing. For example, pulling up to
                            // page 4 of 3 only shows the last-page toast.
                            if (currentPage <= pageCount) {
                                if (count != 0) {
                                    JSONArray couponArray = result.optJSONArray("list");
                                    for (int i = 0; i < couponArray.length(); i++) {
                                        String str = couponArray.get(i).toString();
                                        BondMarket couponBean = JsonUtil.fromJson(str, BondMarket.class);
                                        // Rows without a merchantId are dropped, since a row tap
                                        // sends that id to the merchant screen.
                                        if (!TextUtils.isEmpty(couponBean.getMerchantId())) {
                                            couponList.add(couponBean);
                                        }
                                    }
                                    // The list is cleared here, after parsing, so a refresh
                                    // keeps the old rows until the new page arrives.
                                    if (flag == 1) {
                                        BondMarketActivity.this.list.clear();
                                    }
                                    // If every row was filtered out, the empty view shows even
                                    // though count was non-zero.
                                    if (couponList != null && couponList.size() != 0) {
                                        BondMarketActivity.this.list.addAll(couponList);
                                        viewLoadNull.setVisibility(View.GONE);
                                    } else {
                                        viewLoadNull.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (count != 0)
                                    showToast("这已经是最后一页了");
                            }
                            // Also covers a response that arrives before loadFirstPageData has
                            // created the adapter.
                            if (adapter == null) {
                                adapter = new BondMarketAdapter(mContext, list, 1);
                                actualListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // A server-side error shows the empty view rather than the failure
                            // view.
                            showToast(errMsg);
                            viewLoadNull.setVisibility(View.VISIBLE);
                            viewLoadFail.setVisibility(View.GONE);
                        }
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    // A non-200 success callback shows the failure view but leaves the loading
                    // view and pull indicator untouched.
                    showToast("网络请求失败");
                    viewLoadFail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Unlike loadFirstPageData, this keeps the current rows visible until the page-one
        // response replaces them.
        currentPage = 1;
        load(1, currentPage, mType, isType);
    }


    /**
     * 加载下一页
     */
    private void loadMore() {
        // The page advances before the request; from page 1 this requests page 2 and appends the
        // result.
        currentPage += 1;
        load(2, currentPage, mType, isType);
    }

    @OnClick({R.id.search, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.again_load, R.id.refreshBtn})
    @Override
    public void onClick(View view) {
        // Handles the bound tabs and buttons as well as the popup options, which register this
        // activity as their listener.
        switch (view.getId()) {
            case R.id.search://搜索
                startActivity(new Intent(mContext, BondMarketSearchActivity.class).putExtra("flag", 1).putExtra("type", mType).putExtra("isZdbType", isZdbType));
                break;
            case R.id.text1:
                position = 0;
                // text1 and text2 differ only in isZdbType (2 versus 1), and both reset mType to
                // 0.
                isZdbType = 2;
                selectPage(position, 0, 0);
                break;
            case R.id.text2:
                position = 1;
                isZdbType = 1;
                selectPage(position, 0, 0);
                break;
            case R.id.text3:
                position = 2;
                selectPage(position, 0, 0);
                // text3 first reloads with no type filter, then opens a popup offering three more
                // specific types.
                showPopupWindow2();
                break;
            case R.id.text4:
                position = 3;
                // text4 keeps mType 0 and sets isType 2; text5 sets mType 4 and isType 2.
                selectPage(position, 0, 2);
                break;
            case R.id.text5:
                position = 4;
                selectPage(position, 4, 2);
                break;
            case R.id.again_load: //重新加载
                // Both retry buttons reload page one with the filters already in effect.
                loadFirstPageData(1, 1, mType, isType);
                break;

            case R.id.refreshBtn://刷新
                loadFirstPageData(1, 1, mType, isType);
                break;

            //优惠券
            case R.id.pop_jian:
                // Each option sets a fixed mType with isType 2; for example, pop_yong reloads with
                // type 9.
                loadFirstPageData(1, 1, 2, 2);
                mPopup.dismiss();
                break;
            case R.id.pop_youhui:
                loadFirstPageData(1, 1, 1, 2);
                mPopup.dismiss();
                break;
            case R.id.pop_ti:
                loadFirstPageData(1, 1, 3, 2);
                mPopup.dismiss();
                break;

            case R.id.pop_yong:
                loadFirstPageData(1, 1, 9, 2);
                mPopup.dismiss();
                break;
            case R.id.pop_bao:
                loadFirstPageData(1, 1, 10, 2);
                mPopup.dismiss();
                break;
            case R.id.pop_voucher:
                loadFirstPageData(1, 1, 4, 2);
                mPopup.dismiss();
                break;
        }
    }

    //优惠券
    private void showPopupWindow1() {
        // Six-option variant anchored under text1; it wires the same pop_ ids that onClick
        // handles.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_coupon1, null);
        mPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(true);
        // Giving the popup a background is what lets an outside touch dismiss it.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        popupView.findViewById(R.id.pop_jian).setOnClickListener(this);
        popupView.findViewById(R.id.pop_youhui).setOnClickListener(this);
        popupView.findViewById(R.id.pop_ti).setOnClickListener(this);

        popupView.findViewById(R.id.pop_yong).setOnClickListener(this);
        popupView.findViewById(R.id.pop_bao).setOnClickListener(this);
        popupView.findViewById(R.id.pop_voucher).setOnClickListener(this);
        mPopup.showAsDropDown(text1);
    }

    /**
     * Three-option variant anchored under text3, shown from the text3 tab.
     */
    private void showPopupWindow2() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_coupon2, null);
        mPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable());

        popupView.findViewById(R.id.pop_yong).setOnClickListener(this);
        popupView.findViewById(R.id.pop_bao).setOnClickListener(this);
        popupView.findViewById(R.id.pop_voucher).setOnClickListener(this);
        mPopup.showAsDropDown(text3);
    }


    //这里是tablayout选中对应的position
    private void selectPage(int position, int mType, int isType) {
        // Only text1 and text2 are restyled, so positions 2 to 4 leave both shown as unselected.
        TextView[] arr = {text1, text2};
        for (int i = 0; i < arr.length; i++) {
            int color;
            Drawable drawable2;
            if (i == position) {
                color = R.color.warehouse;
                drawable2 = getResources().getDrawable(R.mipmap.icon_selected_line);
            } else {
                color = R.color.darkgray;
                drawable2 = getResources().getDrawable(R.mipmap.tab123);
            }
            // setCompoundDrawables draws nothing unless the drawable has bounds, so each one is
            // sized to its intrinsic minimum first.
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            arr[i].setTextColor(this.getResources().getColor(color));
            arr[i].setCompoundDrawables(null, null, null, drawable2);
        }

        Drawable sanjiao = getResources().getDrawable(R.mipmap.icon_pack_up);
        sanjiao.setBounds(0, 0, sanjiao.getMinimumWidth(), sanjiao.getMinimumHeight());
        Drawable sanjiao_ = getResources().getDrawable(R.mipmap.icon_pack_up_red);
        sanjiao_.setBounds(0, 0, sanjiao_.getMinimumWidth(), sanjiao_.getMinimumHeight());
        Drawable line = getResources().getDrawable(R.mipmap.icon_selected_line);
        line.setBounds(0, 0, line.getMinimumWidth(), line.getMinimumHeight());
        // Stores the new filters, then reloads page one with them.
        this.mType = mType;
        this.isType = isType;
        list.clear();
        loadFirstPageData(1, 1, this.mType, this.isType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on launch and on every return from the search or merchant screen,
        // reloading page one with the current filters.
        loadFirstPageData(1, 1, mType, isType);
    }

}
