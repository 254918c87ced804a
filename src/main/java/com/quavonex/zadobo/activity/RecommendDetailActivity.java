/*
 * Shows a recommendation's detail screen: a header filled from a serialized Recommend passed in
 * the intent, above a paged product list fetched over HTTP. initView wires the views and the
 * pull-to-refresh widget, then loadFirstData clears the shared list and requests page 1. Pull-down
 * calls refresh and pull-up calls loadMore; both go through loadData, which posts recommInfoId,
 * pageSize and pageNum and hands the reply to a ConsumeHandler carrying a flag (1 replaces the
 * list, 2 appends to it). currentPage is shared between the pull actions and the handler, which
 * rolls it back when an append request fails.
 */
package com.quavonex.zadobo.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.RecommendDetailAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Recommend;
import com.quavonex.zadobo.model.RecommendList;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

/**
 * @description 推荐详情
 */
public class RecommendDetailActivity extends BaseActivity {

    /**
     * The one list instance handed to the adapter; replies clear and refill it in place and then
     * notify, so the adapter always reads this same object.
     */
    private List<RecommendList> list = new ArrayList<RecommendList>();
    private RecommendDetailAdapter adapter;

    /**
     * Sent to the server as pageSize and also used to work out totalPage from the returned count.
     */
    private int pageSize = 10;
    /**
     * One-based page counter; loadMore raises it before requesting, and a failed append lowers it
     * again.
     */
    private int currentPage =1;
    private ListView listView;

    PullToRefreshListView refreshListView;

    /**
     * Filled from the Recommend id by string concatenation, then posted as recommInfoId with every
     * page request.
     */
    String recommInfoId = "";
    ImageView img;
    TextView titleTxt;
    TextView nameDesTxt;
    TextView nameTxt;
    Recommend recommend;

    private AnimationDrawable animationDrawable;
    LinearLayout loadLayout;
    ImageView iv_load;
    TextView loadNullTxt;//数据为0提示

    /**
     * Intent extra key under which the caller must put a Serializable Recommend; initView reads it
     * without a null check.
     */
    public static String RC = "recommend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        initView();
    }

    private void initView(){
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        img = (ImageView)findViewById(R.id.img);

        loadLayout = (LinearLayout)findViewById(R.id.view_loading);
        iv_load = (ImageView)findViewById(R.id.load_iv);
        loadNullTxt = (TextView)findViewById(R.id.load_null_txt);

        recommend = (Recommend)getIntent().getSerializableExtra(RC);
        recommInfoId = recommend.getId()+"";



        iv_load.setImageResource(R.drawable.load_and_refresh_anim);
        // The cast holds only while load_and_refresh_anim is an animation drawable.
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();

        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        initRefresh();

        // The header is inflated on its own, and img is reassigned here, so the field now points
        // at the header's image rather than the one found at the start of initView.
        View headView = View.inflate(this,R.layout.view_recommend_detail_head,null);
        img = (ImageView)headView.findViewById(R.id.img);
        titleTxt = (TextView)headView.findViewById(R.id.title_txt);
        nameDesTxt = (TextView)headView.findViewById(R.id.name_des_txt);
        nameTxt = (TextView)headView.findViewById(R.id.name_txt);

        // Header image height is half the screen width, e.g. a 1080 px wide screen gives a 540 px
        // tall image.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = screenWidth/2;
        img.setLayoutParams(layoutParams);

        // The header is added here, before loadFirstData attaches the adapter.
        listView.addHeaderView(headView);



        Picasso.with(mContext).load(ActionURL.URL_IMAGE+recommend.getImg()).placeholder(R.mipmap.default_item).error(R.mipmap.default_item).into(img);
        titleTxt.setText(recommend.getDescription());
        nameDesTxt.setText(recommend.getSubtitle());
        nameTxt.setText(recommend.getName());




        loadFirstData();
    }





    private void loadFirstData(){

        if(list!=null){
            list.clear();
        }
        // The first call wraps the shared list in a new adapter; later calls only notify after the
        // clear.
        if(adapter==null){
            adapter = new RecommendDetailAdapter(mContext,list);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        // Flag 1 makes the handler replace the list contents on success.
        loadData(1,currentPage);

    }


    /**
     * 上拉加载下拉刷新控件
     */
    private void initRefresh() {
        // BOTH turns on pull-down and pull-up on the same list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // 更新上次更新时的标签
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);


                        // A visible header means a pull-down, which restarts at page 1; a visible
                        // footer means a pull-up, which fetches the next page.
                        if (refreshListView.isHeaderShown()) {
                            refresh();
                        } else if (refreshListView.isFooterShown()) {

                            refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
                            refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
                            refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
                            loadMore();
                        }
                    }
                });

        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");// 下来达到一定距离时，显示的提示

    }


    /**
     * flag is passed through untouched to the handler, and page becomes pageNum; the empty hint is
     * hidden until a reply decides it again.
     */
    private void loadData(final int flag,int page){

        loadNullTxt.setVisibility(View.GONE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("recommInfoId",recommInfoId);
        requestParams.put("pageSize",pageSize);
        requestParams.put("pageNum",page);


        HttpUtil.post(mContext, ActionURL.RECOMMENDPRODUCTlIST,requestParams,new ConsumeHandler(flag));

    }



    private void refresh(){
        currentPage = 1;
        loadData(1,currentPage);
    }




    /**
     * The counter is raised before the request, so page 2 is asked for after page 1; the failure
     * handler undoes this for flag 2.
     */
    private void loadMore(){
        currentPage++;
        loadData(2,currentPage);

    }


    /**
     * Each request gets its own handler, so the flag tells this reply whether to replace (1) or
     * append (2).
     */
    private class ConsumeHandler extends TextHttpResponseHandler{
        private int flag;

        public ConsumeHandler(int flag){
            this.flag = flag;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            loadLayout.setVisibility(View.GONE);
            loadNullTxt.setVisibility(View.GONE);
            if (flag == 2) {
                // Undoing the increment makes the next pull-up ask for the same page again.
                currentPage--;
            }
            refreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            // Only a 200 reply is parsed; any other status just shows a toast.
            if(statusCode==200){

                try {


                    loadLayout.setVisibility(View.GONE);

                    Log.d("content",responseString);
                    int status;
                    String err;
                    int totalPage;

                    JSONObject jsonObject = new JSONObject(responseString);
                    status = jsonObject.optInt("status");
                    err = jsonObject.optString("errMsg");

                    JSONObject result = jsonObject.optJSONObject("result");
                    if(status==0){

                        JSONArray jsonArray = result.optJSONArray("list");
                        int count = result.optInt("count");
                        // Ceiling division: count 25 with pageSize 10 gives 25 % 10 = 5, so 2 + 1
                        // = 3 pages; count 20 gives exactly 2.
                        if(count%pageSize==0){
                            totalPage = count/pageSize;
                        }else{
                            totalPage = count/pageSize +1;
                        }

                        // Asking past the last page only shows a toast; whatever array came back
                        // is still parsed and appended below.
                        if (currentPage > totalPage && count!=0) {
                            showToast("这已经是最后一页了");
                        }

                        List<RecommendList> listUser = new ArrayList<RecommendList>();
                        for (int i= 0; i < jsonArray.length(); i++) {
                            RecommendList cus = JsonUtil
                                    .fromJson(jsonArray.get(i).toString(),
                                            RecommendList.class);

                            listUser.add(cus);

                        }



                        // Clearing only here keeps earlier pages when appending, while a refresh
                        // or first load starts over.
                        if (flag == 1) {
                            list.clear();
                        }
                        list.addAll(listUser);


                        // The empty hint depends on the whole accumulated list, not only on the
                        // page just received.
                        if(RecommendDetailActivity.this.list.size()!=0){
                            loadNullTxt.setVisibility(View.GONE);
                        }else {
                            loadNullTxt.setVisibility(View.VISIBLE);
                        }


                        if(adapter==null){
                            adapter = new RecommendDetailAdapter(mContext,list);
                            listView.setAdapter(adapter);

                        }else {
                            adapter.notifyDataSetChanged();
                        }

                    }else{

                        // A nonzero status shows the server's errMsg and the empty hint, and
                        // leaves the list as it was.
                        showToast(err);
                        loadNullTxt.setVisibility(View.VISIBLE);
                    }

                    refreshListView.onRefreshComplete();


                }catch (Exception e){
                    // Any error while parsing, such as a missing result or list, is logged and the
                    // refresh animation is stopped.
                    MyLog.e(e.getMessage());
                    refreshListView.onRefreshComplete();
                }


            }else{
                showToast("网络请求失败");
            }

        }
    }

}
