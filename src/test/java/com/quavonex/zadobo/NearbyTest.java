/*
 * Tests of the nearby screen, which lists redeemable coupons from merchants in the chosen city,
 * and of its keyword search results. names renders every list position through the adapter and
 * collects the R.id.name texts. openRow renders one row, clicks its status button and returns the
 * exchange-detail Intent it started. The city test builds the city picker as a separate activity
 * and hands its result back to the nearby screen by hand.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.NearbyActivity;
import com.quavonex.zadobo.activity.NearbyResultActivity;
import com.quavonex.zadobo.activity.SearchConditionActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.index.ExchangeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import location.ui.SelectCityActivity;

/** 附近：按城市看可兑换的券，关键字结果。 */
public class NearbyTest extends AppCase {

    /** 各行画出的名称。 */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView inflates a fresh row each time, so the text read
            // reflects the adapter's current data rather than what is on screen.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            // Positions whose view has no R.id.name add nothing, so the result counts only rows
            // that draw a name.
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /** 点一行右边的按钮，看打开的兑换详情。 */
    private static Intent openRow(Activity screen, ListView list, int row) {
        // row is a data index. Adding getHeaderViewsCount turns it into an adapter position, so
        // row 1 under one header renders position 2.
        list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.status).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExchangeDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 默认城市佛山市，列出佛山商家的三张券；点一张进兑换详情；换成广州市后只剩广州的券，城市记下。 */
    @Test
    public void nearbyByCity() {
        Activity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.xListView1);
        TextView city = screen.findViewById(R.id.location_city_name);
        assertEquals("佛山市", city.getText().toString());
        waitFor(() -> names(list).size() == 3);
        assertEquals("[早茶双人套餐券, 婴儿湿巾兑换券, 烧鹅饭兑换券]", names(list).toString());
        // Row 1 is the second coupon in the order asserted just above.
        Intent detail = openRow(screen, list, 1);
        assertEquals(802L, detail.getLongExtra("goodsId", 0));
        assertEquals("婴儿湿巾兑换券", detail.getStringExtra("name"));

        city.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        Activity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        // The test expects the picker's content to be a single ListView and reads it as the
        // content frame's first child.
        ListView options = (ListView) ((android.view.ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
        int guangzhou = -1;
        // The loop keeps the last position whose item equals the city name, and the item click
        // then selects that position.
        for (int i = 0; i < options.getCount(); i++) if ("广州市".equals(options.getItemAtPosition(i))) guangzhou = i;
        options.performItemClick(null, guangzhou, guangzhou);
        // The two activities are built separately, so receiveResult delivers the picker's result
        // Intent to the nearby screen's onActivityResult.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("广州市", city.getText().toString());
        waitFor(() -> names(list).toString().equals("[数据线兑换券]"));
        // The chosen city is also saved under switch_city in the preference config.
        assertEquals("广州市", MyApplication.getInstance().getPreferencesConfig().getString("switch_city"));
    }

    /** 搜索“兑换”，结果页以关键字为标题，列出佛山商家名称含“兑换”的两张；点一行的按钮进兑换详情。 */
    @Test
    public void nearbyKeywordResults() {
        Activity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        nearby.findViewById(R.id.seacher_btn).performClick();
        // The search screen is built from the Intent that the nearby search button started.
        Activity search = Robolectric.buildActivity(SearchConditionActivity.class, shadowOf(nearby).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.seach_text)).setText("兑换");
        search.findViewById(R.id.seacher_btn).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(NearbyResultActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NearbyResultActivity.class, intent).setup().get();
        assertEquals("兑换", ((TextView) screen.findViewById(R.id.title_result)).getText().toString());
        ListView list = screen.findViewById(R.id.xListView1);
        waitFor(() -> names(list).size() == 2);
        assertEquals("[婴儿湿巾兑换券, 烧鹅饭兑换券]", names(list).toString());
        // Row 1 of the results is the second name listed above, and its detail Intent carries
        // goodsId 804.
        assertEquals(804L, openRow(screen, list, 1).getLongExtra("goodsId", 0));
        assertEquals(View.GONE, screen.findViewById(R.id.view_load_null).getVisibility());
    }
}
