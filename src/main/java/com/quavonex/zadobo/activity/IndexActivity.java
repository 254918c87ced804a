/*
 * Runs the home screen. onCreate binds views, then starts independent asynchronous requests for a
 * search hint, share content, a start-up image, a banner carousel, a rotating notice line and the
 * first page of a list. The list shows one of two data sets chosen by urlType (1 coupons, 2
 * merchants): selectPage switches tab and type, loadFirstPageData resets and requests page 1, and
 * CouponHeader fills the matching list and adapter. A Timer posts a message every five seconds to
 * mHandler, which advances the shared index id and changes the notice text on the main thread.
 * Clicks go through one onClick switch that opens other screens, sending some targets to the login
 * screen when no user is cached.
 */
package com.quavonex.zadobo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavonex.zadobo.R;
import com.quavonex.zadobo.adapter.ActivityCouponsAdapter;
import com.quavonex.zadobo.adapter.BondMarketMerchantAdapter;
import com.quavonex.zadobo.app.ActionURL;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.ActivityCoupons;
import com.quavonex.zadobo.model.BondMarketMerchant;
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
import com.quavonex.zadobo.util.UserUtil;
import com.quavonex.zadobo.view.dialog.UnifiedDialog;
import com.quavonex.zadobo.widget.FlashView1;
import com.quavonex.zadobo.widget.MyListView;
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

public class IndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index into listt of the notice currently shown; makeView, the notice click handler and
     * updateText all read it, and only next() advances it.
     */
    private int id = 0;
    ImageView btnAdd;

    TextView newestTxt, selectedTxt, loadNullTxt, loadMoreTxt;
    private TextSwitcher autoTextView;
    ScrollView scrollView;
    private LinearLayout contairs1, loadingLayout, loadFailLayout;
    private ImageView img1, img2, img3, img4;
    private FrameLayout tag;
    private WindowManager windowManager;
    private Timer time;
    private AnimationDrawable animationDrawable;
    private FlashView1 flashView;

    /**
     * Full start-up image URL, built in loadStartPicture from ActionURL.URL_IMAGE plus the
     * returned address and read later by the loadImage thread; empty until that response arrives.
     */
    private String PATH = "";
    /**
     * Notice entries for the text switcher; setAutoTextView only appends to it, so it must be
     * non-empty before any index is read.
     */
    List<IndexScrollText> listt = new ArrayList<IndexScrollText>();
    /**
     * Carousel entries handed to flashView; a response with an empty adList still leaves one blank
     * entry here.
     */
    List<IndexFreeLun> list = new ArrayList<IndexFreeLun>();
    /**
     * Backing list for the coupon adapter (urlType 1); CouponHeader clears or appends to it
     * depending on its flag.
     */
    List<ActivityCoupons> activityCouponsList = new ArrayList<>();
    /**
     * Backing list for the merchant adapter (urlType 2), filled the same way as the coupon list.
     */
    List<BondMarketMerchant> bondMarketMerchantList = new ArrayList<>();

    ActivityCouponsAdapter activityCouponsAdapter;
    BondMarketMerchantAdapter bondMarketMerchantAdapter;
    /**
     * Items requested per page, also the divisor when CouponHeader works out the page count.
     */
    private int pageSize = 10;
    /**
     * Page last requested; loadFirstPageData resets it to 1 before each fresh load.
     */
    int currentPage = 1;
    int sort = 4;
    int position = 0;
    MyListView actualListView;
    /**
     * Selects the data set: 1 means coupons from ACTIVITYCOUPONS, 2 means merchants from
     * BONDMARKET. It decides which list, adapter and detail screen are used, and is passed on to
     * the search screen.
     */
    int urlType = 1;
    /**
     * True only when the preference key below was absent, that is on the first launch; set by
     * initFirst.
     */
    boolean mStartFirst = false;
    /**
     * Preference key holding the first-launch flag.
     */
    private static final String START_FRIST = "startFirst";
    /**
     * Name of the preferences file that holds the first-launch flag.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    MyApplication application;
    private User user;
    Location location;
    @Bind(R.id.search_text)
    EditText searchText;//搜索输入框
    @Bind(R.id.layout_search)
    LinearLayout layoutSearch;//搜索布局
    /**
     * Search hint from loadHomeTips; stays null until that response arrives and is passed as the
     * "hint" extra to every search screen.
     */
    String hint;
    @Bind(R.id.iv_search)
    ImageView ivSearch;//搜索


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which looks the annotated views up in
        // that content, and bind must come before initView, which calls setOnClickListener on
        // ivSearch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ButterKnife.bind(this);

        // initView has to run before the loaders below, because it sets application, user,
        // location and the list views they use.
        initView();

        new VersionHelp(this).check();
        // user was just read in initView, so a background re-login runs only when a user is
        // already cached.
        if (user != null)
            checkLogin();
        // The calls from here on only start asynchronous requests; their responses can arrive in
        // any order, and each writes its own fields.
        loadHomeTips();
        loadShareContent();
        loadStartPicture();
        setDatePic();
        setAutoTextView();
        // urlType is still 1 here, so the first list shown is the coupon list.
        loadFirstPageData();
        // Only records in mStartFirst whether this is the first launch.
        initFirst();
    }

    /**
     * Logs in again with the username and password stored in the "config" preferences, each
     * defaulting to "" when absent. On status 0 it stores the returned playerToken, hands the
     * whole response to UserUtil.parseUser and reads the user back from the application. Any other
     * status is treated as changed credentials and shows a dialog. Network failures are ignored.
     */
    public void checkLogin() {
        RequestParams params = new RequestParams();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        String password = sharedPreferences.getString("password", "");
        params.put("playerName", username);
        params.put("password", password);
        MyLog.e(ActionURL.LOGIN);
        HttpUtil.post(mContext, ActionURL.LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        // Status 0 is success in every response handler in this screen; errMsg is
                        // read but only used by other handlers.
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            MyApplication.getInstance().setToken(result.optString("playerToken"));
                            UserUtil.parseUser(responseString);
                            // Reads the user back from the application after parsing, so the later
                            // click checks use it.
                            user = application.getUser_2();
                        } else {
                            // Negative button has a null listener, so it only dismisses; the
                            // positive button opens the login screen.
                            new UnifiedDialog(mContext)
                                    .setMsg("您的账号密码发生了修改，如果不是本人操作，请修改密码")
                                    .setNegativeButton("返回", null)
                                    .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            })
                                    .show();
                        }
                    } catch (Exception e) {
                        MyLog.e(e);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Reads the flag with a default of true, so a missing key means first launch. It writes false
     * straight away with a synchronous commit, so every later launch reads false.
     */
    private void initFirst() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        mStartFirst = preferences.getBoolean(START_FRIST, true);
        if (mStartFirst) {
            preferences.edit().putBoolean(START_FRIST, false).commit();
        }
    }

    /**
     * Lays a translucent full-screen view v2 and then four guide images over the window, one at a
     * time through the WindowManager. Each tap adds the next image before removing the current
     * one, so there is no frame without an image. The tap on the last image removes it and the
     * backing view.
     */
    private void showGuide() {

        windowManager = getWindowManager();
        img1 = new ImageView(this);
        img1.setImageResource(R.mipmap.img_guide_community_interaction);
        img2 = new ImageView(this);
        img2.setImageResource(R.mipmap.img_guide_cat_stamps);
        img3 = new ImageView(this);
        img3.setImageResource(R.mipmap.img_guide_merchants);
        img4 = new ImageView(this);
        img4.setImageResource(R.mipmap.img_guide_mine);
        final View v2 = new View(this);
        // params is used for the backdrop and for images 2 to 4 and is set to MATCH_PARENT below;
        // f is used only for img1 and gets the real display size in pixels.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, PixelFormat.TRANSLUCENT);
        final WindowManager.LayoutParams f = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, PixelFormat.TRANSLUCENT);
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        v2.setBackgroundResource(R.color.transparent1);
        f.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        // On API 17 and above getRealMetrics gives the full display size; older versions call the
        // same method through reflection. If that lookup throws, the stack trace is printed and dm
        // keeps its initial values, so f gets those sizes.
        if (Build.VERSION.SDK_INT >= 17) {
            //新版本
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            //旧版本
            Display display = getWindowManager().getDefaultDisplay();
            try {
                Class<?> c = Class.forName("Android.view.Display");
                Method method;
                method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        f.width = dm.widthPixels;
        f.height = dm.heightPixels;
        // The backdrop is added before img1 so it lies beneath the guide images.
        windowManager.addView(v2, params);
        windowManager.addView(img1, f);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.addView(img2, params);
                windowManager.removeViewImmediate(img1);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.addView(img3, params);
                windowManager.removeViewImmediate(img2);
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.addView(img4, params);
                windowManager.removeViewImmediate(img3);
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backdrop is removed last, after the final guide image.
                windowManager.removeViewImmediate(img4);
                windowManager.removeViewImmediate(v2);
            }
        });
    }

    /**
     * Fetches the search hint. On status 0 with a result, the content becomes both hint and the
     * input's hint text. A non-zero status shows errMsg, a non-200 code shows a toast, and parse
     * errors are only logged.
     */
    private void loadHomeTips() {
        HttpUtil.post(mContext, ActionURL.HOMETIPS, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            if (result != null) {
                                // optString returns "" when "content" is absent, so hint becomes
                                // empty rather than null in that case.
                                hint = result.optString("content");
                                searchText.setHint(hint);

                            }
                        } else {
                            showToast(errMsg);
                        }

                    } catch (Exception e) {
                        MyLog.e(e);
                    }
                } else {
                    showToast("获取失败");
                }
            }
        });
    }

    //控件初始化
    private void initView() {

        // application, user and location are set first because checkLogin, loadCoupon and the
        // click handlers read them. location.start() is called here, before loadCoupon reads
        // coordinates from location.
        application = MyApplication.getInstance();
        user = application.getUser_2();
        location = application.getLocation();
        location.start();
        loadNullTxt = (TextView) findViewById(R.id.load_data_null);
        loadMoreTxt = (TextView) findViewById(R.id.load_more);
        // Load-more does not fetch another page in place; onClick opens the search screen for the
        // current urlType.
        loadMoreTxt.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        actualListView = (MyListView) findViewById(R.id.listView);

        flashView = (FlashView1) findViewById(R.id.flashView);
        autoTextView = (TextSwitcher) findViewById(R.id.autoTextView);
        newestTxt = (TextView) findViewById(R.id.newest_txt);
        selectedTxt = (TextView) findViewById(R.id.selected_txt);
        // Every category label, advertising image and tab is routed to the single onClick switch
        // below.
        findViewById(R.id.meizhuang_txt).setOnClickListener(this);
        findViewById(R.id.food_txt).setOnClickListener(this);
        findViewById(R.id.department_txt).setOnClickListener(this);
        findViewById(R.id.baby_txt).setOnClickListener(this);
        findViewById(R.id.film_txt).setOnClickListener(this);
        findViewById(R.id.digital_txt).setOnClickListener(this);
        findViewById(R.id.cosmetology_txt).setOnClickListener(this);
        findViewById(R.id.furniture_txt).setOnClickListener(this);
        findViewById(R.id.medical_txt).setOnClickListener(this);
        findViewById(R.id.car_txt).setOnClickListener(this);
        findViewById(R.id.img_advertising1).setOnClickListener(this);
        findViewById(R.id.img_advertising2).setOnClickListener(this);
        findViewById(R.id.img_advertising3).setOnClickListener(this);
        findViewById(R.id.img_advertising4).setOnClickListener(this);
        findViewById(R.id.newest_txt).setOnClickListener(this);
        findViewById(R.id.selected_txt).setOnClickListener(this);
        findViewById(R.id.search_text).setOnClickListener(this);
        btnAdd = (ImageView) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
        // ivSearch is filled by ButterKnife.bind, which is why onCreate binds before calling
        // initView.
        ivSearch.setOnClickListener(this);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index1, long id) {
                // The click position counts header views, so they are subtracted to index the
                // backing list; for example, with one header, a tap at position 3 selects entry 2.
                // The list and detail screen are chosen by the current urlType.
                int index = index1 - actualListView.getHeaderViewsCount();
                if (urlType == 1) {
                    ActivityCoupons list = activityCouponsList.get(index);
                    startActivity(new Intent(mContext, ActivityCouponsDetailActivity.class).putExtra("list", list));
                } else {
                    BondMarketMerchant list = bondMarketMerchantList.get(index);
                    startActivity(new Intent(mContext, BondMarketDetailActivity.class).putExtra("list", list));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.meizhuang_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "69").putExtra("hint", hint));
                break;
            case R.id.food_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "2").putExtra("hint", hint));
                break;
            case R.id.department_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "68").putExtra("hint", hint));
                break;
            case R.id.baby_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "13").putExtra("hint", hint));
                break;
            case R.id.film_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "70").putExtra("hint", hint));
                break;
            case R.id.digital_txt:
                // Several category ids are sent as one comma-separated string.
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "65,11").putExtra("hint", hint));
                break;
            case R.id.cosmetology_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "3").putExtra("hint", hint));
                break;
            case R.id.furniture_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "9,64,8,14").putExtra("hint", hint));

                break;
            case R.id.medical_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "16,12,15,6").putExtra("hint", hint));
                break;
            case R.id.car_txt:
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 2).putExtra("categoryID", "4,66").putExtra("hint", hint));

                break;
            case R.id.img_advertising1:
                startActivity(new Intent(mContext, HotCouponActivity.class));
                break;
            case R.id.img_advertising2:
                startActivity(new Intent(mContext, RecommendRewardActivity.class));

                break;
            case R.id.img_advertising3:
                // This entry needs a cached user and otherwise opens the login screen.
                if (user != null) {
                    String token = MyApplication.getInstance().getToken();
                    startActivity(new Intent(mContext, WebShareActivity.class).putExtra(WebShareActivity.URL, "http://m.shop.example").putExtra(WebShareActivity.TITLE, "淘宝天猫"));
                } else
                    startActivity(new Intent(mContext, LoginActivity.class));

                break;
            case R.id.img_advertising4:
                startActivity(new Intent(mContext, BusinessActivitiesActivity.class));
                break;
            case R.id.newest_txt:
                // Tab 0 with urlType 1: coupons.
                selectPage(0, 1);
                break;
            case R.id.selected_txt:
                // Tab 1 with urlType 2: merchants.
                selectPage(1, 2);
                break;
            case R.id.btn_add:
                // A logged-in user whose getIsPaymentCode is 0 sets a payment password first;
                // otherwise the QR capture screen opens. With no user, the login screen opens.
                if (user != null) {
                    if (user.getIsPaymentCode() == 0)
                        startActivity(new Intent(mContext, SetCradPassWordActivity.class));
                    else
                        startActivity(new Intent(mContext, CaptureActivity.class));
                } else
                    startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.iv_search:
            // Falls through from iv_search, so the icon and the text box behave the same.
            case R.id.search_text:
                //跳转搜索页面
                startActivity(new Intent(mContext, IndexRecommendSearchActivity.class).putExtra("type", 1).putExtra("hint", hint));
                break;
            case R.id.load_more:
                // Passes the current urlType as flagUrl, so the search screen works on the same
                // data set as the visible list.
                startActivity(new Intent(mContext, BondMarketSearchActivity.class).putExtra("flagUrl", urlType));
                break;

        }
    }

    /**
     * Shows the loading text, hides load-more and empties the list for the current urlType. It
     * creates the adapter on first use or notifies the existing one, so old rows disappear before
     * the response arrives. Then it requests page 1 with flag 1, which tells CouponHeader to
     * replace the list rather than append.
     */
    private void loadFirstPageData() {
        loadNullTxt.setText("正在加载...");
        loadNullTxt.setVisibility(View.VISIBLE);
        loadMoreTxt.setVisibility(View.GONE);
        if (urlType == 1) {
            if (activityCouponsList != null) {
                activityCouponsList.clear();
            }
            if (activityCouponsAdapter == null) {
                activityCouponsAdapter = new ActivityCouponsAdapter(mContext, activityCouponsList, urlType);
                actualListView.setAdapter(activityCouponsAdapter);
            } else {
                activityCouponsAdapter.notifyDataSetChanged();
            }
        } else if (urlType == 2) {
            if (bondMarketMerchantList != null) {
                bondMarketMerchantList.clear();
            }
            if (bondMarketMerchantAdapter == null) {
                bondMarketMerchantAdapter = new BondMarketMerchantAdapter(mContext, bondMarketMerchantList, urlType);
                actualListView.setAdapter(bondMarketMerchantAdapter);
            } else {
                bondMarketMerchantAdapter.notifyDataSetChanged();
            }
        }
        // Resets the page counter so a tab switch always starts from page 1.
        currentPage = 1;
        loadCoupon(1, currentPage, urlType);
    }

    /**
     * Builds the page request: page size, page number, current coordinates and an empty name.
     * urlType 1 adds isType and posts to ACTIVITYCOUPONS; urlType 2 adds queryType 0 and posts to
     * BONDMARKET. Any other value sends nothing. flag, page and type go to CouponHeader so the
     * response is handled against this request's values.
     */
    private void loadCoupon(int flag, int currentPage1, int urlType) {
        // Coordinates are read at call time from location, so each request uses whatever it
        // reports at that moment.
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);
        params.put("pageNum", currentPage1);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("name", "");
        if (urlType == 1) {
            params.put("isType", urlType);
            MyLog.e(ActionURL.ACTIVITYCOUPONS + "?" + params.toString());
            HttpUtil.post(mContext, ActionURL.ACTIVITYCOUPONS, params, new CouponHeader(flag, currentPage1, urlType));
        } else if (urlType == 2) {
            params.put("queryType", 0);
            MyLog.e(ActionURL.BONDMARKET + "?" + params.toString());
            HttpUtil.post(mContext, ActionURL.BONDMARKET, params, new CouponHeader(flag, currentPage1, urlType));
        }

    }

    /**
     * Response handler for one page request. It keeps the request's flag, page number and urlType,
     * and its urlType field hides the activity's field, so a response is applied to the list it
     * was requested for even if the tab changed meanwhile.
     */
    private class CouponHeader extends TextHttpResponseHandler {
        private int flag, pageNum, urlType;

        public CouponHeader(int flag, int pageNum, int urlType) {
            this.flag = flag;
            this.pageNum = pageNum;
            this.urlType = urlType;
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            showToast("请求失败");
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            if (i == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("status");
                    String errMsg = jsonObject.optString("errMsg");
                    if (status == 0) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        // count is the total on the server; pageCount is count divided by
                        // pageSize, rounded up.
                        int count = result.optInt("count");
                        int pageCount = 0;
                        // Example: count 25 with pageSize 10 gives 25 % 10 = 5, so 2 + 1 = 3
                        // pages; count 20 gives exactly 2; count 0 gives 0, so even page 1 is out
                        // of range.
                        if (count % pageSize == 0) {
                            pageCount = count / pageSize;
                        } else {
                            pageCount = count / pageSize + 1;
                        }
                        if (urlType == 1) {
                            List<ActivityCoupons> list = new ArrayList<>();
                            // Entries are parsed only when the requested page exists; otherwise a
                            // last-page toast shows and the list keeps its current entries.
                            if (pageNum <= pageCount) {
                                JSONArray couponList = result.optJSONArray("list");
                                for (int i1 = 0; i1 < couponList.length(); i1++)
                                    list.add(JsonUtil.fromJson(couponList.get(i1).toString().trim(), ActivityCoupons.class));
                                // flag 1 (a first-page load) replaces the list; any other flag
                                // appends the new page.
                                if (flag == 1)
                                    activityCouponsList.clear();
                                if (list == null || list.size() == 0) {
                                } else
                                    activityCouponsList.addAll(list);
                            } else {
                                showToast("这已经是最后一页了");
                            }
                            // The empty-state text replaces "正在加载..." only when the list ended up
                            // empty.
                            if (activityCouponsList.size() != 0) {
                                loadNullTxt.setVisibility(View.GONE);
                            } else {
                                loadNullTxt.setText("暂无数据");
                                loadNullTxt.setVisibility(View.VISIBLE);
                            }
                            // Load-more appears once the list holds 10 or more entries, one full
                            // page at pageSize 10.
                            if (activityCouponsList.size() >= 10) {
                                loadMoreTxt.setVisibility(View.VISIBLE);
                            } else {
                                loadMoreTxt.setVisibility(View.GONE);
                            }
                            // A fresh adapter is built and attached on every response, replacing
                            // the one loadFirstPageData set.
                            activityCouponsAdapter = new ActivityCouponsAdapter(mContext, activityCouponsList, urlType);
                            actualListView.setAdapter(activityCouponsAdapter);
                        } else if (urlType == 2) {
                            List<BondMarketMerchant> list = new ArrayList<>();
                            // Same paging rule as the coupon branch, applied to merchant entries.
                            if (pageNum <= pageCount) {
                                JSONArray couponList = result.optJSONArray("list");
                                for (int i1 = 0; i1 < couponList.length(); i1++)
                                    list.add(JsonUtil.fromJson(couponList.get(i1).toString().trim(), BondMarketMerchant.class));
                                // flag 1 clears the merchant list before the new entries are
                                // added.
                                if (flag == 1)
                                    bondMarketMerchantList.clear();
                                if (list == null || list.size() == 0) {
                                } else
                                    bondMarketMerchantList.addAll(list);
                            } else {
                                showToast("这已经是最后一页了");
                            }
                            if (bondMarketMerchantList.size() != 0) {
                                loadNullTxt.setVisibility(View.GONE);
                            } else {
                                loadNullTxt.setText("暂无数据");
                                loadNullTxt.setVisibility(View.VISIBLE);
                            }
                            // Same 10-entry threshold for load-more as the coupon branch.
                            if (bondMarketMerchantList.size() >= 10) {
                                loadMoreTxt.setVisibility(View.VISIBLE);
                            } else {
                                loadMoreTxt.setVisibility(View.GONE);
                            }
                            // A new merchant adapter replaces the current one on every response.
                            bondMarketMerchantAdapter = new BondMarketMerchantAdapter(mContext, bondMarketMerchantList, urlType);
                            actualListView.setAdapter(bondMarketMerchantAdapter);
                        }
                    } else {
                        // A non-zero status shows the server's errMsg, a non-200 code shows a
                        // network toast, and parse exceptions are only logged.
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    MyLog.e(e);
                }
            } else {
                showToast("网络请求失败");
            }
        }
    }

    /**
     * Fetches the notices with GET. Each adCarousel entry is appended to listt; an empty array
     * adds one placeholder notice, so listt is never empty after a successful response. Only then
     * does setAutoDate start the switcher and timer, so with no successful response the line never
     * rotates.
     */
    private void setAutoTextView() {
        HttpUtil.get(mContext, ActionURL.ZUIXINGONGGAO, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("公告获取失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            JSONArray adCarouselObjects = result.optJSONArray("adCarousel");
                            if (adCarouselObjects.length() > 0) {
                                for (int i1 = 0; i1 < adCarouselObjects.length(); i1++) {
                                    IndexScrollText indexScrollText = JsonUtil.fromJson(adCarouselObjects.get(i1).toString(), IndexScrollText.class);
                                    listt.add(indexScrollText);
                                }
                            } else {
                                listt.add(new IndexScrollText(0, "敬请关注执到宝最新公告"));
                            }
                            setAutoDate();
                        } else {
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
    }

    /**
     * Sets the push-up in and out animations and a factory whose TextViews start with the notice
     * at id. It then starts the rotation timer and a click handler that acts on the notice
     * currently at id.
     */
    private void setAutoDate() {
        Animation animationIn = AnimationUtils.loadAnimation(this,
                R.anim.push_up_in);
        Animation animationOut = AnimationUtils.loadAnimation(this,
                R.anim.push_up_out);
        autoTextView.setInAnimation(animationIn);
        autoTextView.setOutAnimation(animationOut);

        autoTextView.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(mContext);
                textView.setTextColor(getResources().getColor(R.color.red3));
                // makeView shows only the first 16 characters plus "..."; for example, a
                // 20-character notice shows 16 characters and "...", while a 16-character one is
                // unchanged.
                if (listt.size() > 0 && listt != null) {
                    textView.setTextSize(12);
                    String contentStr = listt.get(id).getContent();
                    if (contentStr.length() > 16) {
                        contentStr = contentStr.substring(0, 16) + "...";
                    }
                    textView.setText(contentStr);
                }
                return textView;
            }

        });

        // First tick after 1 ms, then every 5000 ms. The first tick comes almost at once, so the
        // first notice is replaced by the second right away when there are several. The timer is
        // cancelled in onDestroy.
        time = new Timer();
        time.scheduleAtFixedRate(new MyTask(), 1, 5000);
        autoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listt.size() > 0 && listt != null) {
                    String urlActivity = listt.get(id).getUrl();
                    if (!TextUtils.isEmpty(listt.get(id).getHomeId())) {
                        loadCouponDetail(listt.get(id).getHomeId());
                    } else {
                        if (!urlActivity.equals("http://") && urlActivity.startsWith("http://")) {
                            HeadLine headLine = new HeadLine();
                            headLine.setSlogan("详情");
                            headLine.setUrl(urlActivity);
                            Intent intent = new Intent(mContext, ActivityWebDetailActivity.class);
                            intent.putExtra(ActivityWebDetailActivity.URL, headLine);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts goodsId with type 4. On status 0 the result is parsed into an IndexNew and passed to
     * IndexNewDetailActivity as "listNew". A non-200 response shows nothing, and only
     * JSONException is caught.
     */
    private void loadCouponDetail(String goodsId) {
        RequestParams params = new RequestParams();
        params.put("goodsId", goodsId);
        params.put("type", 4);
        MyLog.e(ActionURL.ADCOUPONS + "?" + params.toString());
        HttpUtil.post(mContext, ActionURL.ADCOUPONS, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("请求券详情失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            IndexNew listNew = JsonUtil.fromJson(result.toString().trim(), IndexNew.class);
                            startActivity(new Intent(mContext, IndexNewDetailActivity.class).putExtra("listNew", listNew));
                        } else {
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the Timer's own thread, so it touches no views and only posts message 1 to mHandler,
     * which runs on the main thread.
     */
    private class MyTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * Message 1 advances id and refreshes the text, but only when listt has entries.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (listt.size() > 0 && listt != null) {
                    id = next();
                    updateText();
                }
            }
        }
    };

    /**
     * Steps id forward with wrap-around. With 3 notices, id 2 gives one = 3, which is past the
     * last index 2, so 3 - 3 = 0; id 0 gives 1. With a single notice the result is always 0.
     */
    private int next() {
        int one = id + 1;
        if (one > (listt.size() - 1))
            return one - listt.size();
        else
            return one;
    }

    /**
     * Applies the same 16-character truncation as makeView. setText on the TextSwitcher moves to
     * its other child, so the in and out animations run.
     */
    private void updateText() {
        String contentStr = listt.get(id).getContent();
        if (contentStr.length() > 16) {
            contentStr = contentStr.substring(0, 16) + "...";
        }
        autoTextView.setText(contentStr);
    }

    /**
     * Fetches the banner carousel with GET. Each adList entry is appended to list, or a blank
     * IndexFreeLun when the array is empty, and list is handed to flashView. In the tap handler,
     * type 1 opens the item's detail by freeId (login first if no user) and type 2 opens its url
     * in the web screen; other types do nothing.
     */
    private void setDatePic() {
        HttpUtil.get(mContext, ActionURL.INDEXFREELIST, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("status");
                        String errMsg = jsonObject.optString("errMsg");
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            JSONArray adList = result.optJSONArray("adList");
                            if (adList.length() > 0) {
                                for (int i1 = 0; i1 < adList.length(); i1++) {
                                    IndexFreeLun ff = JsonUtil.fromJson(adList.get(i1).toString(), IndexFreeLun.class);
                                    list.add(ff);
                                }
                            } else {
                                list.add(new IndexFreeLun());
                            }
                            flashView.setData(list);
                            flashView.setClickInterFace(new FlashView1.clickInterFace() {
                                @Override
                                public void onClick(IndexFreeLun listFF) {
                                    if (listFF.getType() == 1) {
                                        if (user != null)
                                            startActivity(new Intent(mContext, IndexDetailActivity.class).putExtra("freeId", listFF.getFreeId()));
                                        else
                                            startActivity(new Intent(mContext, LoginActivity.class));
                                    } else if (listFF.getType() == 2) {
                                        // Checks only the "http" prefix, so both http and https
                                        // urls open here.
                                        if (listFF.getUrl().startsWith("http")) {
                                            Intent intent = new Intent(mContext, ActivityWebDetailActivity.class);
                                            intent.putExtra(ActivityWebDetailActivity.URL, new HeadLine("详情", listFF.getUrl()));
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            showToast(errMsg);
                        }

                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }
        });
    }

    /**
     * 首页图片请求
     */
    private void loadStartPicture() {
        // On status 0 it parses loadAdvert, builds PATH from the image address, stores the
        // returned time through application.setNewTime and starts the download. Failures are
        // silent, and a non-zero status does nothing.
        HttpUtil.get(mContext, ActionURL.AA, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("status");
                        if (status == 0) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            LoadAdvert la = JsonUtil.fromJson(result.optString("loadAdvert"), LoadAdvert.class);
                            String imageAddress = la.getImageUrl();
                            // PATH must be set before loadImage, because that method's thread
                            // reads the field rather than taking the URL as an argument.
                            PATH = ActionURL.URL_IMAGE + imageAddress;
                            application.setNewTime(la.getNowTime());
                            loadImage();
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Downloads the start-up image on a new thread, because a blocking HTTP call is not allowed on
     * the main thread. On a 200 response it decodes the stream and saves it as "c.jpg" through
     * ImageUtils; other status codes save nothing. Exceptions are printed, and the finally block
     * shuts the client down either way.
     */
    private void loadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(PATH);
                HttpResponse response;
                try {
                    response = httpClient.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        //获取返回的数据，可以是byte数组、字节流、字符串等
                        InputStream is = response.getEntity().getContent();
                        Bitmap mm = BitmapFactory.decodeStream(is);
                        ImageUtils.saveImage(mContext, "c.jpg", mm);
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * 分享内容
     */
    private void loadShareContent() {
        // Posts for share content. On status 0 the result is parsed into a ShareContent and stored
        // in the application. A non-200 response shows a toast, and network failures are ignored.
        HttpUtil.post(mContext, ActionURL.SHARE, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (i == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("status");
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (status == 0) {
                            ShareContent share = JsonUtil.fromJson(result.toString(), ShareContent.class);
                            application.setShare(share);
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getMessage());
                    }
                } else {
                    showToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the user again on every return to this screen, so a login done elsewhere is seen
        // by the click checks.
        user = application.getUser_2();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so it stops posting, then pending messages are removed so
        // mHandler does not touch views after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back is handed to exit and its result returned; all other keys keep the default
            // handling.
            return exit(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Highlights the tab at index with the warehouse colour and the selected icon under its text,
     * and resets the other tab to darkgray with a background-colour drawable. It then clears the
     * list for flag1, makes flag1 the urlType and reloads page 1. Example: selectPage(1, 2)
     * highlights selected_txt, clears the merchant list, sets urlType 2 and requests BONDMARKET
     * page 1.
     */
    private void selectPage(int index, int flag1) {
        TextView[] textViews = {newestTxt, selectedTxt};
        for (int i = 0; i < textViews.length; i++) {
            int color = R.color.darkgray;
            int drawable = R.color.background;
            if (i == index) {
                color = R.color.warehouse;
                drawable = R.mipmap.icon_activity_selected;
            }
            textViews[i].setTextColor(getResources().getColor(color));
            Drawable drawable1 = getResources().getDrawable(drawable);
            // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set
            // to the drawable's minimum size first.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            textViews[i].setCompoundDrawables(null, null, null, drawable1);
        }
        if (flag1 == 1) {
            activityCouponsList.clear();
        } else if (flag1 == 2) {
            bondMarketMerchantList.clear();
        }
        // urlType must change before loadFirstPageData, which branches on it.
        urlType = flag1;
        loadFirstPageData();
    }

    //滑动时在顶部显示搜索布局，否则隐藏
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Nothing is done on ACTION_DOWN; the visibility change happens only while the finger
            // moves.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    // A scrollY of 0 on the touched view means it is scrolled to the top.
                    if (scrollY == 0) {
                        layoutSearch.setVisibility(View.VISIBLE);
                    } else {
                        layoutSearch.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still handles it and keeps
            // scrolling.
            return false;
        }
    }
}
