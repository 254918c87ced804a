/*
 * Shows a paged, pull-to-refresh list of coupon items from the server, filtered by a search
 * keyword, a category and a sort picked in a drop-down popup, and by two tabs that change sType.
 * Every filter change goes through loadFirstPageData, which empties the shared `list` and asks
 * loadData for page 1. Pulling down calls refresh and pulling up calls loadMore. loadData's
 * callback fills the same `list` the adapter shows and switches between the loading, empty and
 * failure layouts. When an unfiltered query returns nothing, loadBlankAd fetches a picture into
 * ivBlank instead. Tapping an item opens a web view if a user is present and the login screen if
 * not.
 */
package com.quavonex.zadobo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ali.auth.third.ui.context.CallbackContext;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.CatCouponsAdapter;
import com.quavonex.zadobo.adapter.ClassAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.CatCoupons;
import com.quavonex.zadobo.model.Category;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.CategoryUtil;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * Implements View.OnClickListener so the popup's three text views, set up in showPopupWindow,
 * share onClick with the bound views.
 */
public class CatCouponsActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.type_txt)
    ImageView typeTxt;
    @Bind(R.id.search_text)
    EditText searchEdt;
    @Bind(R.id.search_btn)
    TextView searchTxt;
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
    @Bind(R.id.return_txt)
    TextView returnTxt;
    @Bind(R.id.merchandise_txt)
    TextView merchandiseTxt;
    @Bind(R.id.find_txt)
    TextView findTxt;
    /**
     * The adapter holds `list` itself, so loadData changes `list` in place and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    CatCouponsAdapter mAdapter;
    private AnimationDrawable animationDrawable;
    private ListView actualListView;
    /**
     * Last page requested. loadMore raises it before sending, and both failure paths lower it
     * again only while it still equals the page that failed.
     */
    int currentPage = 1;
    int pageSize = 10;
    /**
     * A value of 0 means no filter: loadData leaves the categoryId and str parameters out of the
     * request. sortId comes from the sort list (0 to 4), or is set to 5 by text3.
     */
    int categoryId = 0;
    int sortId = 0;
    /**
     * sType 2 and blankType 8 go with the merchandise tab, which starts selected; the return tab
     * switches them to 1 and 7. blankType is sent only with the blank-list ad request.
     */
    int sType = 2;
    int blankType = 8;
    /**
     * The single list shared by the adapter, the item click handler and every loadData callback.
     */
    List<CatCoupons> list = new ArrayList<CatCoupons>();
    /**
     * listType is rebuilt whenever the popup is built and starts with a synthetic entry with id 0;
     * listType2 holds the five fixed sort options.
     */
    List<Category> listType = new ArrayList<Category>();
    List<Category> listType2 = new ArrayList<Category>();
    /**
     * Read again in onResume, so a login finished in LoginActivity takes effect when the user
     * returns here.
     */
    User user;
    PopupWindow popupWindow;
    ListView mPopListView;
    ListView mPopListView2;
    ClassAdapter mListViewAdapter;
    ClassAdapter mListViewAdapter2;
    Drawable drawable_up;
    Drawable drawable_down;
    TextView viewText1;
    TextView viewText2;
    TextView viewText3;
    @Bind(R.id.iv_blank)
    ImageView ivBlank;

    /**
     * The order matters: bind fills the view fields that initView uses, and initView sets
     * actualListView, which loadFirstPageData needs in order to attach the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_coupons);
        ButterKnife.bind(this);
        initView();
        // 分类弹窗读 MyApplication 缓存的商品分类
        CategoryUtil.loadCategoryData(mContext);
        loadFirstPageData();
    }

    private void initView() {
        // 取得 User
        user = MyApplication.getInstance().getUser_2();
        // loading 动画
        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        // The cast needs load_and_refresh_anim to inflate to an AnimationDrawable; otherwise it
        // throws here during onCreate.
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();
        // 默认显示产品分类
        merchandiseTxt.setSelected(true);
        // 下拉刷新，上拉更多
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last-updated label shows the time of the current pull, with date and time
                // abbreviated.
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // 判断是上拉还是下拉，和做相应的处理
                if (mPullRefreshListView.isHeaderShown()) {
                    // 下拉
                    refresh();
                } else if (mPullRefreshListView.isFooterShown()) {
                    // 上拉
                    refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 上拉时的文字
                    refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                            "加载中...");// 刷新时
                    refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                            "松开加载...");// 释放的文字
                    // Pull-up labels are set again on each pull before paging forward.
                    loadMore();
                }

            }
        });

        // The inner ListView is kept because the adapter is attached to it and its header count
        // offsets click positions.
        actualListView = mPullRefreshListView.getRefreshableView();

        // BOTH enables both header and footer pulls, and the refresh listener tells them apart
        // with isHeaderShown and isFooterShown.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 支持上拉加载还有下拉刷新

        // 设置上拉刷新文本
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 上拉时的文字
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");// 释放的文字

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header views that pull-to-refresh adds. With one
                // header, tapping the first item gives position 1, which becomes index 0 in
                // `list`.
                position = position - actualListView.getHeaderViewsCount();

                CatCoupons item = list.get(position);
                // 若未登录先进入登录界面
                // 已登录进阿里webview
                if (user != null) {
                    // This putExtra overload needs CatCoupons to be Serializable or Parcelable so
                    // the item can go to the web view screen.
                    startActivity(new Intent(mContext, AliSdkWebViewProxyActivity.class).putExtra("item",item));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the loading layout, empties the list, creates the adapter on the first call only, then
     * asks for page 1 with flag 1 so the reply replaces the contents.
     */
    private void loadFirstPageData() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (list != null)
            list.clear();
        if (mAdapter == null) {
            mAdapter = new CatCouponsAdapter(mContext, list);
            actualListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        currentPage = 1;
        loadData(1, currentPage);
    }

    /**
     * flag 1 replaces the list and flag 2 appends to it; pn is the page to fetch. The failure and
     * empty layouts are hidden before sending so that only the reply's outcome shows.
     */
    private void loadData(final int flag, final int pn) {
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", pn);
        params.put("type", 1);
        // The trimmed keyword is always sent as name, even when the box is blank.
        params.put("name", searchEdt.getText().toString().trim());
        // Zero-valued filters are left out, so the server sees no categoryId, str or sType
        // parameter for them.
        if (categoryId != 0)
            params.put("categoryId", categoryId);
        if (sortId != 0)
            params.put("str", sortId);
        if (sType != 0)
            params.put("sType", sType);
        MyLog.e(ActionURL.WAREHOUSELIST + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.WAREHOUSELIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("请求失败");
                // Example: loadMore moves currentPage from 2 to 3 and page 3 fails; currentPage
                // equals pn, so it drops back to 2 and the next pull-up asks for page 3 again. If
                // a refresh has set it to 1 in the meantime, it is left alone.
                if (flag == 2 && currentPage == pn) {
                    currentPage--;
                }
                loadingLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
                loadNullLayout.setVisibility(View.GONE);
                // Ends the pull animation so the list accepts another pull.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Non-200 codes only show a toast; the layouts and the refresh state are left as
                // they are.
                if (i == 200) {
                    try {
                        JSONObject jb = new JSONObject(s);
                        loadingLayout.setVisibility(View.GONE);
                        int status = jb.optInt("status");
                        String msg = jb.optString("errMsg");
                        // A nonzero status shows errMsg and the empty layout.
                        if (status == 0) {
                            if (!jb.isNull("result")) {
                                JSONObject jsonObject = jb.optJSONObject("result");
                                int rs = jsonObject.optInt("count");
                                // When count is 0, a refresh empties the list, while a load-more
                                // keeps the items already shown. In that case the list-size check
                                // below hides the empty layout again.
                                if (rs == 0) {
                                    if (flag == 1) {
                                        list.clear();
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    loadNullLayout.setVisibility(View.VISIBLE);
                                } else {
                                    loadNullLayout.setVisibility(View.GONE);
                                    // Rounds up. For example, count 25 with pageSize 10 gives 25 %
                                    // 10 = 5, so pageCount is 2 + 1 = 3, while count 20 gives
                                    // exactly 2.
                                    int pageCount = rs%pageSize == 0 ? rs/pageSize : (rs/pageSize + 1);
                                    JSONObject jsonResult = jsonObject.optJSONObject("results");
                                    List<CatCoupons> nl = new ArrayList<CatCoupons>();
                                    // A page past the end is not parsed. With count 25, pn 4 is
                                    // greater than 3, so the last-page toast shows and currentPage
                                    // rolls back on a load-more.
                                    if (pn <= pageCount) {
                                        // Each array element is turned back into a string and
                                        // parsed on its own into a CatCoupons.
                                        JSONArray jsonArray = jsonObject.optJSONArray("commodityList");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            CatCoupons np = JsonUtil.fromJson(jsonArray.get(j).toString().trim(),CatCoupons.class);
                                            nl.add(np);
                                        }
                                        // For a refresh the list is cleared only after the new
                                        // page has parsed, so a pull-down keeps showing the old
                                        // items until they are replaced.
                                        if (flag == 1) {
                                            list.clear();
                                        }
                                        if (nl != null && nl.size() != 0) {
                                            list.addAll(nl);
                                        }
                                    } else {
                                        showToast("这已经是最后一页了");
                                        if (flag == 2 && currentPage == pn) {
                                            currentPage--;
                                        }
                                    }
                                }
                                // Whichever branch ran above, the final size of the list decides
                                // between showing the list, the ad image and the empty layout.
                                if (list.size() != 0) {
                                    loadNullLayout.setVisibility(View.GONE);
                                    if (mAdapter == null) {
                                        mAdapter = new CatCouponsAdapter(mContext, list);
                                        actualListView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    //如果是综合分类 并且不带有查询关键字显示广告
                                    if (categoryId == 0 && sortId == 0 && TextUtils.isEmpty(searchEdt.getText().toString())){
                                        loadNullLayout.setVisibility(View.GONE);
                                        loadBlankAd();
                                    }else{
                                        ivBlank.setVisibility(View.GONE);
                                        loadNullLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                loadNullLayout.setVisibility(View.VISIBLE);
                                loadFailLayout.setVisibility(View.GONE);
                            }
                        } else {
                            showToast(msg);
                            loadNullLayout.setVisibility(View.VISIBLE);
                            loadFailLayout.setVisibility(View.GONE);
                        }
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    // Only a toast shows here; onRefreshComplete is not called on this path.
                    showToast("网络请求失败");

                }
            }
        });
    }

    /**
     * 列表为空时加载广告图
     */
    private void loadBlankAd() {
        // The ad type goes in the URL query string and the request sends no body parameters.
        MyLog.e(ActionURL.CATAD + "?type=" + blankType);
        HttpUtil.post(mContext, ActionURL.CATAD + "?type=" + blankType, null,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int requestCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        showToast("请求广告图片失败");
                    }

                    @Override
                    public void onSuccess(int requestCode, Header[] headers,
                                          String responseString) {
                        if (requestCode == 200) {
                            try {
                                JSONObject jb = new JSONObject(responseString);
                                String msg = jb.optString("errMsg");
                                int status = jb.optInt("status");
                                if (status == 0) {
                                    if (!jb.isNull("result")) {
                                        JSONObject result = jb
                                                .getJSONObject("result");
                                        String picUrl = result
                                                .optString("picUrl");

                                        // picUrl is a path relative to ActionURL.URL_IMAGE, which
                                        // showPic puts in front of it.
                                        showPic(picUrl);


                                    }

                                } else {
                                    showToast(msg);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }

                    }
                });
    }

    /**
     * Picasso loads the image in the background, while ivBlank is made visible at once, so it can
     * show empty until the load finishes.
     */
    private void showPic(String picUrl) {
        Picasso.with(mContext)
                .load( ActionURL.URL_IMAGE + picUrl)
                .into(ivBlank);
        ivBlank.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike loadFirstPageData, refresh neither clears the list nor shows the loading layout;
     * loadData's flag-1 path replaces the items when the reply arrives.
     */
    private void refresh() {
        currentPage = 1;
        loadData(1, currentPage);
    }

    /**
     * The page is raised before the request so the failure handlers can compare currentPage with
     * the pn they sent.
     */
    private void loadMore() {
        currentPage++;
        loadData(2, currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = MyApplication.getInstance().getUser_2();
    }

    /**
     * Receives clicks from the bound views and, once showPopupWindow has run, from the popup's
     * text1, text2 and text3.
     */
    @Override
    @OnClick({R.id.again_load, R.id.find_txt, R.id.merchandise_txt, R.id.refreshBtn, R.id.return_txt, R.id.search_btn,R.id.type_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                // A search needs a non-blank keyword. Other reloads simply send whatever the box
                // holds.
                if (!TextUtils.isEmpty(searchEdt.getText().toString().trim())) {
                    loadFirstPageData();
                } else {
                    showToast("请输入搜索关键字");
                }
                break;
            case R.id.again_load:
                this.loadFirstPageData();
                break;
            case R.id.refreshBtn:
                this.loadFirstPageData();
                break;
            // Switches to the return tab, clears the category and sort filters, picks ad type 7,
            // hides any ad image and reloads page 1.
            case R.id.return_txt:
                returnTxt.setSelected(true);
                merchandiseTxt.setSelected(false);


                sType = 1;
                categoryId = 0;
                sortId = 0;
                blankType = 7;
                ivBlank.setVisibility(View.GONE);


                loadFirstPageData();
                break;
            // Mirrors the return tab, with sType 2 and ad type 8.
            case R.id.merchandise_txt:
                merchandiseTxt.setSelected(true);
                returnTxt.setSelected(false);

                sType = 2;
                categoryId = 0;
                sortId = 0;
                blankType = 8;
                ivBlank.setVisibility(View.GONE);
                loadFirstPageData();
                break;
            case R.id.find_txt:
                showToast("此功能正在升级中,敬请期待");
                break;
            case R.id.type_txt:
                getPopupWindowInstance();
                // From API 24 the popup is placed by absolute screen position instead. Example: an
                // icon whose top is at y 200 and whose height is 48 puts the popup at y 248, at
                // the left edge.
                if (Build.VERSION.SDK_INT < 24) {
                    popupWindow.showAsDropDown(typeTxt);
                } else {
                // 7.0 android 需要 获取view 得到其在屏幕中的位置
                    int[] locations = new int[2];
                    typeTxt.getLocationOnScreen(locations);
                    int x = locations[0];
                    int y = locations[1];
                // x 控件左上角的 x 轴坐标，y 控件的左上角 y 坐标
                    popupWindow.showAtLocation(typeTxt,Gravity.NO_GRAVITY ,0, y + typeTxt.getHeight());// 以下拉方式显示popupwindow
                }
                overridePendingTransition(R.anim.slide_in_from_top,R.anim.slide_default);
                break;
            // text1 and text2 switch between the category list and the sort list, and the up arrow
            // marks whichever one is open.
            case R.id.text1:
                viewText1.setCompoundDrawables(null, null, drawable_up, null);
                viewText2.setCompoundDrawables(null, null, drawable_down, null);
                mPopListView.setVisibility(View.VISIBLE);
                mPopListView2.setVisibility(View.GONE);
                break;
            case R.id.text2:
                viewText1.setCompoundDrawables(null, null, drawable_down, null);
                viewText2.setCompoundDrawables(null, null, drawable_up, null);
                mPopListView.setVisibility(View.GONE);
                mPopListView2.setVisibility(View.VISIBLE);
                break;
            // text3 sets sortId to 5 without touching the category, then reloads from page 1.
            case R.id.text3:
                sortId = 5;
                popupWindow.dismiss();
                list.clear();
                loadFirstPageData();
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built only while the field is null; if one exists it is dismissed instead.
     * onTouchEvent sets the field back to null, so the next type_txt tap builds a new popup.
     */
    private void getPopupWindowInstance() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            showPopupWindow();
        }
    }

    /**
     * Inflates view_type, dims the activity window and fills the category list from the category
     * JSON string held by MyApplication. Each call adds the five sort options to listType2 again.
     */
    private void showPopupWindow() {
        drawable_up = getResources().getDrawable(R.mipmap.icon_drop_down_up);
        drawable_down = getResources().getDrawable(R.mipmap.icon_drop_down_down);
        // setCompoundDrawables draws a drawable with its own bounds, so the bounds are set to its
        // minimum size here or the arrows would not show.
        drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
        drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
        // 获取自定义布局文件view_type.xml的视图
        View customView = View.inflate(CatCouponsActivity.this, R.layout.view_type, null);
        mPopListView = (ListView) customView.findViewById(R.id.listview);
        mPopListView2 = (ListView) customView.findViewById(R.id.listview2);
        viewText1 = (TextView) customView.findViewById(R.id.text1);
        viewText2 = (TextView) customView.findViewById(R.id.text2);
        viewText3 = (TextView) customView.findViewById(R.id.text3);
        viewText1.setOnClickListener(this);
        viewText2.setOnClickListener(this);
        viewText3.setOnClickListener(this);
        // 创建PopupWindow实例,宽高均为MATCH_PARENT
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The window is dimmed to 0.5 while the popup is open, and poponDismissListener puts it
        // back to 1 on dismiss.
        backgroundAlpha(0.5f);
        // 点击其他地方消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new poponDismissListener());
        try {
            // A JSONException here only logs, leaving the category list without the server
            // categories.
            JSONObject jb = new JSONObject(MyApplication.getInstance().getType());
            int status = jb.optInt("status");
            String msg = jb.optString("errMsg");
            if (status == 0) {
                JSONObject jsonObject = jb.optJSONObject("result");
                JSONArray jsonArray = jsonObject.optJSONArray("categoryList");
                listType.clear();
                // Picking the id-0 entry clears the category filter, because loadData leaves out
                // categoryId 0.
                Category category = new Category(0, "全部分类");
                listType.add(category);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Category c = JsonUtil.fromJson(jsonArray.get(i).toString(), Category.class);
                        listType.add(c);
                    }
                    if (mListViewAdapter == null) {
                        mListViewAdapter = new ClassAdapter(mContext, listType);
                        mPopListView.setAdapter(mListViewAdapter);
                    } else {
                        mListViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("没有分类信息");
                }
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the category keeps the current sortId, so the category and sort filters
                // combine.
                Category category = mListViewAdapter.getItem(position);
                categoryId = category.getId();
                currentPage = 1;
                list.clear();
                popupWindow.dismiss();
                loadFirstPageData();
            }
        });

        // These ids become sortId and go to the server as str; 0 (the first option) is left out as
        // no sort.
        listType2.add(new Category(0, "综合排序"));
        listType2.add(new Category(1, "价格由低到高"));
        listType2.add(new Category(2, "价格由高到低"));
        listType2.add(new Category(3, "优惠力度由低到高"));
        listType2.add(new Category(4, "优惠力度由高到低"));
        if (mListViewAdapter2 == null) {
            mListViewAdapter2 = new ClassAdapter(mContext, listType2);
            mPopListView2.setAdapter(mListViewAdapter2);
        } else {
            mListViewAdapter2.notifyDataSetChanged();
        }
        mPopListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = mListViewAdapter2.getItem(position);
                sortId = category.getId();
                currentPage = 1;
                list.clear();
                popupWindow.dismiss();
                loadFirstPageData();
            }
        });
    }

    /**
     * 将返回结果交给阿里百川的回调处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        传递值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the activity's own handling, the same request code, result code and data are
        // passed to the auth library's CallbackContext, so activity results reach that library
        // too.
        super.onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // A value of 1 clears FLAG_DIM_BEHIND and any other value sets it. The popup opens with
        // 0.5 and its dismiss listener restores 1.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity and removes the dim whenever the popup closes, however it was
     * dismissed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * A touch that reaches the activity while the popup is showing dismisses it and drops the
     * reference, so the popup is rebuilt next time.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (popupWindow != null && popupWindow.isShowing()) {

            popupWindow.dismiss();

            popupWindow = null;

        }

        return super.onTouchEvent(event);
    }

    /**
     * 返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to exit from the base class and its result is returned; every other
        // key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return exit(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
