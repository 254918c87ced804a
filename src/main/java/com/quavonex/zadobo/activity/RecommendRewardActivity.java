/*
 * Shows a paged list of reward coupons fetched from the server, with pull-down refresh and pull-up
 * loading of further pages, and lets a signed-in user share a coupon. onCreate binds the views,
 * initView sets up the list and its listeners, then page one is requested; load posts each page
 * request, fills the shared list shown by the adapter, and toggles the loading, empty and failure
 * layouts. Tapping an item either sends the user to login or, after a confirm dialog, reports the
 * coupon through loadPlayerReward to get a rewardId. showShare then opens the share sheet, and a
 * completed share leads via showUnifiedDialog to the detail screen.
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

public class RecommendRewardActivity extends BaseActivity {
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @Bind(R.id.load_data_null)
    TextView loadDataNull;
    @Bind(R.id.again_load)
    Button againLoad;
    @Bind(R.id.view_load_null)
    LinearLayout loadNullLayout;
    @Bind(R.id.txt_neterr)
    TextView txtNeterr;
    @Bind(R.id.refreshBtn)
    Button refreshBtn;
    @Bind(R.id.view_load_fail)
    LinearLayout loadFailLayout;
    @Bind(R.id.load_iv)
    ImageView iv_load;
    @Bind(R.id.view_loading)
    LinearLayout loadingLayout;
    /**
     * The inner ListView of the pull-to-refresh wrapper; its item positions count the header view
     * added in initView.
     */
    private ListView actualListView;
    private AnimationDrawable animationDrawable;
    /**
     * Items per request, also used to turn the server's total count into a page count.
     */
    private int pageSize = 10;
    /**
     * 1-based number of the page last requested; loadMore raises it before the request and load
     * lowers it again when that request fails or runs past the last page.
     */
    private int currentPage = 1;
    RecommendRewardAdapter mAdapter;
    User user;
    Location location;
    /**
     * Backing list handed to the adapter; load changes it in place, so the adapter is notified
     * rather than replaced.
     */
    List<RecommendReward.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * The item tapped most recently, read by loadPlayerReward, showShare and showUnifiedDialog.
     */
    RecommendReward.ResultBean.ListBean recommendReward;
    /**
     * Set from a successful loadPlayerReward response and passed both into the share link and to
     * the detail screen.
     */
    String rewardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_reward);
        // Binding must come before initView, which uses the bound views, and initView must run
        // before loadFirstPageData, which needs actualListView.
        ButterKnife.bind(this);
        initView();
        loadFirstPageData();
    }

    private void initView() {
        MyApplication myApp = MyApplication.getInstance();
        user = myApp.getUser_2();
        location = myApp.getLocation();
        location.start();

        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        // The loading animation is started once here; afterwards only loadingLayout's visibility
        // shows or hides it.
        animationDrawable.start();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                if (mPullRefreshListView.isHeaderShown()) {
                    refresh();
                } else if (mPullRefreshListView.isFooterShown()) {
                    refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
                    refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                            "加载中...");// 刷新时
                    refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                            "松开加载...");// 下来达到一定距离时，显示的提示
                    loadMore();
                }
            }
        });
        // BOTH enables the pull-down and pull-up gestures together.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示
        View contextView = View.inflate(this, R.layout.view_imageview_head, null);
        // Added before loadFirstPageData sets the adapter; isSelectable false keeps the header
        // from acting as a list item.
        actualListView.addHeaderView(contextView, null, false);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header, so the header count is subtracted; with one
                // header, position 1 maps to list index 0.
                int newPosition = position - actualListView.getHeaderViewsCount();
                recommendReward = list.get(newPosition);
                // user is re-read in onResume, so a tap after returning from login reaches the
                // share dialog.
                if (user == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    new UnifiedDialog(mContext).setMsg("温馨提示：当其他用户通过您分享的消费券，去线下消费并抵扣使用时，您就可以获得赏金哦。当然您还可以自己领取并使用，同样可以获得赏金。").setPositiveButton("确定分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadPlayerReward(recommendReward.getMcId());
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    private void loadPlayerReward(int mcId) {
        // The item is captured now and written back into recommendReward on success, so the share
        // uses this request's coupon even if another row was tapped meanwhile.
        final RecommendReward.ResultBean.ListBean item = recommendReward;
        RequestParams params = new RequestParams();
        params.put("mcid", mcId + "");
        // Relies on user being non-null, which the item click handler checks before calling.
        params.put("playerId", user.getPlayerId());
        MyLog.e(ActionURL.REWARD_REPORT + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.REWARD_REPORT, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request is only logged; the user sees no message.
                MyLog.e("请求失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        int status = obj.optInt("status");
                        String errMsg = obj.optString("errMsg");
                        if (status == 0) {
                            JSONObject jsonObject = obj.optJSONObject("result");
                            // The rewardId from the server becomes the wid parameter of the share
                            // link.
                            rewardId = jsonObject.optString("rewardId");
                            recommendReward = item;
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

    private void showShare(String wid) {
        // Builds a one-key share whose title, title URL, URL and site URL point to the same link;
        // that link carries the coupon's hrid and the reward's wid.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(recommendReward.getHrName());
        oks.setTitleUrl(ActionURL.REWARD_SHARE + "?hrid=" + recommendReward.getHrId() + "&wid=" + wid);
        oks.setText("【执到宝消费券】消费立省，转让能赚！");
        oks.setUrl(ActionURL.REWARD_SHARE + "?hrid=" + recommendReward.getHrId() + "&wid=" + wid);
        oks.setSiteUrl(ActionURL.REWARD_SHARE + "?hrid=" + recommendReward.getHrId() + "&wid=" + wid);
        MyLog.e(ActionURL.REWARD_SHARE + "?hrid=" + recommendReward.getHrId() + "&wid=" + wid);
        oks.setSite(mContext.getString(R.string.app_name));
        // The fallback image is written to the cache before the check, but it is used only when
        // the coupon has no image URL; otherwise the server image path is appended to URL_IMAGE.
        String imgPath = getImagePath(mContext, null);
        if (!TextUtils.isEmpty(recommendReward.getImgUrl())) {
            oks.setImageUrl(ActionURL.URL_IMAGE + recommendReward.getImgUrl());
        } else {
            oks.setImagePath(imgPath);
        }
        // Only a completed share leads on to the follow-up dialog; an error shows a toast and a
        // cancel does nothing.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showUnifiedDialog();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToast("回调失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        oks.setSilent(false);
        oks.setComment("");
        oks.show(mContext);
    }

    private void showUnifiedDialog() {
        String btnText;
        // Activity type 2 gets a buy label on the button; every other type gets a claim label.
        if (recommendReward.getIsActivityType() == 2) {
            btnText = "我要购买";
        } else {
            btnText = "我要领取";
        }
        new UnifiedDialog(mContext).setMsg("恭喜分享成功！")
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing the item through putExtra requires ListBean to be Serializable
                        // or Parcelable; the detail screen receives it as listNew together with
                        // rewardId.
                        startActivity(new Intent(mContext, RecommendRewardDetailActivity.class).putExtra("listNew", recommendReward).putExtra("rewardId", rewardId));
                    }
                }).setNegativeButton("返回", null).show();
    }

    /**
     * Writes the bitmap, or the default app image when bp is null, to shareImage.jpg in the cache
     * directory and returns that path. The path is returned even if writing fails, and it is null
     * only if building it throws.
     */
    private static String getImagePath(Context context, Bitmap bp) {
        String imagePath = null;
        try {
            imagePath = context.getCacheDir().getAbsolutePath() + "/shareImage.jpg";
            File file = new File(imagePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (bp == null) {
                bp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_zhidaobao_default);
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return imagePath;
    }

    private void loadFirstPageData() {
        // Resets to a clean first page: shows the loader, empties the list and redraws, or creates
        // the adapter on first use, then requests page 1 as a refresh.
        loadingLayout.setVisibility(View.VISIBLE);
        if (list != null) {
            list.clear();
        }
        if (mAdapter == null) {
            mAdapter = new RecommendRewardAdapter(mContext, list, 2);
            actualListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        load(1, currentPage);
    }

    /**
     * @param pageNum 页码
     *                type为1的时候是刷新，2的时候是加载更多
     */
    private void load(final int type, final int pageNum) {
        // Hides the failure and empty views before each request so that only the outcome of this
        // response decides which one shows.
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        MyLog.e(ActionURL.REWARD_LIST + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.REWARD_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("请求失败");
                // Undoes loadMore's increment so the next pull up asks for the same page; for
                // example, if page 3 fails, currentPage returns to 2 and the next pull requests 3
                // again.
                if (type == 2) {
                    currentPage--;
                }
                loadingLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
                loadNullLayout.setVisibility(View.GONE);
                // Ends the pull indicator so the list can be pulled again.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        loadingLayout.setVisibility(View.GONE);
                        int status = obj.optInt("status");
                        String errMsg = obj.optString("errMsg");
                        if (status == 0) {
                            JSONObject jsonObject = obj.optJSONObject("result");
                            int infoCount = jsonObject.optInt("count");
                            // A total count of 0 shows the empty view; a refresh also empties list.
                            if (infoCount == 0) {
                                if (type == 1) {
                                    list.clear();
                                }
                                loadNullLayout.setVisibility(View.VISIBLE);
                            } else {
                                loadNullLayout.setVisibility(View.GONE);
                                // Ceiling of count over pageSize: 25 items give 25 / 10 + 1 = 3
                                // pages, while 20 items give exactly 2.
                                int pageCount = infoCount % pageSize == 0 ? infoCount
                                        / pageSize : infoCount / pageSize + 1;
                                List<RecommendReward.ResultBean.ListBean> list2 = new ArrayList<>();
                                // Only pages that exist are parsed; a request beyond the last page
                                // shows a last-page toast and, for a load more, restores
                                // currentPage.
                                if (pageNum <= pageCount) {
                                    JSONArray list1 = jsonObject.optJSONArray("list");
                                    RecommendReward.ResultBean.ListBean listBean;
                                    for (int i = 0; i < list1.length(); i++) {
                                        listBean = JsonUtil.fromJson(list1.get(i).toString().trim(), RecommendReward.ResultBean.ListBean.class);
                                        // rewardCost sits at the result level, so it is copied
                                        // into each parsed item.
                                        listBean.setRewardCost(jsonObject.optString("rewardCost"));
                                        list2.add(listBean);
                                    }
                                    // On refresh the old items are cleared only after the whole
                                    // page has parsed, so a parse exception leaves the previous
                                    // list on screen.
                                    if (type == 1) {
                                        list.clear();
                                    }
                                    // On a load more, an empty page shows the empty view while
                                    // keeping the items already in list.
                                    if (list2 == null || list2.size() == 0) {
                                        loadNullLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        list.addAll(list2);
                                        loadNullLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    showToast("这已经是最后一页了");
                                    if (type == 2) {
                                        currentPage--;
                                    }
                                }
                            }
                            // The adapter normally exists already from loadFirstPageData, so this
                            // usually just redraws the shared list.
                            if (mAdapter == null) {
                                mAdapter = new RecommendRewardAdapter(mContext, list, 2);
                                actualListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero status shows the server's message and the empty view
                            // instead of the failure view.
                            showToast(errMsg);
                            loadNullLayout.setVisibility(View.VISIBLE);
                            loadFailLayout.setVisibility(View.GONE);
                        }
                        //把数据加载完后最后要调用的方法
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
     * 刷新
     */

    private void refresh() {
        // A refresh always restarts at page 1 and replaces the list contents.
        currentPage = 1;
        load(1, currentPage);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The page is advanced before the request; load steps it back if the request fails or the
        // page does not exist.
        currentPage++;
        load(2, currentPage);
    }


    @OnClick({R.id.again_load, R.id.refreshBtn})
    public void onViewClicked(View view) {
        // Both the retry button in the empty view and the refresh button in the failure view
        // restart from the first page.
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
        // Re-reads the user on every return, so a login finished in LoginActivity applies to the
        // next item tap.
        user = MyApplication.getInstance().getUser_2();
    }
}
