/*
 * A LinearLayout that inflates a list layout with loading, network-failure and empty-data panels,
 * and fills a paged list of free activities for one dateIds value from a POST endpoint.
 * startLoadData and loadFirstPageData reset the list to page 1 and call loadActivityList, and
 * XListView's refresh and load-more callbacks call it with the page the list reports. Each
 * response either adds its items to activityList, the list the adapter shows, or switches to the
 * empty or failure panel. On a refresh or forced reload the items replace the list instead of
 * being added. pageCount turns the server's total count into the page count given to the list.
 */
package com.quavonex.zadobo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.IndexFreeAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.IndexFree;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.listview.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页活动列表
 */
public class IndexFreeView extends LinearLayout implements XListView.IXListViewListener, View.OnClickListener {
	private Context context;
    /**
     * Fixed at construction and sent as the "dateTime" parameter of every page request.
     */
    private String dateIds = "";
	private XListView xlistview;
	private LinearLayout loadingLayout;//加载中的页面显示
	private LinearLayout loadFailLayout;//网络错误
	private LinearLayout loadNullLayout;//空数据页显示
	/**
	 * Created on the first successful page, or in loadFirstPageData, over activityList itself, so
	 * clearing or filling that list and then calling notifyDataSetChanged updates the rows.
	 */
	private IndexFreeAdapter ActivityAdapter;
	/**
	 * Rows asked for per request; also the divisor that pageCount uses.
	 */
	private int pageSize = 10;
	/**
	 * Set by startLoadData; when true, the next non-empty page clears activityList before adding
	 * and then resets this to false.
	 */
	private boolean refresh = false;
	ArrayList<IndexFree> activityList = new ArrayList<IndexFree>();
	/**
	 * Read once in initView, so a later login or logout is not seen by this view.
	 */
	private User user;
	
	
	public IndexFreeView(Context context,String dateIds) {
		super(context);
		this.context = context;
        this.dateIds = dateIds;
		initView();
	}

	/**
	 * Inflates into this layout itself and keeps the list hidden until a response parses; both
	 * retry buttons route to onClick.
	 */
	private void initView(){
		user = MyApplication.getInstance().getUser_2();
		View view = LayoutInflater.from(context).inflate(R.layout.index_list, this);
		xlistview = (XListView) view.findViewById(R.id.listview);
		xlistview.setVisibility(View.GONE);
		xlistview.setXListViewListener(this);
        loadingLayout = (LinearLayout) view.findViewById(R.id.view_loading);
        loadFailLayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
        loadNullLayout = (LinearLayout) view.findViewById(R.id.view_load_null);
        ((TextView) findViewById(R.id.load_data_null)).setText("商家陆续入驻中");
        view.findViewById(R.id.refreshBtn).setOnClickListener(this);
        view.findViewById(R.id.again_load).setOnClickListener(this);
    }
	
	/**
     * 首次加载数据
     */
    public void startLoadData(boolean refresh) {
        // Without a forced refresh this only loads when nothing is held yet, so repeated calls
        // with false after data arrived do nothing.
        if (refresh || activityList == null || activityList.size() == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
            this.refresh = refresh;
            xlistview.reset();
            xlistview.setVisibility(View.GONE);
            activityList.clear();
            xlistview.setAdapter(ActivityAdapter);
            xlistview.setCurrentPage(1);
            loadActivityList(xlistview.getCurrentPage());
        }
    }
    
    /**
     * 加载列表数据
     * @param pageNum 页码
     */
    public void loadActivityList(int pageNum) {
        // Hides the error panels first so a retry does not show a stale panel over the loading
        // one.
        loadFailLayout.setVisibility(View.GONE);
        loadNullLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("pageNum", pageNum);
        params.put("dateTime", dateIds);
        params.put("pageSize", pageSize);
        // The player id comes from the user read once in initView; logged out it is sent empty.
        params.put("playerId", user == null ? "" : user.getPlayerId());
        HttpUtil.post(context, ActionURL.ACTIVITY_FREE, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport failure ends the pull or load state with update(false) and shows
                // the network-error panel.
                xlistview.update(false);
                loadingLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
                loadNullLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only HTTP 200 bodies are parsed; any other success code shows a toast and the
                // failure panel.
                if (statusCode == 200) {
                    try {
                    	loadingLayout.setVisibility(View.GONE);
                    	JSONObject jsonObject = new JSONObject(responseString);
						// Reached only if the body parsed as JSON, since the constructor above
						// throws into the catch otherwise.
						xlistview.setVisibility(View.VISIBLE);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        JSONObject result = jsonObject.optJSONObject("result");
                        // A nonzero status toasts the server's errMsg and shows the empty panel,
                        // not the failure panel.
                        if (status != 0) {
                            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                            xlistview.update(false);
                            loadNullLayout.setVisibility(View.VISIBLE);
                            loadFailLayout.setVisibility(View.GONE);
                        } else {
                            // A missing or empty "result" object is treated as no data.
                            if (result != null && result.length() > 0) {
                                // getInt throws if "count" is absent, which the catch turns into
                                // the failure panel.
                                int count = result.getInt("count");
                                if (count > 0) {
                                    // For example, count 25 with pageSize 10 gives 3 pages.
                                    pageCount(count);
                                    ArrayList<IndexFree> list = new ArrayList<IndexFree>();
                                    JSONArray array = result.optJSONArray("freeChargeList");
                                    // If "freeChargeList" is absent, array is null and this loop
                                    // throws, which lands in the catch and the failure panel.
                                    for (int i = 0; i < array.length(); i++) {
                                        IndexFree activity = JsonUtil.fromJson(array.get(i).toString(), IndexFree.class);
                                        list.add(activity);
                                    }

                                    if (list != null && list.size() != 0) {
                                        // A pull refresh or pending forced reload replaces the
                                        // list; otherwise the page is appended, as for load-more.
                                        if (xlistview.isRefreshing() || refresh) {
                                            activityList.clear();
                                            refresh = false;
                                        }
                                        activityList.addAll(list);
                                    }
                                    if (ActivityAdapter == null) {
                                        ActivityAdapter = new IndexFreeAdapter(context, activityList);
                                        xlistview.setAdapter(ActivityAdapter);
                                    } else {
                                        ActivityAdapter.notifyDataSetChanged();
                                    }
                                    xlistview.update(true);
                                } else {
                                    xlistview.update(false);
                                    loadNullLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                            	xlistview.update(false);
                                loadNullLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                        xlistview.update(false);
                        loadingLayout.setVisibility(View.GONE);
                        loadFailLayout.setVisibility(View.VISIBLE);
                        loadNullLayout.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, "网络请求失败", Toast.LENGTH_LONG).show();
                    xlistview.update(false);
                    loadingLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    loadNullLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Ceiling division of the total by pageSize: 20 gives 2, 21 gives 3.
     */
    public void pageCount(int size) {
        int pageCount;
        if (size % pageSize == 0) {
            pageCount = size / pageSize;
        } else {
            pageCount = size / pageSize + 1;
        }
        xlistview.setPageCount(pageCount);
    }
    
    
    /**
     * Unlike startLoadData it always reloads, makes sure an adapter is bound before the request,
     * and leaves the refresh flag alone, since the list is already cleared here.
     */
    public void loadFirstPageData() {
        loadingLayout.setVisibility(View.VISIBLE);
        xlistview.setVisibility(View.GONE);
        xlistview.reset();
        if (activityList != null) {
            activityList.clear();
        }
        if (ActivityAdapter == null) {
            ActivityAdapter = new IndexFreeAdapter(context, activityList);
            xlistview.setAdapter(ActivityAdapter);
        } else {
            ActivityAdapter.notifyDataSetChanged();
        }
        xlistview.setCurrentPage(1);
        loadActivityList(xlistview.getCurrentPage());
    }
    
    
    @Override
    public void onRefresh() {
        loadActivityList(xlistview.getCurrentPage());
    }

    @Override
    public void onLoadMore() {
        loadActivityList(xlistview.getCurrentPage());
    }

	/**
	 * Both the retry and the refresh buttons restart from the first page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.again_load:
			loadFirstPageData();
			break;
		case R.id.refreshBtn:
			loadFirstPageData();
			break;
		}
		
	}

    

}
