/*
 * Shows a paged, pull-to-refresh list of vouchers for one merchant and lets a logged-in user share
 * a voucher to earn a reward. onCreate binds the views, reads the merchant id from the intent,
 * sets up the list and loads the first page. A pull on the header calls refresh and a pull on the
 * footer calls loadMore; both end in load, which posts to the list endpoint and merges the JSON
 * into the shared list behind the adapter. Tapping an item stores it in recommendReward. After the
 * user confirms, loadPlayerReward reports it, and its reply supplies rewardId. showShare then
 * opens the share sheet, and a completed share leads to showUnifiedDialog and the detail screen.
 */
package com.quavonex.zadobo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.RecommendRewardAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.RecommendReward;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * 更多消费券列表
 */
public class RecommendRewardMoreActivity extends BaseActivity {
    /**
     * Holds the item last tapped. showShare and showUnifiedDialog read it later from async
     * callbacks, so it must be set before loadPlayerReward runs.
     */
    RecommendReward.ResultBean.ListBean recommendReward;

    /**
     * Intent extra key under which callers pass the merchant id that every list request sends.
     */
    public static final String MERCHANT ="merchantId";//店铺id

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    /**
     * The inner ListView of the pull-to-refresh wrapper. It owns the adapter and the header count
     * used to map click positions.
     */
    private ListView actualListView;
    RecommendRewardAdapter mAdapter;
    Location location;
    /**
     * Source of the playerId for the reward report; it is checked for null on each item tap.
     */
    User user;


    @Bind(R.id.load_data_null)//暂无数据
            TextView loadDataNull;
    @Bind(R.id.again_load)//刷新按钮
            Button againLoad;
    @Bind(R.id.view_load_null)//暂无数据父容器
            LinearLayout loadNullLayout;
    @Bind(R.id.txt_neterr)//网络请求失败
            TextView txtNeterr;
    @Bind(R.id.refreshBtn)//重新加载
            Button refreshBtn;
    @Bind(R.id.view_load_fail)//网络请求失败容器
            LinearLayout loadFailLayout;
    @Bind(R.id.load_iv)//动画
            ImageView iv_load;
    @Bind(R.id.view_loading)//动画父容器
            LinearLayout loadingLayout;

    private AnimationDrawable animationDrawable;

    /**
     * Items per request. Also the divisor when load turns the server's total count into a page
     * count.
     */
    private int pageSize = 10;
    /**
     * The 1-based page last requested. loadMore bumps it before loading, and load's callbacks step
     * it back when an append fails or runs past the end.
     */
    private int currentPage = 1;
    String merchantId;

    /**
     * Backing list shared with the adapter by reference, so it is cleared and filled in place and
     * never replaced.
     */
    List<RecommendReward.ResultBean.ListBean> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_reward_more);
        // Views must be bound before initView, which uses iv_load and mPullRefreshListView right
        // away.
        ButterKnife.bind(this);
        initView();

        // Must run after initView, because loadFirstPageData sets the adapter on actualListView,
        // which initView assigns.
        loadFirstPageData();
    }

    private void initView() {
        merchantId =getIntent().getStringExtra(MERCHANT);

        MyApplication myApplication = MyApplication.getInstance();
        user = myApplication.getUser_2();
        location = myApplication.getLocation();
        location.start();


        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        // The drawable loaded from the animation resource is cast back so its frame animation can
        // be started.
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();


        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Mode BOTH lets either end trigger this listener. The header end reloads page 1
                // and the footer end appends the next page.
                if (mPullRefreshListView.isHeaderShown()) {
                    refresh();
                } else if (mPullRefreshListView.isFooterShown()) {
                    // The footer labels are set again on each pull-up, with the same text set once
                    // in initView.
                    refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
                    refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
                    refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
                    loadMore();
                }
            }
        });
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mPullRefreshListView.getRefreshableView();

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView counts the wrapper's header views in position, so they are
                // subtracted to index list. With one header, position 3 maps to list item 2.
                int index = position - actualListView.getHeaderViewsCount();
                recommendReward = list.get(index);

                // Without a login there is no playerId to report, so the user is sent to log in
                // instead.
                if (user ==null) {//未登录
                    startActivity(new Intent(mContext, LoginActivity.class));//跳转登陆页面
                } else {
                    new UnifiedDialog(mContext).setMsg("温馨提示：当其他用户通过您分享的消费券，去线下消费并抵扣使用时，您就可以获得赏金哦。当然您还可以自己领取并使用，同样可以获得赏金。")
                            .setPositiveButton("确定分享", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //领取赏金事件上报
                                    loadPlayerReward(recommendReward.getMcId());
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    /**
     * 领取赏金事件上报
     *
     * @param mcid
     */
    private void loadPlayerReward(int mcid) {

        // Reports the chosen voucher for the current player. A reply with status 0 yields
        // rewardId, which the share link and the detail screen need. Any other status shows the
        // server's errMsg, a non-200 code shows a network toast, and a request failure is only
        // logged.
        RequestParams params = new RequestParams();
        params.put("mcid", mcid + "");
        params.put("playerId", user.getPlayerId());

        MyLog.e(ActionURL.REWARD_REPORT + "?" + params.toString());

        HttpUtil.post(mContext, ActionURL.REWARD_REPORT, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                MyLog.e("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) {
                    try {
                        JSONObject rootJson = new JSONObject(response);
                        int status = rootJson.optInt("status");
                        String errMsg = rootJson.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = rootJson.optJSONObject("result");
                            // Stored in a field as well as passed on, because showUnifiedDialog
                            // later puts it into the detail intent.
                            rewardId = result.optString("rewardId");

                            showShare(rewardId);

                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    String rewardId;

    /**
     * 分享消费券
     */
    private void showShare(String mWid) {
        // Builds a one-key share whose title link, link and site link all point at the share page
        // for the voucher's hrid and the reported wid.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(recommendReward.getHrName());
        oks.setTitleUrl(ActionURL.REWARD_SHARE + "?hrid=" + recommendReward.getHrId() + "&wid=" + mWid);
        oks.setText("【执到宝消费券】消费立省，转让能赚！");
        oks.setUrl(ActionURL.REWARD_SHARE + "?hrid=" + recommendReward.getHrId() + "&wid=" + mWid);
        oks.setSiteUrl(ActionURL.REWARD_SHARE + "?hrid=" + recommendReward.getHrId() + "&wid=" + mWid);
        MyLog.e(ActionURL.REWARD_SHARE + "?hrid=" + recommendReward.getHrId() + "&wid=" + mWid);
        oks.setSite(mContext.getString(R.string.app_name));
        // The fallback image file is written to the cache on every call, but it is used only when
        // the voucher has no image URL.
        String path = RecommendRewardMoreActivity.getImagePath(mContext, null);
        if (!TextUtils.isEmpty(recommendReward.getImgUrl())) {
            oks.setImageUrl(ActionURL.URL_IMAGE + recommendReward.getImgUrl());
        } else {
            oks.setImagePath(path);
        }

        //回调通知，
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToast("回调失败");
            }

            // Only a completed share opens the claim dialog; a cancel does nothing and an error
            // only shows a toast.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                /**
                 * 成功分享后的回调，弹出立即领取界面，跳到赏金详情页面。
                 */
                showUnifiedDialog();
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // 启动分享GUI
        oks.setSilent(false);
        oks.setComment("");
        oks.show(mContext);

    }

    /**
     * 分享成功后，弹出立即领取界面
     */
    private void showUnifiedDialog() {
        // Activity type 2 labels the button as a purchase and any other type as a claim. Both
        // labels open the same detail screen with the tapped item and rewardId.
        String mTitleName = recommendReward.getIsActivityType() == 2 ? "我要购买" : "我要领取";
        new UnifiedDialog(mContext).setMsg("恭喜分享成功！").setPositiveButton(mTitleName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到领取赏金详情
                        startActivity(new Intent(mContext, RecommendRewardDetailActivity.class).putExtra("listNew", recommendReward)
                                .putExtra("rewardId",rewardId));
                    }
                }).setNegativeButton("返回", null).show();
    }

    /**
     * 保存ShareSDK本地图片
     *
     * @param context
     * @param b
     * @return
     */
    private static String getImagePath(Context context, Bitmap b) {
        // Writes the given bitmap, or the default app image when b is null, to one fixed file in
        // the cache dir and returns its path. Each call overwrites the earlier contents. Any error
        // is printed, and the path is still returned if it was built before the error.
        String path = null;
        try {

            path = context.getCacheDir().getAbsolutePath() + "/shareImage.jpg";
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            Bitmap bitmap;
            if (b == null)
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.img_zhidaobao_default);
            else
                bitmap = b;
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return path;
    }

    private void loadFirstPageData() {
        // Shows the loading view and empties the list before the request, so the old items vanish
        // at once rather than when the reply arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        // The adapter is created once over list. Later calls only notify it, since list itself is
        // reused.
        if (mAdapter == null) {
            mAdapter = new RecommendRewardAdapter(mContext, list, 1);
            actualListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        load(1, currentPage);
    }

    /**
     * target 1 replaces the list with the page (first load or refresh), and target 2 appends it
     * (load more). page_num is the 1-based page sent as pageNum.
     */
    private void load(final int target, final int page_num) {
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams();

        params.put("pageSize", pageSize);
        params.put("pageNum", page_num);
        params.put("merchantId", merchantId);

        MyLog.e(ActionURL.REWARD_LIST + "?" + params.toString());

        HttpUtil.post(mContext, ActionURL.REWARD_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                showToast("请求失败");
                // A failed load-more steps the page counter back so the next pull asks for the
                // same page. For example, currentPage 3 becomes 4 in loadMore and returns to 3
                // here.
                if (target == 2) {
                    currentPage = page_num - 1;
                }
                loadingLayout.setVisibility(View.GONE);

                loadFailLayout.setVisibility(View.VISIBLE);
                loadNullLayout.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (statusCode == 200) {
                    try {
                        JSONObject rootJson = new JSONObject(response);
                        loadingLayout.setVisibility(View.GONE);

                        int status = rootJson.optInt("status");
                        String errMsg = rootJson.optString("errMsg");
                        if (status == 0) {
                            JSONObject jsonObject = rootJson.optJSONObject("result");
                            int count = jsonObject.optInt("count");

                            // A total of zero means there are no vouchers. A replace also empties
                            // the list, an append keeps what is shown, and the empty view appears
                            // in both cases.
                            if (count == 0) {
                                if (target == 1) {
                                    list.clear();
                                }
                                loadNullLayout.setVisibility(View.VISIBLE);
                            } else {
                                loadNullLayout.setVisibility(View.GONE);
                                // Rounds up. With count 23 and pageSize 10, 23 % 10 = 3, so 1 + 2
                                // = 3 pages; count 20 gives exactly 2.
                                int page_count = count % pageSize == 0 ? count / pageSize : (1 + count / pageSize);
                                List<RecommendReward.ResultBean.ListBean> listNew = new ArrayList<>();
                                // Asking for a page past page_count leaves list untouched and only
                                // shows the last-page toast. A load-more then steps currentPage
                                // back.
                                if (page_num <= page_count) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        RecommendReward.ResultBean.ListBean listBean = JsonUtil.fromJson(jsonArray.get(i).toString().trim(), RecommendReward.ResultBean.ListBean.class);
                                        // rewardCost is read from the result object, not from the
                                        // item, so every item on the page gets the same value.
                                        listBean.setRewardCost(jsonObject.optString("rewardCost"));
                                        listNew.add(listBean);
                                    }
                                    // On a refresh the old items are dropped only after the whole
                                    // page has parsed, so a parse error there keeps the previous
                                    // list.
                                    if (target == 1) {
                                        list.clear();
                                    }
                                    if (listNew != null && listNew.size() != 0) {
                                        list.addAll(listNew);
                                        loadNullLayout.setVisibility(View.GONE);
                                    } else {
                                        loadNullLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showToast("这已经是最后一页了");
                                    if (target == 2) {
                                        currentPage = page_num - 1;
                                    }
                                }
                            }
                            // Runs for every status-0 reply, including empty and past-the-end
                            // pages, so the adapter reflects list after any change above.
                            if (mAdapter == null) {
                                mAdapter = new RecommendRewardAdapter(mContext, list, 1);
                                actualListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero status shows the server message together with the empty
                            // view rather than the failure view.
                            showToast(errMsg);
                            loadNullLayout.setVisibility(View.VISIBLE);
                            loadFailLayout.setVisibility(View.GONE);
                        }
                        // Ends the pull gesture's spinner; the failure callback does the same.
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    showToast("网络请求失败");
                }
            }
        });
    }

    /**
     * Reloads page 1 without clearing list first, so the old items stay visible until the reply
     * replaces them.
     */
    private void refresh() {
        currentPage = 1;
        load(1, currentPage);
    }

    private void loadMore() {
        currentPage++;
        load(2, currentPage);
    }

    /**
     * Both the empty-view button and the failure-view button restart from page 1 with the loading
     * view shown.
     */
    @OnClick({R.id.refreshBtn, R.id.again_load})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.again_load:
                loadFirstPageData();
                break;
            case R.id.refreshBtn:
                loadFirstPageData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each return, so a login completed in LoginActivity is seen by the next item
        // tap.
        user = MyApplication.getInstance().getUser_2();
    }

}
