/*
 * Shows a paged grid of warehouse commodities with pull-down reload and pull-up load-more, under a
 * grid header that holds an image banner and four tab labels. Tabs, the category picker, retries
 * and pull gestures all update the shared `currentPage`, `mType`, `categoryId` and `position`,
 * then go through `loadList` to `load`, which posts to the list endpoint and merges the returned
 * page into `listWareHouse`, the adapter's backing list. While scrolling, the tab strip `tag` is
 * moved between the header and a fixed container so it stays on screen. `loadPic` fetches the
 * banner images once at start-up.
 */
package com.quavonex.zadobo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.WareHouseAdaper;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.model.Category;
import com.quavonex.zadobo.model.Pic;
import com.quavonex.zadobo.model.WareHouse;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.widget.FlashView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pulltorefresh.library.HeaderGridView;
import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshHeadGridView;

public class WareHouseActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	private FlashView flashView;
	TextView typeTxt;
	TextView loadNullTxt;
	/**
	 * contairs1 comes from the activity layout and contairs2 from the grid header; tag is moved
	 * between these two.
	 */
	private LinearLayout loadingLayout, loadFailLayout, contairs1, contairs2;
	private WareHouseAdaper mAdapter;
	private PullToRefreshHeadGridView mPullRefreshGridView;
	private HeaderGridView refreshableView;
	private FrameLayout tag;
	/**
	 * Pages are 1-based; totalPages is recomputed from the count in each successful reply.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private int totalPages = 100;
	/**
	 * Sent as the "type" request parameter; the tabs set it to 1, 2 or 3.
	 */
	private int mType = 1;
	private int categoryId = 0;
	private TextView text1,text2,text3,text4;
	/**
	 * Index (0–3) of the selected tab, passed to the adapter and to the search screen.
	 */
	private int position;
	List<Pic> listPic = new ArrayList<Pic>();
	List<WareHouse> listWareHouse=new ArrayList<WareHouse>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warehouse);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		typeTxt=(TextView)findViewById(R.id.type_txt);
		typeTxt.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		
		loadNullTxt=(TextView)findViewById(R.id.load_null_txt);
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		loadingLayout.setVisibility(View.VISIBLE);

		contairs1 = (LinearLayout) findViewById(R.id.contairs1);
		initPTRGrideView();
		refreshableView = mPullRefreshGridView.getRefreshableView();
		View footerView = View.inflate(this, R.layout.view_head1, null);
		contairs2 = (LinearLayout) footerView.findViewById(R.id.contairs);
		tag = (FrameLayout) footerView.findViewById(R.id.tag);
		flashView = (FlashView) footerView.findViewById(R.id.flashView);
		text1 = (TextView) footerView.findViewById(R.id.text1);
		text1.setOnClickListener(this);
		text2 = (TextView) footerView.findViewById(R.id.text2);
		text2.setOnClickListener(this);
		text3 = (TextView) footerView.findViewById(R.id.text3);
		text3.setOnClickListener(this);
		text4 = (TextView) footerView.findViewById(R.id.text4);
		text4.setOnClickListener(this);
		refreshableView.addHeaderView(footerView);
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// When the first visible item is the header, tag goes back into the header;
				// otherwise it is pinned in contairs1. The parent checks make each move happen
				// once, and removing tag from its old parent first matters because addView throws
				// for a view that already has a parent.
				if (firstVisibleItem <= 0) {
					if (tag.getParent() != contairs2) {
						contairs1.removeView(tag);
						contairs2.addView(tag);
					}

				} else if (tag.getParent() != contairs1) {
					contairs2.removeView(tag);
					contairs1.addView(tag);
				}
			}
		});
		// First load: page 1, list replaced (refresh 0), no progress dialog (xiang 0).
		loadList(currentPage, mType,1,categoryId,0,0,0);
		loadPic();
	}

	private void initPTRGrideView() {
		mPullRefreshGridView = (PullToRefreshHeadGridView) findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				// Pull-down restarts at page 1 and replaces the list.
				currentPage=1;
				loadList(currentPage, mType,1,categoryId,0,0,position);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				// Pull-up increments currentPage before the request; onFailure undoes it because
				// refresh is 1 here.
				loadList(++currentPage, mType,1,categoryId,1,0,position);
			}
		});
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
	}

	/**
	 * 动态列表加载
	 * @param pageindex
	 * @param refresh  0.清空后加载   1.追加到列表
	 * @param xiang  99时显示加载对话框
	 */
	private void loadList(int pageindex, int mType,int flag,int categoryId,final int refresh,final int xiang,int position) {
		// Storing mType and categoryId in the fields lets later pulls and the retry button reuse
		// the last choice.
		loadNullTxt.setVisibility(View.GONE);
		this.mType=mType;
		this.categoryId=categoryId;
		load(pageindex,flag,categoryId,this.mType,refresh,xiang,position);
	}
	ProgressDialog dialog;
	private void load(final int pageindex, int flag,int categoryId,int type,final int refresh,final int xiang,final int position){
		// The dialog is shown only for xiang 99, and onFinish dismisses it under the same test, so
		// dismiss is only called on a dialog created for that request.
		if(xiang==99){
		dialog = ProgressDialog.show(this, "", "加载中...", true, true);
		}
		RequestParams params=new RequestParams();
		// A categoryId of 0 means no category filter, so the parameter is left out.
		if(categoryId!=0){
			params.put("categoryId", categoryId);
		}
		params.put("pageNum",pageindex);
		params.put("pageSize",pageSize);
		params.put("type",type);
		HttpUtil.post(mContext, ActionURL.WAREHOUSELIST, params, new TextHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				if(xiang==99){
				dialog.dismiss();
				}
				mPullRefreshGridView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast("列表加载失败");
				if(refresh==1){
					currentPage--;
				}
				loadNullTxt.setVisibility(View.GONE);
				loadFailLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					try {
						loadingLayout.setVisibility(View.GONE);
						loadFailLayout.setVisibility(View.GONE);
						JSONObject jsonObject = new JSONObject(responseString);
						int status = jsonObject.optInt("status");
						String errMsg = jsonObject.optString("errMsg");
						if (status == 0) {
							JSONObject result=jsonObject.optJSONObject("result");
							int count=result.optInt("count");
							// Ceiling division: count 25 with pageSize 10 gives 25 % 10 = 5, so 2
							// + 1 = 3 pages; count 20 gives exactly 2.
							if (count%pageSize==0) {
								totalPages=count/pageSize;
							} else {
								totalPages=(count/pageSize)+1;
							}
							// A page past the end leaves the list unchanged. With count 0,
							// totalPages is 0, so even page 1 lands here, but no toast is shown.
							if (pageindex <=totalPages) {
								JSONArray jsonArray=result.optJSONArray("commodityList");
								if(jsonArray.length()>0){
									List<WareHouse> list = new ArrayList<WareHouse>();
									for (int i = 0; i < jsonArray.length(); i++) {
										WareHouse data=JsonUtil.fromJson(jsonArray.get(i).toString(), WareHouse.class);
										list.add(data);
									}
									// All three type branches do the same thing: clear on refresh
									// 0, then append the page.
									if(mType==1){
										if(refresh==0){
											listWareHouse.clear();
											}
										listWareHouse.addAll(list);
									}else if(mType==2){
										if(refresh==0){
											listWareHouse.clear();
											}
										listWareHouse.addAll(list);
									}else if(mType==3){
										if(refresh==0){
											listWareHouse.clear();
											}
										listWareHouse.addAll(list);
									}
								}else{
									// An empty commodityList clears the list even on a pull-up
									// append.
									listWareHouse.clear();
								}
							}else{
								if(count==0){
								}else{
								showToast("这已经是最后一页了");
								}
							}
							if(listWareHouse.size()!=0){
								loadNullTxt.setVisibility(View.GONE);
							}else{
								loadNullTxt.setVisibility(View.VISIBLE);
							}
							// Page 1 always builds a new adapter so the current tab position is
							// applied; later pages only notify the existing one.
							if (mAdapter != null && pageindex!=1) {
								mAdapter.notifyDataSetChanged();
							} else {
								mAdapter = new WareHouseAdaper(mContext, listWareHouse,position);
								refreshableView.setAdapter(mAdapter);
							}
						} else {
							showToast(errMsg);
							loadNullTxt.setVisibility(View.VISIBLE);
							loadFailLayout.setVisibility(View.GONE);
						}
						mPullRefreshGridView.onRefreshComplete();
					} catch (Exception e) {
						MyLog.e(e.getMessage());
						loadFailLayout.setVisibility(View.VISIBLE);
					}
				} else {
					showToast("网络请求失败");
					loadFailLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry reloads currentPage with refresh 0, so the list is replaced by that page's items.
		case R.id.refreshBtn:
			loadList(currentPage, mType,1,categoryId,0,0,position);
			break;
		case R.id.text1:
			position=0;
			selectPage(position,1);
			break;
		case R.id.text2:
			position=1;
			selectPage(position,2);
			break;
		case R.id.text3:
			position=2;
			selectPage(position,3);
			break;
		// The fourth tab requests type 2 like the second and differs only in the position passed
		// on.
		case R.id.text4:
			position=3;
			selectPage(position,2);
			break;
		case R.id.search_btn:
			Intent intent1=new Intent(mContext, WareHouseSearchActivity.class);
			intent1.putExtra("type", mType).putExtra("position", position);
			startActivity(intent1);
			break;
		case R.id.type_txt:
			// Request code 1825 is the one matched in onActivityResult.
			startActivityForResult(new Intent(mContext, TypeActivity.class), 1825);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_default);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chosen category resets paging and the list, then loads page 1 with the dialog shown.
		if (requestCode == 1825 && resultCode == RESULT_OK) {
			Category type=(Category)data.getSerializableExtra("type");
			categoryId=type.getId();
			typeTxt.setText(type.getName());
			
			totalPages = 100;
			currentPage = 1;
			listWareHouse.clear();
			loadList(currentPage, mType,0,categoryId,0,99,position);
		}
	}
	
	/**
	 * Highlights the chosen tab's colour and bottom drawable, resets the others, then clears the
	 * list and loads page 1 of the new type with the dialog. setBounds is needed because
	 * setCompoundDrawablesRelative draws a drawable at its own bounds.
	 */
	private void selectPage(int position,int mType){
		TextView textView[]={text1,text2,text3,text4};
		for (int i = 0; i < textView.length; i++) {
			int color=R.color.darkgray;
			int backGround=R.mipmap.tab123;
			if (i==position) {
				color=R.color.warehouse;
				backGround=R.mipmap.tab;
			} 
			textView[i].setTextColor(getResources().getColor(color));
			Drawable drawable = getResources().getDrawable(backGround);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView[i].setCompoundDrawablesRelative(null, null, null, drawable);
		}
		this.mType=mType;
		listWareHouse.clear();
		loadList(1, mType,0,categoryId,0,99,position);
	}

	/**
	 * 加载图片
	 */
	private void loadPic() {
		// Runs once from initView; each item in the reply is appended to listPic.
		HttpUtil.get(mContext, ActionURL.WAREHOUSEPIC, null, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast("图片加载失败");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int status = jsonObject.optInt("status");
						String errMsg = jsonObject.optString("errMsg");
						if (status == 0) {
							JSONObject result=jsonObject.optJSONObject("result");
							JSONArray array=result.optJSONArray("adList");
							for (int i = 0; i < array.length(); i++) {
								Pic pic=JsonUtil.fromJson(array.get(i).toString(), Pic.class);
								listPic.add(pic);
							}
							// An empty ad list is given one blank Pic so flashView.setData never
							// receives an empty list.
							if (listPic.size()==0) {
								listPic.add(new Pic());
							}
							flashView.setData(listPic);
						}else {
							showToast(errMsg);
						}
					} catch (Exception e) {
						MyLog.e(e);
					}
				}else {
					showToast("网络请求失败");
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to BaseActivity's exit handling instead of the default close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return exit(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
