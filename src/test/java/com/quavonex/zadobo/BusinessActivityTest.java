/*
 * Covers the business activity list opened from home ad slot 4, and its detail screen. The list
 * test follows the launch intent into BusinessActivitiesActivity. It checks order, ended marks and
 * the date format, filters by search, then checks the intent that opens a detail. The other two
 * tests build BusinessActivitiesDetailActivity straight from an aId through openDetail and check
 * which controls show for ids 1, 2 and 3.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.BusinessActivitiesActivity;
import com.quavonex.zadobo.activity.BusinessActivitiesDetailActivity;
import com.quavonex.zadobo.activity.IndexNewDetailActivity;
import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.model.IndexNew;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import pulltorefresh.library.PullToRefreshListView;

/** 企业活动：首页广告位 4 打开活动列表。 */
public class BusinessActivityTest extends AppCase {


    /**
     * Renders every row the adapter counts and appends "(已结束)" when the row's iv_finish view is
     * VISIBLE, so one string holds both name and ended mark; for example 数码嘉年华 with a visible mark
     * becomes "数码嘉年华(已结束)".
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.name_txt)).getText().toString();
            out.add(row.findViewById(R.id.iv_finish).getVisibility() == View.VISIBLE ? title + "(已结束)" : title);
        }
        return out;
    }

    /**
     * setup() runs the full lifecycle; the method returns only once view_loading is GONE, so
     * callers assert against filled fields instead of the empty layout.
     */
    private static BusinessActivitiesDetailActivity openDetail(String aId) {
        BusinessActivitiesDetailActivity detail = Robolectric.buildActivity(BusinessActivitiesDetailActivity.class,
                new Intent().putExtra("aId", aId)).setup().get();
        waitFor(() -> detail.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return detail;
    }

    /** 活动按时间从新到旧，结束的带标记，日期按天显示；搜索框筛选后重载；点一行进详情。 */
    @Test
    public void browseBusinessActivities() {
        MainActivity main = launch();
        // Ad slot 4 is found on the current tab activity, not on MainActivity's own layout.
        main.getCurrentActivity().findViewById(R.id.img_advertising4).performClick();
        Intent open = nextStarted();
        assertEquals(BusinessActivitiesActivity.class.getName(), open.getComponent().getClassName());
        // The started intent is only recorded, not run, so the test builds the activity from that
        // same intent to keep its extras.
        BusinessActivitiesActivity activities = Robolectric.buildActivity(BusinessActivitiesActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) activities.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The adapter is checked for null first, because titles would throw before the first load
        // sets it.
        waitFor(() -> list.getAdapter() != null && titles(list).size() == 3);
        assertEquals("[圣诞美食节, 母婴用品周, 数码嘉年华(已结束)]", titles(list).toString());
        View last = list.getAdapter().getView(2, null, list);
        // The list row shows the date down to the day plus the time, with three spaces between
        // them.
        assertEquals("2026年11月20日   14:00", ((TextView) last.findViewById(R.id.date_txt)).getText().toString());

        ((EditText) activities.findViewById(R.id.search_edt)).setText("母婴");
        activities.findViewById(R.id.search_txt).performClick();
        // Idling the main looper runs the work posted by the search click before the wait for the
        // reloaded list starts.
        ShadowLooper.idleMainLooper();
        waitFor(() -> titles(list).size() == 1);
        assertEquals("[母婴用品周]", titles(list).toString());

        // Position getHeaderViewsCount() is the first data row after any header views; the only
        // row left is 母婴用品周, whose aId is "2".
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activities).getNextStartedActivity();
        assertEquals(BusinessActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("aId"));
    }

    /** 标题、日期、正文，券是免费的就显示“立即领券”，点它进券详情（浏览模式）。 */
    @Test
    public void readAnActivityAndGetItsCoupon() {
        BusinessActivitiesDetailActivity detail = openDetail("1");
        TextView goBuy = detail.findViewById(R.id.goBuy_txt);
        // The button text is the wait condition, so the other fields are asserted only after it
        // reads 立即领券.
        waitFor(() -> goBuy.getText().toString().equals("立即领券"));
        assertEquals("圣诞美食节", ((TextView) detail.findViewById(R.id.name_txt)).getText().toString());
        assertEquals("2026-12-10", ((TextView) detail.findViewById(R.id.date_txt)).getText().toString());
        assertEquals("<p>全场<b>满100减20</b></p>",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData().data);
        assertEquals(View.GONE, detail.findViewById(R.id.iv_finish).getVisibility());

        goBuy.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(IndexNewDetailActivity.class.getName(), next.getComponent().getClassName());
        // The coupon travels as a Serializable IndexNew under "listNew"; getIntExtra defaults to
        // 0, so a missing isBrowse extra fails the check for 1.
        assertEquals("c1", ((IndexNew) next.getSerializableExtra("listNew")).getHrId());
        assertEquals(1, next.getIntExtra("isBrowse", 0));
        ShadowLooper.idleMainLooper();
    }

    /** 没有券的活动不显示领券键；结束的活动显示结束标记。 */
    @Test
    public void couponButtonOnlyForLiveActivitiesWithACoupon() {
        // Activity 2 has no coupon and activity 3 has ended; both hide goBuy_txt, and only the
        // ended one shows iv_finish.
        BusinessActivitiesDetailActivity plain = openDetail("2");
        assertEquals(View.GONE, plain.findViewById(R.id.goBuy_txt).getVisibility());
        BusinessActivitiesDetailActivity ended = openDetail("3");
        assertEquals(View.GONE, ended.findViewById(R.id.goBuy_txt).getVisibility());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_finish).getVisibility());
    }
}
