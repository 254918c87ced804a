/*
 * Robolectric tests for the home tab inside MainActivity. Each test launches the main screen,
 * drives the child activity the tab host shows, and checks either the intent returned by
 * nextStarted or text that appears once server data has loaded. Hints, banners, the ticker and the
 * feeds fill in after launch, so those checks go through waitFor, which polls a condition, rather
 * than asserting at once. The expected strings and counts come from the server fixtures, so
 * changing a fixture means changing the matching assertion here.
 */
package com.quavonex.zadobo;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.quavonex.zadobo.activity.ActivityWebDetailActivity;
import com.quavonex.zadobo.activity.BrandCouponActivity;
import com.quavonex.zadobo.activity.BusinessActivitiesActivity;
import com.quavonex.zadobo.activity.HotCouponActivity;
import com.quavonex.zadobo.activity.HuoDongActivity;
import com.quavonex.zadobo.activity.IndexActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.IndexRecommendSearchActivity;
import com.quavonex.zadobo.activity.LoginActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MyActivity;
import com.quavonex.zadobo.activity.RecommendRewardActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.HeadLine;
import com.quavonex.zadobo.model.IndexNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 首页标签。 */
public class HomeTest extends AppCase {

    /**
     * Looks up the view in the tab's current child activity, not in MainActivity, because the home
     * widgets live there. It compares class names because the started intent's component holds a
     * name, not a Class.
     */
    private static void assertOpens(MainActivity main, int id, Class<?> screen) {
        main.getCurrentActivity().findViewById(id).performClick();
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    /** 四个标签依次是首页、品牌、活动、我的；选中品牌时底部图标换成 yck1。 */
    @Test
    public void startShowsFourTabs() {
        MainActivity main = launch();
        assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
        // Tab ids and expected screens are parallel arrays, so position i of one pairs with
        // position i of the other, and both must be reordered together.
        int[] tabs = {R.id.one, R.id.three, R.id.four, R.id.five};
        Class<?>[] screens = {IndexActivity.class, BrandCouponActivity.class, HuoDongActivity.class, MyActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertTrue(screens[i].isInstance(main.getCurrentActivity()));
            ImageView icon = main.findViewById(R.id.yck);
            // Only index 1, the brand tab, expects the yck1 mipmap; the other three expect yck, so
            // the icon must switch back when another tab is chosen.
            assertEquals(i == 1 ? R.mipmap.yck1 : R.mipmap.yck, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /** 拒绝定位只提示；允许后取到位置，列表请求带上它（活动页按距离显示）。 */
    @Test
    public void positionIsAskedAndSentWithTheLists() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = launch();
        // The denied and granted results are both sent with REQUEST_CODE_CAMERA; a denied result
        // is expected only to toast, and it stores no location.
        main.onRequestPermissionsResult(MainActivity.REQUEST_CODE_CAMERA, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("用户已拒绝位置授权，请先到权限管理进行授权", ShadowToast.getTextOfLatestToast());

        // The fix, the enabled provider and the granted permission are all set up before the
        // granted result is delivered, so that handling the grant finds a last known location.
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.0288);
        fix.setLongitude(113.1430);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(MainActivity.REQUEST_CODE_CAMERA, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A tolerance of 1e-9 makes this an exact match, which shows the grant stored this very
        // fix in the application singleton.
        assertEquals(23.0288, MyApplication.getInstance().getLocation().getLatitude(), 1e-9);

        // 位置在南海母婴坊：活动页显示佛山味道餐厅离这里 2.4km
        main.findViewById(R.id.four).performClick();
        // The activities list loads after the tab switch. The expected 2.4km depends on the
        // coordinates set above, so moving the fix changes that text.
        waitFor(() -> texts(main).contains("佛山味道餐厅"));
        assertTrue(texts(main).contains("2.4km"));
    }

    /** 搜索框的提示来自服务器，点它带着提示进入搜索页。 */
    @Test
    public void searchHintComesFromTheServer() {
        MainActivity main = launch();
        EditText search = main.getCurrentActivity().findViewById(R.id.search_text);
        // The hint arrives from the server after launch, so the test waits for it before the
        // click.
        waitFor(() -> "搜索商家、优惠券".equals(String.valueOf(search.getHint())));
        search.performClick();
        Intent intent = nextStarted();
        assertEquals(IndexRecommendSearchActivity.class.getName(), intent.getComponent().getClassName());
        // The search box sends type 1, while the category shortcut sends type 2 along with a
        // category id.
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals("搜索商家、优惠券", intent.getStringExtra("hint"));
    }

    /** 轮播两张；免费品未登录去登录，链接打开详情网页。 */
    @Test
    public void bannerOpensLoginOrTheLinkedPage() {
        MainActivity main = launch();
        // FlashView's first child is its ViewPager. The test waits for both the adapter and two
        // attached pages, because it clicks child views rather than adapter items.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) main.getCurrentActivity().findViewById(R.id.flashView)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 is the free item, which sends a logged-out user to login. Page 1 is a link, whose
        // HeadLine extra carries the url to the web detail screen.
        pager.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        pager.getChildAt(1).performClick();
        Intent web = nextStarted();
        assertEquals(ActivityWebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/ad.htm", ((HeadLine) web.getSerializableExtra(ActivityWebDetailActivity.URL)).getUrl());
    }

    /** 启动广告图预先下载保存为 c.jpg，服务器时间记下。 */
    @Test
    public void advertPictureIsPrefetched() {
        launch();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.jpg");
        // File.length returns 0 for a missing file, so this one check covers both "not yet
        // written" and "written but empty".
        waitFor(() -> picture.length() > 0);
        assertFalse(MyApplication.getInstance().getNewTime().isEmpty());
    }

    /** 公告显示前 16 个字；点带券的公告打开那张券。 */
    @Test
    public void tickerShowsNoticeAndOpensItsCoupon() {
        MainActivity main = launch();
        TextSwitcher ticker = main.getCurrentActivity().findViewById(R.id.autoTextView);
        // The switcher may have no current view, or an empty one, until the notices arrive, so
        // both conditions are polled.
        waitFor(() -> ticker.getCurrentView() != null && ((TextView) ticker.getCurrentView()).getText().length() > 0);
        assertEquals("新用户注册即送通宝，领券更划算", ((TextView) ticker.getCurrentView()).getText().toString());
        ticker.performClick();
        // The detail may start asynchronously after the click. peekNextStartedActivity waits
        // without removing the intent, so nextStarted can still read it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = nextStarted();
        assertEquals(IndexNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", ((IndexNew) detail.getSerializableExtra("listNew")).getHrId());
    }

    /** 最新列出商家券，精选列出券市场；不足十条不显示“更多”。 */
    @Test
    public void feedHasTwoSubTabs() {
        MainActivity main = launch();
        // The "latest" sub-tab is shown by default. With fewer than ten rows, load_more stays
        // GONE.
        waitFor(() -> texts(main).contains("晚市九折券"));
        assertTrue(texts(main).contains("满100减20元"));
        View more = main.getCurrentActivity().findViewById(R.id.load_more);
        assertEquals(View.GONE, more.getVisibility());
        // Switching to the selected sub-tab must replace the rows rather than append them, which
        // is why the old merchant coupon must be absent afterwards.
        main.getCurrentActivity().findViewById(R.id.selected_txt).performClick();
        waitFor(() -> texts(main).contains("数码城九折券"));
        assertTrue(texts(main).contains("美妆50元代金券"));
        assertFalse(texts(main).contains("晚市九折券"));
    }

    /** 分类图标带着分类号进入搜索页。 */
    @Test
    public void categoryShortcutOpensTheSearch() {
        MainActivity main = launch();
        main.getCurrentActivity().findViewById(R.id.digital_txt).performClick();
        Intent intent = nextStarted();
        assertEquals(IndexRecommendSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));
        // The category travels as a comma-separated string, here two ids, not as an int extra.
        assertEquals("65,11", intent.getStringExtra("categoryID"));
    }

    /** 四块广告位；商城未登录时去登录。 */
    @Test
    public void adTilesOpenTheirScreens() {
        MainActivity main = launch();
        // Nobody is logged in here, so the third tile, the mall, leads to LoginActivity and not to
        // its own screen.
        assertOpens(main, R.id.img_advertising1, HotCouponActivity.class);
        assertOpens(main, R.id.img_advertising2, RecommendRewardActivity.class);
        assertOpens(main, R.id.img_advertising3, LoginActivity.class);
        assertOpens(main, R.id.img_advertising4, BusinessActivitiesActivity.class);
    }

    /** 首页按返回先提示，再按一次退出。 */
    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = launch();
        IndexActivity home = (IndexActivity) main.getCurrentActivity();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press returns true, meaning it is consumed. It only shows the toast;
        // MainActivity keeps running.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press finishes the home activity and kills the process, which ShadowProcess
        // records for the current pid.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
