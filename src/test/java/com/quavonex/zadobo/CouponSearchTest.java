/*
 * Robolectric tests for the home search screen, the filter bars of the search lists, and the
 * category list cached at start. Helpers turn what the screens draw into strings, such as the row
 * texts of the pull-to-refresh list or the entries of a filter popup, and they fake clicks, typing
 * and an upward drag. Each test then polls those strings with waitFor until they equal the
 * expected server data, because results arrive asynchronously.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavonex.zadobo.activity.BondMarketSearchActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.IndexRecommendSearchActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.TypeActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.Category;
import com.quavonex.zadobo.model.IndexNew;
import com.quavonex.zadobo.view.expandTabView.SearchCashTabView1;
import com.quavonex.zadobo.view.expandTabView.SearchCashTabView2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pulltorefresh.library.PullToRefreshListView;

/** 首页搜索与筛选、其他列表的筛选栏、缓存的分类单子。 */
public class CouponSearchTest extends AppCase {

    /** 从首页点开搜索页（id 为首页上的入口），等第一页到达。 */
    static IndexRecommendSearchActivity openSearch(MainActivity main, int entry) {
        // Clicks the entry on the home tab's current activity, then builds the search screen from
        // the intent that click started.
        main.getCurrentActivity().findViewById(entry).performClick();
        IndexRecommendSearchActivity search = Robolectric.buildActivity(IndexRecommendSearchActivity.class, nextStarted()).setup().get();
        waitFor(() -> names(list(search)).size() > 0);
        return search;
    }

    static ListView list(Activity screen) {
        // The refreshable view inside PullToRefreshListView is the ListView that holds the
        // adapter.
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** 各行画出的某个文字（默认券名）。 */
    static List<String> names(AdapterView<?> list) {
        return column(list, R.id.name_txt);
    }

    static List<String> column(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        // With no adapter yet, the result is an empty list, so polling predicates can run before
        // data arrives.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view for each adapter position instead of reading on-screen
            // children, so rows outside the visible area count too.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    static void search(Activity screen, String words) {
        ((EditText) screen.findViewById(R.id.seach_text)).setText(words);
        // Runs the tasks that the text change queued on the main looper before the search is
        // clicked.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.search_txt).performClick();
    }

    /** 点筛选栏第 tab 个标签（数据到了才弹出），返回弹出单子的列表（分类面板为左列）。 */
    static ListView open(ViewGroup bar, int tab) {
        // Clicks again on every poll, because the popup opens only once the tab has data. The wait
        // ends when the latest popup exists and is showing.
        waitFor(() -> {
            bar.getChildAt(tab).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        ViewGroup panel = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        // Only the first child of the panel is read, so a second column of the panel is ignored.
        return (ListView) panel.getChildAt(0);
    }

    static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        // Uses each entry's String.valueOf, so entries must have a readable toString.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    /** 手指在列表上往上拖（上拉加载下一页）。 */
    static void pullUp(View view) {
        // Four events 20 ms apart at x 100: y goes 600, 500, 300, 100, an upward drag of 500
        // pixels.
        long t = SystemClock.uptimeMillis();
        float[] ys = {600, 500, 300, 100};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP, and the two in between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    /** 搜索页列出本城附近的券；按分类、面值排序和名字筛选；点一行打开那张券。 */
    @Test
    public void searchFilterAndOpenACoupon() {
        MainActivity main = launch();
        IndexRecommendSearchActivity search = openSearch(main, R.id.search_text);
        ListView list = list(search);
        // 当前城市佛山市：只列佛山商家的券，近的在前
        waitFor(() -> names(list).toString().equals("[满100减20元, 晚市九折券, 母婴用品福利券]"));
        // The search screen's bar uses tab 0 for category and tab 2 for sorting, as the steps
        // below rely on.
        ViewGroup bar = ((SearchCashTabView2) search.findViewById(R.id.searchCashTabView1)).getexpandTabView();

        ListView categories = open(bar, 0);
        categories.performItemClick(null, 1, 1); // 美食
        waitFor(() -> names(list).size() == 2);
        assertEquals("美食", ((TextView) bar.getChildAt(0)).getText().toString());

        // Position 2 of the sort popup is 面值降序, so the two 美食 coupons swap order.
        open(bar, 2).performItemClick(null, 2, 2); // 面值降序
        waitFor(() -> names(list).toString().equals("[晚市九折券, 满100减20元]"));

        search(search, "满100");
        waitFor(() -> names(list).toString().equals("[满100减20元]"));

        list.performItemClick(null, 0, 0);
        // The tapped row's coupon travels as the serializable listNew extra; c1 is 满100减20元.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(IndexNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", ((IndexNew) detail.getSerializableExtra("listNew")).getHrId());
    }

    /** 从分类图标进入：第一次查询保留图标带来的分类，只列数码类商家的券。 */
    @Test
    public void categoryShortcutKeepsItsCategory() {
        MainActivity main = launch();
        // Opened from the digital category icon instead of the search box.
        IndexRecommendSearchActivity search = openSearch(main, R.id.digital_txt);
        // Letting later loads finish shows that no follow-up query replaced the icon's category.
        settle();
        assertEquals("[数码配件代金券]", names(list(search)).toString());
    }

    /** 上拉过了最后一页只提示；搜不到时显示空白面板。（屏幕够高，一行券放得下） */
    @Test
    @Config(qualifiers = "h1600dp")
    public void pastTheLastPageAndNothingFound() {
        MainActivity main = launch();
        IndexRecommendSearchActivity search = openSearch(main, R.id.search_text);
        search(search, "九折");
        waitFor(() -> names(list(search)).size() == 1);
        // The first page must finish before the drag, so that the drag asks for the next page.
        settle();
        pullUp(search.findViewById(R.id.pull_refresh_list));
        // Only one coupon matches, so the next page is empty and the screen toasts instead of
        // adding rows.
        waitFor(() -> "这已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[晚市九折券]", names(list(search)).toString());

        search(search, "火锅");
        // An empty result shows view_load_null and leaves the adapter with zero rows.
        waitFor(() -> search.findViewById(R.id.view_load_null).getVisibility() == View.VISIBLE);
        assertEquals(0, list(search).getAdapter().getCount());
    }

    /** 券市场搜索页的筛选栏：分类来自服务器，地区来自城市库（当前城市佛山市），选排序后标签换字。 */
    @Test
    public void filterBarOfTheMarketSearch() {
        launch();
        Activity market = Robolectric.buildActivity(BondMarketSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BondMarketSearchActivity.class).putExtra("flagUrl", 2)).setup().get();
        ViewGroup bar = ((SearchCashTabView1) market.findViewById(R.id.searchCashTabView1)).getexpandTabView();
        // The category tab lists 全部, then the server categories.
        assertEquals("[全部, 美食, 美妆, 百货, 母婴, 数码, 美容]", items(open(bar, 0)).toString());
        // The area tab lists 全部地区, then the current city, then its districts.
        assertEquals("[全部地区, 佛山市, 禅城区, 南海区, 顺德区]", items(open(bar, 1)).toString());
        open(bar, 2).performItemClick(null, 2, 2);
        assertEquals("面值降序", ((TextView) bar.getChildAt(2)).getText().toString());
        // Picking the sort reloads the list, so the test waits for the five rows.
        waitFor(() -> names(list(market)).size() == 5);
        assertEquals("[餐厅60元特惠券, 餐厅30元代金券, 餐厅20元通用券, 母婴20元福利券, 母婴八五折券]", names(list(market)).toString());
    }

    /** 切换到城市库里没有的城市时地区标签为空：点它只提示，并重新取分类，分类不重复。 */
    @Test
    public void emptyAreaTabFetchesTheCategoriesAgain() {
        launch();
        // The switch_city preference now names 深圳市, which is absent from the city store, so the
        // area tab has no entries.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("switch_city", "深圳市").commit();
        Activity market = Robolectric.buildActivity(BondMarketSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BondMarketSearchActivity.class).putExtra("flagUrl", 2)).setup().get();
        ViewGroup bar = ((SearchCashTabView1) market.findViewById(R.id.searchCashTabView1)).getexpandTabView();
        ListView categories = open(bar, 0);
        // The first adapter is kept so the test can tell when the categories are replaced.
        ListAdapter first = categories.getAdapter();
        bar.getChildAt(0).performClick(); // 收起
        // Tapping the empty area tab shows a toast and fetches the categories again.
        bar.getChildAt(1).performClick();
        assertEquals("暂无数据，请稍后!", ShadowToast.getTextOfLatestToast());
        // A new adapter object means the refetch finished; its entries equal the first fetch, with
        // no duplicates.
        waitFor(() -> categories.getAdapter() != first);
        assertEquals("[全部, 美食, 美妆, 百货, 母婴, 数码, 美容]", items(categories).toString());
    }

    /** 启动时缓存商厦分类；分类单子以“全部分类”开头，选一项带回所选分类。 */
    @Test
    public void pickACategoryFromTheCache() {
        launch();
        // TypeActivity reads the category cache in MyApplication, which fills after launch, so the
        // test waits for it first.
        waitFor(() -> !MyApplication.getInstance().getType().isEmpty());
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        ListView list = type.findViewById(R.id.listview);
        // Six rows: 全部分类 plus the cached categories.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("全部分类", ((Category) list.getAdapter().getItem(0)).getName());
        // Position 4 is 数码家电, and the choice comes back as the type extra with RESULT_OK.
        list.performItemClick(null, 4, 4);
        assertTrue(type.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
        assertEquals("数码家电", ((Category) shadowOf(type).getResultIntent().getSerializableExtra("type")).getName());
    }
}
