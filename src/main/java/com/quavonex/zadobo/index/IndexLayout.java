/*
 * A self-inflating list screen that loads activity records page by page from the ACTIVITY_LIST
 * endpoint and shows them in an XListView through an ActivityAdapter. loadFirstPageData resets the
 * shared activityList and asks for page 1. The XListView's refresh and load-more callbacks then
 * request whatever page it reports as current. ActivityListHandler parses each response, replaces
 * or extends activityList, and switches between the loading, empty and failure panels. categoryId
 * is kept so the retry buttons can repeat the same query, and tapping a row opens
 * ActivityDetailActivity for that record.
 */
package com.quavonex.zadobo.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.util.JsonUtils;
import com.quavonex.zadobo.util.http.HttpResponseHandler;
import com.quavonex.zadobo.util.http.HttpUtil;
import com.quavonex.zadobo.view.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexLayout extends LinearLayout implements XListView.IXListViewListener,View.OnClickListener {
	private Context context;
	/** listview*/
	private  XListView xlistview;
	/** listview 适配器*/
	private ActivityAdapter ActivityAdapter;
	/** 每页条数*/
	private int pageSize=6;
	/**活动列表*/
	ArrayList<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
	/** 加载中布局*/
	private LinearLayout loadingLayout;
	/** 加载失败控件*/
	private LinearLayout loadFailLayout;
	/** 加载返回为空控件*/
	private LinearLayout loadNullLayout;
	/** 加载提示文字*/
	private TextView loadText;
	/** 动画帧*/
	private ImageView iv_load;
	/** 动画*/
	private AnimationDrawable animationDrawable;
	/**类别id*/
	private int categoryId = 0;

	public IndexLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public IndexLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Inflating with this as root attaches the layout, so the later findViewById calls on this
	 * view find its panels. The list stays hidden until a successful response, and the load
	 * animation starts at once because the loading panel is the first thing shown.
	 */
	public void initView() {
		//加载动画
		loadingLayout = (LinearLayout) LayoutInflater.from(context).
				inflate(R.layout.index_voucher_rush, this).
				findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNullLayout = (LinearLayout) findViewById(R.id.view_load_null);
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		findViewById(R.id.again_load).setOnClickListener(this);
		xlistview = (XListView) findViewById(R.id.voucherlistview);
		xlistview.setVisibility(View.GONE);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView counts header rows in position, so they are subtracted to index
				// activityList; with one header, tapped position 1 becomes index 0.
				position = position-xlistview.getHeaderViewsCount();
				itemClick(position);
			}
		});
		iv_load = (ImageView)findViewById(R.id.load_iv);
		iv_load.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable=(AnimationDrawable)iv_load.getDrawable();
		animationDrawable.start();
	}
	public void itemClick(int position){
		Intent intent=new Intent(context, ActivityDetailActivity.class);
		// Header rows (negative positions) and positions at or past the end of activityList start
		// no screen.
		if (position>=0 && position<activityList.size()) {
			long id=activityList.get(position).getId();
			int stage=activityList.get(position).getStage();
			String name=activityList.get(position).getName();
			intent.putExtra("activityId", id);
			intent.putExtra("activityStage", stage);
			intent.putExtra("activityName", name);
			context.startActivity(intent);
		}
	}
	/**
	 * 获取分页数据
	 *
	 * @param cpage
	 *            当前页
	 */
	public void loadActivityList(int cpage){
		// Both result panels are hidden before each request, so a stale empty or failure panel
		// does not remain while the new page is in flight.
		loadFailLayout.setVisibility(View.GONE);
		loadNullLayout.setVisibility(View.GONE);
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("pageNum", cpage);
		requestMap.put("name", "");
		requestMap.put("categoryId", categoryId);
		requestMap.put("pageSize", pageSize);
		HttpUtil.post(context, ActionURL.ACTIVITY_LIST, requestMap,
				new ActivityListHandler());
	}
	/**
	 * Rounds up so a partial last page counts: 13 records with pageSize 6 give 13/6 = 2, remainder
	 * 1, so 3 pages; 12 records give exactly 2.
	 */
	public void pageCount(int recordsTotal){
		int  pageCount = 0;
		if(recordsTotal % pageSize == 0){
			pageCount = recordsTotal / pageSize;
		} else {
			pageCount = recordsTotal / pageSize + 1;
		}
		xlistview.setPageCount(pageCount);
	}
	/**
	 * 更新网络访问失败时UI显示
	 *
	 * @param isNetworkError
	 *            是否网络错误
	 */
	private void updateFailureState(boolean isNetworkError) {
		loadingLayout.setVisibility(View.GONE);
		// Panels appear only when no rows are loaded; if earlier pages are on screen they stay
		// visible and both panels are hidden.
		if (ActivityAdapter.isEmpty()) {
			if (isNetworkError) {
				loadFailLayout.setVisibility(View.VISIBLE);
				loadNullLayout.setVisibility(View.GONE);
			} else {
				loadFailLayout.setVisibility(View.GONE);
				loadNullLayout.setVisibility(View.VISIBLE);
			}
		} else {
			loadFailLayout.setVisibility(View.GONE);
			loadNullLayout.setVisibility(View.GONE);
		}
		xlistview.update(false);
	}

	/**
	 * Refresh and load-more both fetch xlistview.getCurrentPage(), so which page number each
	 * gesture requests is decided inside XListView.
	 */
	@Override
	public void onRefresh() {
		loadActivityList(xlistview.getCurrentPage());
	}


	@Override
	public void onLoadMore() {
		loadActivityList(xlistview.getCurrentPage());

	}
	/**
	 * The adapter is built only here or in the handler, and updateFailureState reads it, so this
	 * is the first load to call.
	 */
	public void loadFirstPageData(int categoryId){
		this.categoryId=categoryId;
		loadingLayout.setVisibility(View.VISIBLE);
		xlistview.setVisibility(View.GONE);
		xlistview.reset();
		if (activityList != null) {
			activityList.clear();
		}
		// The adapter wraps activityList itself, so later clear and addAll calls on the list show
		// up after notifyDataSetChanged.
		if (ActivityAdapter == null) {
			ActivityAdapter = new ActivityAdapter(context,this,activityList);
			xlistview.setAdapter(ActivityAdapter);
		} else {
			ActivityAdapter.notifyDataSetChanged();
		}
		xlistview.setCurrentPage(1);
		loadActivityList(xlistview.getCurrentPage());
	}

	@Override
	public void onClick(View v) {
		// Both buttons restart from page 1 with the stored categoryId.
		switch (v.getId()) {
			case R.id.refreshBtn:
				loadFirstPageData(categoryId);
				break;
			case R.id.again_load:
				loadFirstPageData(categoryId);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取全部活动列表
	 */
	private  class ActivityListHandler extends HttpResponseHandler {

		@Override
		public void onSuccess(String content) throws Exception {
			JSONObject body = new JSONObject(content);
			// The loading panel is hidden and the list shown before the status is checked, so this
			// happens for error statuses as well.
			loadingLayout.setVisibility(View.GONE);
			xlistview.setVisibility(View.VISIBLE);
			// optInt returns 0 when "status" is absent, so a body without a status is handled as
			// success.
			int status = body.optInt("status");
			String errMsg = body.optString("errMsg");
			JSONObject result = body.optJSONObject("result");
			switch (status) {
				case  0:
					// A missing or empty result object shows the empty panel instead of rows.
					if(result==null||result.length() <= 0){
						xlistview.update(false);
						loadNullLayout.setVisibility(View.VISIBLE);
					} else {
						// getString and getInt throw if "systemTime" or "count" is missing, unlike
						// the opt calls above.
						String sdate=result.getString("systemTime");
						int  count= result.getInt("count");
						// count is the total number of records, not the size of this page, which
						// is why it feeds pageCount.
						if (count>0) {
							pageCount(count);
							ArrayList<ActivityInfo> list = new ArrayList<ActivityInfo>();
							JSONObject couponsBuyList = result.optJSONObject("couponsBuyList");
							JSONArray jsonArray = couponsBuyList.getJSONArray("activityList");
							for (int i = 0; i < jsonArray.length(); i++) {
								ActivityInfo info = (ActivityInfo) JsonUtils.toBean(jsonArray
										.get(i).toString(), ActivityInfo.class);
								// Every item is stamped with the server's systemTime from this
								// response.
								info.setSdate(sdate);
								list.add(info);
							}
							if (list != null && list.size() != 0) {
								// A refresh replaces the loaded rows; otherwise the page is
								// appended, so loading page 2 adds its 6 rows after the first 6.
								if(xlistview.isRefreshing()){
									activityList.clear();
								}
								activityList.addAll(list);
							}
							if (ActivityAdapter == null) {
								ActivityAdapter = new ActivityAdapter(context,IndexLayout.this, activityList);
								xlistview.setAdapter(ActivityAdapter);
							} else {
								ActivityAdapter.notifyDataSetChanged();
							}
							xlistview.update(true);
						}else {
							xlistview.update(false);
							loadNullLayout.setVisibility(View.VISIBLE);
						}
					}
					break;

				// A non-zero status shows the server's errMsg, then updateFailureState(false)
				// shows the empty panel only if no rows are loaded yet.
				default:
					Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
					// loadText is never bound to a view
					if (loadText != null) {
						loadText.setVisibility(View.VISIBLE);
					}
					xlistview.update(false);
					updateFailureState(false);
					break;
			}
		}

		/**
		 * Request-level failures show the failure panel with its again_load button, unless earlier
		 * rows are already on screen.
		 */
		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			loadingLayout.setVisibility(View.GONE);
			updateFailureState(true);
		}
	}
	/**
	 * 获取状态栏高度
	 */
	public static int getStatusHeight(Activity activity)
	{
		// The top of the window's visible frame gives the status bar height. If it is 0, the
		// height is read through reflection from the status_bar_height dimension resource, and any
		// exception there leaves the result at 0.
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		if (statusBarHeight == 0)
		{
			try
			{
				Class<?> localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int i5 = Integer.parseInt(localClass.getField("status_bar_height")
						.get(localObject).toString());
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(i5);
			} catch (Exception e)
			{
			}
		}
		return statusBarHeight;
	}
}
