/*
 * Drives the home screen: a pull-to-refresh list of coupon entries under an inflated header with a
 * rotating notice line, an image carousel, category tiles, promo images and two sort tabs.
 * onCreate wires the views through ButterKnife and initView, then fires separate asynchronous
 * requests whose callbacks fill shared fields (hint, listt, list, listNew, PATH) and update the
 * views. Paging state lives in currentPage, pageSize and sort. Every list load goes through
 * loadCoupon, which replaces or appends to listNew, the same list the adapter displays. A Timer
 * posts to mHandler every five seconds to advance the notice index id, and onDestroy stops both.
 */
package com.quavonex.zadobo.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.IndexNewAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.model.IndexFreeLun;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.model.IndexScrollText;
import com.quavonex.zadobo.model.LoadAdvert;
import com.quavonex.zadobo.model.ShareContent;
import com.quavonex.zadobo.model.User;
import com.quavonex.zadobo.settings.update.VersionHelp;
import com.quavonex.zadobo.util.HttpUtil;
import com.quavonex.zadobo.util.ImageUtils;
import com.quavonex.zadobo.util.JsonUtil;
import com.quavonex.zadobo.util.Location;
import com.quavonex.zadobo.util.MyLog;
import com.quavonex.zadobo.util.ShareSDKUtil;
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.view.dialog.RecommendDialog;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;
import com.quavonex.zadobo.widget.FlashView1;
import com.quavonex.zadobo.widget.qr.CaptureActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pulltorefresh.library.PullToRefreshBase;
import pulltorefresh.library.PullToRefreshListView;

public class IndexNewActivity extends BaseActivity implements View.OnClickListener
{
	@Bind(R.id.pull_refresh_list)
	PullToRefreshListView pullRefreshList;
	@Bind(R.id.search_text)
	EditText searchText;
	@Bind(R.id.layout_search)
	LinearLayout layoutSearch;
	@Bind(R.id.load_iv)
	ImageView loadIv;
	private LinearLayout contairs1;
	private FrameLayout tag;
	TextView loadNullTxt;
	private FlashView1 flashView;
	private TextSwitcher autoTextView;
	/**
	 * The ListView inside pullRefreshList; header views and the adapter are attached to this inner
	 * view, not to the wrapper.
	 */
	ListView actualListView;
	PopupWindow mPopup;
	ImageView btnAdd;
	private LinearLayout loadingLayout;
	private LinearLayout loadFailLayout;
	private AnimationDrawable animationDrawable;
	private User user;
	MyApplication application;
	/**
	 * Search placeholder text from loadHomeTips, also passed to the search screen as the "hint"
	 * extra; null until that request succeeds.
	 */
	String hint;
	/**
	 * Drives the notice rotation; replaced on each setAutoDate call and cancelled in onDestroy.
	 */
	private Timer time;
	/**
	 * Full image URL written by loadStartPicture before loadImage starts, then read by the
	 * download thread.
	 */
	private String PATH = "";
	/**
	 * Index into listt of the notice on screen; reset to 0 whenever listt is reloaded and advanced
	 * by next().
	 */
	private int id = 0;
	/**
	 * Notices shown in autoTextView, refilled by setAutoTextView.
	 */
	List<IndexScrollText> listt = new ArrayList<IndexScrollText>();
	/**
	 * Carousel entries handed to flashView, refilled by setDatePic.
	 */
	List<IndexFreeLun> list = new ArrayList<IndexFreeLun>();
	private WindowManager windowManager;
	private ImageView img1, img2, img3, img4;
	IndexNewAdapter newAdapter;
	/**
	 * Backing list shared by reference with newAdapter, so changes here show up after
	 * notifyDataSetChanged.
	 */
	List<IndexNew> listNew = new ArrayList<IndexNew>();
	private int pageSize = 10;
	/**
	 * One-based page last asked of the server; loadMore raises it first and loadCoupon lowers it
	 * back when that page fails or is past the end.
	 */
	int currentPage = 1;
	/**
	 * Sort code sent with each coupon request; 4 matches the "newest" tab and 5 the "selected" tab
	 * in selectPage.
	 */
	int sort = 4;
	Location location;
	TextView newestTxt;
	TextView selectedTxt;
	int position = 0;

	/**
	 * Order matters: initView must run before the loads because their callbacks touch the views it
	 * looks up and loadCoupon reads location, which initView starts. checkLogin runs only when a
	 * user is already cached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_new);
		ButterKnife.bind(this);
		initView();
		new VersionHelp(this).check();
		if (user != null)
		{
			checkLogin();
		}
		loadHomeTips();
		loadShareContent();
		loadStartPicture();
		setDatePic();
		setAutoTextView();
		loadFirstPageData();
		initFirst();
	}

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private static final String START_FRIST = "startFirst";

	/**
	 * Reads a first-launch flag that defaults to true and writes false at once, so only the first
	 * launch after install sees mStartFirst as true.
	 */
	private void initFirst()
	{
		SharedPreferences preferences = this.getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		mStartFirst = preferences.getBoolean(START_FRIST, true);
		if (mStartFirst)
		{
			preferences.edit().putBoolean(START_FRIST, false).commit();
		}
	}

	boolean mStartFirst = false;

	/**
	 * Lays a stack of full-screen guide images over the app through the WindowManager: a
	 * translucent backdrop, then one image at a time. Tapping an image adds the next one and
	 * removes the current one, and tapping the last image removes both it and the backdrop.
	 */
	@SuppressLint("InlinedApi")
	private void showGuide()
	{
		windowManager = getWindowManager();
		img1 = new ImageView(this);
		img1.setImageResource(R.mipmap.img_guide_community_interaction);
		img2 = new ImageView(this);
		img2.setImageResource(R.mipmap.img_guide_cat_stamps);
		img3 = new ImageView(this);
		img3.setImageResource(R.mipmap.img_guide_merchants);
		img4 = new ImageView(this);
		img4.setImageResource(R.mipmap.img_guide_mine);
		final View view = new View(this);
		// param fills the parent window; params is sized below to the real display size.
		final WindowManager.LayoutParams param = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				PixelFormat.TRANSPARENT);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				PixelFormat.TRANSPARENT);
		param.format = PixelFormat.RGBA_8888;
		param.gravity = Gravity.TOP | Gravity.LEFT;
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		param.height = WindowManager.LayoutParams.MATCH_PARENT;
		view.setBackgroundResource(R.color.transparent1);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		DisplayMetrics metrics = new DisplayMetrics();
		// From API 17 getRealMetrics reports the full screen size, including system bars. Older
		// releases try the same method through reflection and keep the empty metrics if that
		// fails.
		if (Build.VERSION.SDK_INT >= 17)
		{
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		} else
		{
			Display display = getWindowManager().getDefaultDisplay();
			try
			{
				Class<?> clazz = Class.forName("Android.view.Display");
				Method method = clazz.getMethod("getRealMetrics",
						DisplayMetrics.class);
				method.invoke(display, metrics);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		params.width = metrics.widthPixels;
		params.height = metrics.heightPixels;
		windowManager.addView(view, param);
		// Only the first image uses params (real display pixels); the later images are added with
		// param (match parent).
		windowManager.addView(img1, params);
		img1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				windowManager.addView(img2, param);
				windowManager.removeViewImmediate(img1);
			}
		});
		img2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				windowManager.addView(img3, param);
				windowManager.removeViewImmediate(img2);
			}
		});
		img3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				windowManager.addView(img4, param);
				windowManager.removeViewImmediate(img3);
			}
		});
		img4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				windowManager.removeViewImmediate(img4);
				windowManager.removeViewImmediate(view);
			}
		});
	}

	/**
	 * Fetches the search placeholder; on status 0 it stores result.content in hint and shows it in
	 * searchText, otherwise it toasts the server's errMsg.
	 */
	private void loadHomeTips()
	{
		HttpUtil.post(mContext, ActionURL.HOMETIPS, null,
				new TextHttpResponseHandler()
				{

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable)
					{
						showToast("请求失败");

					}

					@Override
					public void onSuccess(int code, Header[] headers, String res)
					{
						if (code == 200)
						{
							try
							{
								JSONObject json = new JSONObject(res);
								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");
								if (status == 0)
								{
									JSONObject result = json
											.optJSONObject("result");
									if (result != null)
									{
										hint = result.optString("content");
										searchText.setHint(hint);
									}
								} else
								{
									showToast(errMsg);
								}
							} catch (Exception e)
							{
								MyLog.e(e);
							}
						} else
						{
							showToast("获取失败");
						}
					}
				});
	}

	/**
	 * Starts a fresh first-page load: shows the loading view, empties listNew, creates the adapter
	 * on first use (or tells it the list is now empty), then asks loadCoupon for page 1 in replace
	 * mode.
	 */
	private void loadFirstPageData()
	{
		loadingLayout.setVisibility(View.VISIBLE);
		if (listNew != null)
		{
			listNew.clear();
		}
		if (newAdapter == null)
		{
			newAdapter = new IndexNewAdapter(mContext, listNew, 0);
			actualListView.setAdapter(newAdapter);

		} else
		{
			newAdapter.notifyDataSetChanged();
		}
		currentPage = 1;
		loadCoupon(1, currentPage);

	}

	/**
	 * Builds the screen: takes the cached user and location from the application, starts the
	 * loading animation, configures pull-to-refresh for both directions, and inflates the list
	 * header with its click targets.
	 */
	private void initView()
	{
		application = MyApplication.getInstance();
		user = application.getUser_2();
		location = application.getLocation();
		// Started here so coordinates can be available by the time loadCoupon reads them.
		location.start();
		contairs1 = (LinearLayout) findViewById(R.id.contairs1);
		loadNullTxt = (TextView) findViewById(R.id.load_null_txt);
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		loadFailLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadIv.setImageResource(R.drawable.load_and_refresh_anim);
		animationDrawable = (AnimationDrawable) loadIv.getDrawable();
		animationDrawable.start();
		findViewById(R.id.refreshBtn).setOnClickListener(this);
		loadingLayout.setVisibility(View.VISIBLE);
		// The same listener serves both ends. A pull from the top reloads page 1 through refresh,
		// a pull from the bottom appends the next page through loadMore, and both stamp the
		// last-updated label with the current time.
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (pullRefreshList.isHeaderShown())
				{
					refresh();
				} else if (pullRefreshList.isFooterShown())
				{
					refreshView.getLoadingLayoutProxy(false, true)
							.setPullLabel("上拉加载更多...");
					refreshView.getLoadingLayoutProxy(false, true)
							.setRefreshingLabel("加载中...");
					refreshView.getLoadingLayoutProxy(false, true)
							.setReleaseLabel("松开加载...");
					loadMore();
				}
			}
		});
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多...");
		pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"加载中...");
		pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载...");
		actualListView = pullRefreshList.getRefreshableView();
		View headIndex = View.inflate(this, R.layout.view_head_index, null);
		// Replaces the contairs1 found in the activity layout with the container inside the list
		// header.
		contairs1 = (LinearLayout) headIndex.findViewById(R.id.contairs);
		tag = (FrameLayout) headIndex.findViewById(R.id.tag);
		flashView = (FlashView1) headIndex.findViewById(R.id.flashView);
		autoTextView = (TextSwitcher) headIndex
				.findViewById(R.id.autoTextView);
		newestTxt = (TextView) headIndex.findViewById(R.id.newest_txt);
		selectedTxt = (TextView) headIndex.findViewById(R.id.selected_txt);
		headIndex.findViewById(R.id.meizhuang_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.food_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.department_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.baby_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.film_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.digital_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.cosmetology_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.furniture_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.medical_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.car_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.img_advertising1).setOnClickListener(this);
		headIndex.findViewById(R.id.img_advertising2).setOnClickListener(this);
		headIndex.findViewById(R.id.img_advertising3).setOnClickListener(this);
		headIndex.findViewById(R.id.img_advertising4).setOnClickListener(this);
		headIndex.findViewById(R.id.newest_txt).setOnClickListener(this);
		headIndex.findViewById(R.id.selected_txt).setOnClickListener(this);
		// Added before any adapter is set in loadFirstPageData, because on older Android releases
		// a header must be added before setAdapter.
		actualListView.addHeaderView(headIndex, null, true);
		actualListView.setHeaderDividersEnabled(false);
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
		});
		pullRefreshList
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						int listIndex = position - actualListView.getHeaderViewsCount();
						// clicks on header views have no matching list item
						if (listIndex < 0 || listIndex >= listNew.size())
						{
							return;
						}
						IndexNew in = listNew.get(listIndex);
						startActivity(new Intent(mContext,
								IndexNewDetailActivity.class).putExtra(
								"listNew", in));
					}
				});
		findViewById(R.id.search_text).setOnClickListener(this);
		btnAdd = (ImageView) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
	}

	/**
	 * Re-reads the user so a login or logout done on another screen applies to the login checks in
	 * onClick.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		user = application.getUser_2();
	}

	/**
	 * Stops the notice timer and drops queued rotation messages so nothing updates the
	 * TextSwitcher after the activity is gone.
	 */
	@Override
	protected void onDestroy()
	{
		if (time != null)
		{
			time.cancel();
		}
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Re-validates the stored credentials from the "config" preferences. A nonzero status shows a
	 * dialog that offers to log in again. Status 0 stores the new playerToken, re-parses the user
	 * from the response and refreshes the cached user.
	 */
	public void checkLogin()
	{
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		String username = sp.getString("username", "");
		String password = sp.getString("password", "");
		params.put("playerName", username);
		params.put("password", password);
		MyLog.e(ActionURL.LOGIN);
		HttpUtil.post(mContext, ActionURL.LOGIN, params,
				new TextHttpResponseHandler()
				{

					@Override
					public void onFinish()
					{
						super.onFinish();
					}

					@Override
					public void onSuccess(int code, Header[] headers, String res)
					{
						if (code == 200)
						{
							try
							{
								JSONObject json = new JSONObject(res);
								int status = json.optInt("status");
								String errmsg = json.optString("errMsg");
								if (status != 0)
								{
									new UnifiedDialog(mContext)
											.setMsg(
													"您的账号密码发生了修改，如果不是本人操作，请修改密码")
											.setNegativeButton("返回", null)
											.setPositiveButton("重新登录",
													new DialogInterface.OnClickListener()
													{

														@Override
														public void onClick(
																DialogInterface dialog,
																int which)
														{
															startActivity(new Intent(
																	mContext,
																	LoginActivity.class));
														}
													}).show();
								} else
								{
									MyApplication.getInstance().setToken(
											json.optJSONObject("result")
													.optString("playerToken"));
									UserUtil.parseUser(res);
									user = application.getUser_2();
								}
							} catch (Exception e)
							{
								MyLog.e(e);
							}
						}
					}

					@Override
					public void onFailure(int code, Header[] headers, String res,
							Throwable t)
					{
					}
				});
	}

	/**
	 * One handler for every click target registered with this. The category tiles open search with
	 * type 2 and a fixed category ID string, which can be a comma-separated list. The promo images
	 * need a user and open the shop page with the token and a fixed sort value. The remaining
	 * cases cover search, scanning, the popup, retry and the sort tabs.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.meizhuang_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "69").putExtra("hint", hint));
			break;
		}

		case R.id.food_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "2").putExtra("hint", hint));
			break;
		}

		case R.id.department_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "68").putExtra("hint", hint));
			break;
		}

		case R.id.baby_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "13").putExtra("hint", hint));
			break;
		}

		case R.id.film_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "70").putExtra("hint", hint));
			break;
		}

		case R.id.digital_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "65,11").putExtra("hint", hint));
			break;
		}

		case R.id.cosmetology_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "3").putExtra("hint", hint));
			break;
		}

		case R.id.furniture_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "9,64,8,14").putExtra("hint", hint));
			break;
		}

		case R.id.medical_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "16,12,15,6").putExtra("hint", hint));
			break;
		}

		case R.id.car_txt:
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "4,66").putExtra("hint", hint));
			break;
		}
		// With no user, the login screen opens instead and the break skips the shop page; the same
		// pattern repeats for the other three promo images.
		case R.id.img_advertising1:
		{
			if (user == null)
			{
				startActivity(new Intent(mContext, LoginActivity.class));
				break;
			}
			String token = MyApplication.getInstance().getToken();
			startActivity(new Intent(mContext, WebShareActivity.class).putExtra(WebShareActivity.URL, ActionURL.SEARCH_SHOP + "?token=" + token + "&sort=" + 3).putExtra(WebShareActivity.TITLE, "全部商城"));
			break;
		}

		case R.id.img_advertising2:
		{
			if (user == null)
			{
				startActivity(new Intent(mContext, LoginActivity.class));
				break;
			}
			String token = MyApplication.getInstance().getToken();
			startActivity(new Intent(mContext, WebShareActivity.class).putExtra(WebShareActivity.URL, ActionURL.SEARCH_SHOP + "?token=" + token + "&sort=" + 1).putExtra(WebShareActivity.TITLE, "全部商城"));
			break;
		}

		case R.id.img_advertising3:
		{
			if (user == null)
			{
				startActivity(new Intent(mContext, LoginActivity.class));
				break;
			}
			String token = MyApplication.getInstance().getToken();
			startActivity(new Intent(mContext, WebShareActivity.class).putExtra(WebShareActivity.URL, ActionURL.SEARCH_SHOP + "?token=" + token + "&sort=" + 2).putExtra(WebShareActivity.TITLE, "全部商城"));
			break;
		}

		case R.id.img_advertising4:
		{
			if (user == null)
			{
				startActivity(new Intent(mContext, LoginActivity.class));
				break;
			}
			String token = MyApplication.getInstance().getToken();
			startActivity(new Intent(mContext, WebShareActivity.class).putExtra(WebShareActivity.URL, ActionURL.SEARCH_SHOP + "?token=" + token + "&sort=" + 5).putExtra(WebShareActivity.TITLE, "全部商城"));
			break;
		}

		case R.id.search_text://搜索
		{
			startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 1).putExtra("hint", hint));
			break;
		}

		// A user whose isPaymentCode is 0 is sent to set a payment password before the scanner can
		// be used; without a user, login opens.
		case R.id.btn_add:
		{
			if (user != null)
			{
				if (user.getIsPaymentCode() == 0)
				{
					startActivity(new Intent(mContext,
							SetCradPassWordActivity.class));
				} else
				{
					startActivity(new Intent(mContext, CaptureActivity.class));
				}
			} else
				startActivity(new Intent(mContext, LoginActivity.class));
			break;
		}

		// Clicks on popup items only arrive after showPopupWindow has created mPopup, so
		// dismissing it here does not hit null.
		case R.id.pop_add:
		{
			startActivity(new Intent(mContext, WebActivity.class).putExtra(
					WebActivity.TITLE, "商家入驻").putExtra(WebActivity.URL,
					"http://www.shopapp.example/down/merchant/phone.htm"));
			mPopup.dismiss();
			break;
		}

		case R.id.pop_sao:
		{
			if (user != null)
			{
				if (user.getIsPaymentCode() == 0)
				{
					startActivity(new Intent(mContext,
							SetCradPassWordActivity.class));
				} else
				{
					startActivity(new Intent(mContext, CaptureActivity.class));
				}
			} else
				startActivity(new Intent(mContext, LoginActivity.class));
			mPopup.dismiss();
			break;
		}

		// Retry after a failed load: repeats the loads from onCreate, without checkLogin and
		// initFirst.
		case R.id.refreshBtn:
		{
			new VersionHelp(this).check();
			loadHomeTips();
			loadShareContent();
			loadStartPicture();
			setDatePic();
			setAutoTextView();
			loadFirstPageData();
			break;
		}

		case R.id.activity_txt:// 活动
		{
			showToast("此功能正在升级中,敬请期待");
			break;
		}

		case R.id.newest_txt:// 最新
		{
			selectPage(0, 4);
			break;
		}

		case R.id.selected_txt:// 推荐
		{
			selectPage(1, 5);
			break;
		}
		}
	}

	/**
	 * Shows the add menu under btnAdd; the empty background drawable together with
	 * outside-touchable lets a tap outside dismiss it. Its items come back to onClick.
	 */
	private void showPopupWindow()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_index,
				null);
		mPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(R.id.pop_add).setOnClickListener(this);
		view.findViewById(R.id.pop_sao).setOnClickListener(this);
		mPopup.showAsDropDown(btnAdd);
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there. MyTask runs on
	 * the Timer's own thread, which must not touch views, so it posts message 1 here. Each message
	 * advances id and shows the next notice.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 1)
			{
				if (listt.size() > 0 && listt != null)
				{
					id = next();
					updateText();
				}
			}
		}
	};

	/**
	 * Loads the notices. On status 0 it clears listt, resets id and fills the list from
	 * result.adCarousel. An empty array leaves one placeholder notice so the rotation and the
	 * click handler always have an item. setAutoDate then restarts the rotation.
	 */
	private void setAutoTextView()
	{
		HttpUtil.get(mContext, ActionURL.ZUIXINGONGGAO, null,
				new TextHttpResponseHandler()
				{

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable)
					{
						showToast("公告获取失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String res)
					{
						if (statusCode == 200)
						{
							try
							{
								JSONObject json = new JSONObject(res);
								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");
								if (status == 0)
								{
									listt.clear();
									id = 0;
									JSONArray adCarousel = json.optJSONObject(
											"result").optJSONArray(
											"adCarousel");
									if (adCarousel.length() > 0)
									{
										for (int i = 0; i < adCarousel.length(); i++)
										{
											IndexScrollText freeLun = JsonUtil
													.fromJson(
															adCarousel.get(i)
																	.toString(),
															IndexScrollText.class);
											listt.add(freeLun);
										}

									} else
									{
										listt.add(new IndexScrollText(0,
												"敬请关注执到宝最新公告"));
									}
									setAutoDate();
								} else
								{
									showToast(errMsg);
								}

							} catch (Exception e)
							{
								MyLog.e(e.getMessage());
							}

						} else
						{
							showToast("请求失败");
						}

					}
				});

	}

	/**
	 * Sets the slide animations, installs the view factory, restarts the timer and attaches the
	 * click handler.
	 */
	private void setAutoDate()
	{
		autoTextView.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_in));
		autoTextView.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_out));
		// The factory is set only while the switcher is empty, since a ViewSwitcher holds at most
		// two children and a later reload would otherwise add more.
		if (autoTextView.getChildCount() == 0)
		autoTextView.setFactory(new ViewSwitcher.ViewFactory()
		{
			@Override
			public View makeView()
			{
				TextView t = new TextView(mContext);
				t.setTextColor(getResources().getColor(R.color.red3));
				if (listt.size() > 0 && listt != null)
				{
					t.setTextSize(12);
					String content = listt.get(id).getContent();
					// Notices longer than 16 characters are cut; a 20-character text shows its
					// first 16 characters plus "...".
					t.setText(content.length() > 16 ? content.substring(0, 16)
							+ "..." : content);
				}
				return t;
			}
		});
		// Cancels any earlier timer so a reload does not leave two timers both posting to
		// mHandler.
		if (time != null)
		{
			time.cancel();
		}
		time = new Timer();
		// First tick after 1 ms, then one every 5000 ms.
		time.scheduleAtFixedRate(new MyTask(), 1, 5000);
		autoTextView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listt.size() > 0 && listt != null)
				{
					String url = listt.get(id).getUrl();
					if (!TextUtils.isEmpty(listt.get(id).getHomeId()))
					{
						loadCouponDetail(listt.get(id).getHomeId());
					} else
					{
						if (!url.equals("http://"))
						{
							if (url.startsWith("http://"))
							{
								HeadLine headLine = new HeadLine();
								headLine.setSlogan("详情");
								headLine.setUrl(url);
								Intent intent = new Intent(mContext,
										ActivityWebDetailActivity.class);
								intent.putExtra(
										ActivityWebDetailActivity.URL,
										headLine);
								mContext.startActivity(intent);
							}
						}
					}
				}
			}
		});

	}

	/**
	 * Fetches one coupon by goodsId with type 4 and opens its detail screen with the parsed
	 * IndexNew. A nonzero status toasts errMsg.
	 */
	private void loadCouponDetail(String goodsId)
	{
		RequestParams params = new RequestParams();
		params.put("goodsId", goodsId);
		params.put("type", 4);
		MyLog.e(ActionURL.ADCOUPONS + "?" + params.toString());
		HttpUtil.post(mContext, ActionURL.ADCOUPONS, params,
				new TextHttpResponseHandler()
				{

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable)
					{
						showToast("请求券详情失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String res)
					{
						if (statusCode == 200)
						{
							try
							{
								JSONObject json = new JSONObject(res);
								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");
								if (status == 0)
								{
									JSONObject result = json
											.optJSONObject("result");
									IndexNew listNew = JsonUtil.fromJson(result
											.toString().trim(), IndexNew.class);
									startActivity(new Intent(mContext,
											IndexNewDetailActivity.class)
											.putExtra("listNew", listNew));
								} else
								{
									showToast(errMsg);
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}

						}
					}
				});

	}

	/**
	 * Runs on the Timer thread and only enqueues message 1 for mHandler.
	 */
	private class MyTask extends TimerTask
	{
		@Override
		public void run()
		{
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns the index after id and wraps to the start. With three notices, id 2 gives 3, which
	 * is past the last index 2, so 3 - 3 = 0.
	 */
	private int next()
	{
		int index = id + 1;
		if (index > (listt.size() - 1))
		{
			index = index - listt.size();
		}
		return index;
	}

	/**
	 * Shows the notice at id, cut to 16 characters plus "..." as in makeView.
	 */
	private void updateText()
	{
		String content = listt.get(id).getContent();
		String substring = content.length() > 16 ? content.substring(0, 16)
				+ "..." : content;
		autoTextView.setText(substring);
	}

	/**
	 * Loads the carousel entries into list. An empty adList leaves one blank IndexFreeLun so the
	 * carousel has something to show. It also sets the click behaviour for the carousel.
	 */
	private void setDatePic()
	{
		HttpUtil.get(mContext, ActionURL.INDEXFREELIST, null,
				new TextHttpResponseHandler()
				{

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable)
					{
						showToast("请求失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String res)
					{
						if (statusCode == 200)
						{
							try
							{
								JSONObject json = new JSONObject(res);
								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");
								if (status == 0)
								{
									JSONArray adList = json.optJSONObject(
											"result").optJSONArray("adList");
									list.clear();
									if (adList.length() > 0)
									{
										for (int i = 0; i < adList.length(); i++)
										{
											IndexFreeLun freeLun = JsonUtil
													.fromJson(adList.get(i)
															.toString(),
															IndexFreeLun.class);
											list.add(freeLun);
										}

									} else
									{
										list.add(new IndexFreeLun());
									}
									flashView.setData(list);
									flashView
											.setClickInterFace(new FlashView1.clickInterFace()
											{
												@Override
												public void onClick(
														IndexFreeLun freeLun)
												{
													// Type 1 opens the free-item detail by freeId and
													// needs a logged-in user. Type 2 opens the URL in
													// the web screen when it starts with "http", which
													// also covers https. Other types do nothing.
													if (freeLun.getType() == 1)
													{
														if (user != null)
														{
															startActivity(new Intent(
																	mContext,
																	IndexDetailActivity.class)
																	.putExtra(
																			"freeId",
																			freeLun.getFreeId()));
														} else
														{
															startActivity(new Intent(
																	mContext,
																	LoginActivity.class));
														}
													} else if (freeLun
															.getType() == 2)
													{
														if (freeLun.getUrl()
																.startsWith(
																		"http"))
														{
															Intent intent = new Intent(
																	mContext,
																	ActivityWebDetailActivity.class);
															intent.putExtra(
																	ActivityWebDetailActivity.URL,
																	new HeadLine(
																			"详情",
																			freeLun.getUrl()));
															startActivity(intent);
														}
													}
												}
											});
								} else
								{
									showToast(errMsg);
								}

							} catch (Exception e)
							{
								MyLog.e(e.getMessage());
							}

						} else
						{
							showToast("请求失败");
						}

					}
				});

	}

	/**
	 * Reads the load-screen ad. On status 0 it stores the server's nowTime in the application,
	 * builds PATH from the image base URL and the ad's imageUrl, then starts the download.
	 * Failures are logged only.
	 */
	private void loadStartPicture()
	{
		HttpUtil.get(mContext, ActionURL.AA, null,
				new TextHttpResponseHandler()
				{

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable)
					{
					}

					@Override
					public void onSuccess(int code, Header[] headers, String res)
					{
						if (code == 200)
						{
							try
							{
								JSONObject json = new JSONObject(res);
								int status = json.optInt("status");
								if (status == 0)
								{
									JSONObject result = json
											.optJSONObject("result");
									LoadAdvert ad = JsonUtil.fromJson(
											result.optString("loadAdvert"),
											LoadAdvert.class);
									String imageUrl = ad.getImageUrl();
									PATH = ActionURL.URL_IMAGE + imageUrl;
									application.setNewTime(ad.getNowTime());
									loadImage();
								}

							} catch (Exception e)
							{
								MyLog.e(e.getMessage());
							}

						} else
						{
							showToast("网络请求失败");
						}
					}
				});

	}

	/**
	 * Requests one page of coupons near the current location with the current sort. loadType 1
	 * replaces listNew with the page; 2 appends it. The UI callbacks end the pull-to-refresh
	 * animation and switch between list, empty text and failure view.
	 */
	private void loadCoupon(int loadType, int pageNum)
	{
		loadFailLayout.setVisibility(View.GONE);
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		RequestParams params = new RequestParams();
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("name", "");
		params.put("sort", sort);
		params.put("homeType", 1);
		MyLog.e(ActionURL.INDEXQUAN + "?" + params.toString());
		HttpUtil.post(mContext, ActionURL.INDEXQUAN, params,
				new TextHttpResponseHandler()
				{

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable)
					{
						showToast("请求失败");
						// A failed "load more" returns currentPage to the last page that loaded,
						// so the next pull asks for the same page again.
						if (loadType == 2)
						{
							currentPage = pageNum - 1;
						}
						pullRefreshList.onRefreshComplete();
						loadNullTxt.setVisibility(View.GONE);
						loadFailLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String res)
					{
						if (statusCode == 200)
						{
							try
							{
								loadingLayout.setVisibility(View.GONE);
								JSONObject json = new JSONObject(res);
								int status = json.optInt("status");
								String errMsg = json.optString("errMsg");
								if (status == 0)
								{
									JSONObject result = json
											.optJSONObject("result");
									int count = result.optInt("count");
									// Rounds up to whole pages: count 23 with pageSize 10 gives 3,
									// and count 20 gives 2. count 0 gives 0, so even page 1 counts
									// as beyond the end.
									int totalPageNum = count % pageSize == 0 ? count
											/ pageSize
											: (count / pageSize) + 1;
									JSONArray array;
									List<IndexNew> list = new ArrayList<IndexNew>();
									// Items are added only for pages within range. A page past the
									// end toasts "last page" unless the result is empty overall.
									if (pageNum <= totalPageNum)
									{
										array = result.optJSONArray("list");
										for (int i = 0; i < array.length(); i++)
										{
											IndexNew indexNew = JsonUtil
													.fromJson(array.get(i)
															.toString().trim(),
															IndexNew.class);
											list.add(indexNew);
										}
										if (loadType == 1)
										{
											listNew.clear();
										}
										if (list != null && list.size() != 0)
										{
											listNew.addAll(list);
										}
									} else if (count != 0)
									{
										showToast("这已经是最后一页了");
									}
									// Undoes loadMore's increment. With 23 items and currentPage
									// 3, a pull asks for page 4, which exceeds 3, so currentPage
									// goes back to 3.
									if (loadType == 2 && pageNum > totalPageNum)
									{
										currentPage = pageNum - 1;
									}
									if (listNew.size() != 0)
									{
										loadNullTxt.setVisibility(View.GONE);
									} else
									{
										loadNullTxt.setVisibility(View.VISIBLE);
									}
									// 设置adapter
									if (newAdapter == null)
									{
										newAdapter = new IndexNewAdapter(
												mContext, listNew, 0);
										actualListView.setAdapter(newAdapter);

									} else
									{
										newAdapter.notifyDataSetChanged();
									}
								} else
								{
									showToast(errMsg);
									loadNullTxt.setVisibility(View.VISIBLE);
									loadFailLayout.setVisibility(View.GONE);
								}
								pullRefreshList.onRefreshComplete();
							} catch (Exception e)
							{
								MyLog.e(e);
							}

						} else
						{
							showToast("网络请求失败");
						}
					}
				});
	}

	/**
	 * Downloads the image at PATH on a new thread, since the main thread may not do network I/O. A
	 * 200 response is decoded and saved as "c.jpg". The finally block shuts the client down on
	 * every path.
	 */
	private void loadImage()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet get = new HttpGet(PATH);
				try
				{
					HttpResponse response = httpclient.execute(get);
					int code = response.getStatusLine().getStatusCode();
					if (code == 200)
					{
						InputStream is = response.getEntity().getContent();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						ImageUtils.saveImage(mContext, "c.jpg", bitmap);
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * Fetches share texts and stores them in the application when status is 0; failures are logged
	 * only.
	 */
	private void loadShareContent()
	{
		HttpUtil.post(mContext, ActionURL.SHARE, null,
				new TextHttpResponseHandler()
				{

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable)
					{
					}

					@Override
					public void onSuccess(int code, Header[] headers, String res)
					{
						if (code == 200)
						{
							try
							{
								JSONObject json = new JSONObject(res);
								int status = json.optInt("status");
								JSONObject result = json
										.optJSONObject("result");
								if (status == 0)
								{
									ShareContent shareContent = JsonUtil
											.fromJson(result.toString(),
													ShareContent.class);
									application.setShare(shareContent);
								}

							} catch (Exception e)
							{
								MyLog.e(e.getMessage());
							}

						} else
						{
							showToast("网络请求失败");
						}
					}
				});

	}

	/**
	 * Back is passed to exit rather than closing the activity directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return exit(keyCode, event);
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Pull-down reload: page 1 in replace mode.
	 */
	private void refresh()
	{
		currentPage = 1;
		loadCoupon(1, currentPage);
	}

	/**
	 * Pull-up: raises currentPage before the request, and loadCoupon lowers it back if the page
	 * fails or lies past the end.
	 */
	private void loadMore()
	{
		++currentPage;
		loadCoupon(2, currentPage);
	}

	/**
	 * Four-button share dialog. The app button shares a link with the user's token appended and
	 * needs a user. The goods and activity buttons only toast. The merchant button shares a fixed
	 * page. Each button closes the dialog.
	 */
	private void showRecommendDialog()
	{
		new RecommendDialog(mContext)
				.setAPPButton("", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (user != null)
						{
							String token = MyApplication.getInstance()
									.getToken();
							new ShareSDKUtil(IndexNewActivity.this).showShare(
									ActionURL.RECOMMENDAPP + token, "真吐血！发现一个省钱工具",
									"天猫消费返现金高达80%，实体店消费可获免单");
						}
						dialog.dismiss();
					}
				})
				.setGoodsButton("", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						showToast("此功能暂未开放，敬请期待");
						dialog.dismiss();
					}
				})
				.setActivityButton("", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						showToast("此功能暂未开放，敬请期待");
						dialog.dismiss();
					}
				})
				.setMerchantButton("", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						new ShareSDKUtil(IndexNewActivity.this).showShare(
								"http://www.shopapp.example/down/merchant/phone.htm",
								"真吐血！发现一个赚钱工具", "会赚钱，懂生活的人都在这里");
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Marks tab index (0 newest, 1 selected) with the highlight colour and bottom indicator and
	 * resets the other tab. It then stores the sort code and reloads from page 1.
	 */
	private void selectPage(int index, int sort)
	{
		TextView[] texts = new TextView[] { newestTxt, selectedTxt };
		for (int i = 0; i < texts.length; i++)
		{
			int color = index == i ? R.color.warehouse : R.color.darkgray;
			int backGrounds = index == i ? R.mipmap.icon_activity_selected
					: R.color.background;
			texts[i].setTextColor(getResources().getColor(color));
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first, or it would not appear.
			Drawable drawables = this.getResources().getDrawable(backGrounds);
			drawables.setBounds(0, 0, drawables.getMinimumWidth(),
					drawables.getMinimumHeight());
			texts[i].setCompoundDrawables(null, null, null, drawables);
		}
		listNew.clear();
		this.sort = sort;
		loadFirstPageData();
	}
}
