/*
 * Checks merchant search and its history. The history is one preference string, seachtext, kept
 * oldest first with a comma after every entry and shown newest first. Tests seed it through
 * PreferencesConfig before building the search screen and read it back after clicks. A history
 * click passes its term in the seachName extra, the same extra the second test uses to build the
 * result screen directly.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.HuoDongDetailNewActivity;
import com.quavonex.zadobo.activity.HuoDongSearchActivity;
import com.quavonex.zadobo.activity.HuoDongSearchResultActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.app.PreferencesConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pulltorefresh.library.PullToRefreshListView;

/** 按关键字搜商家，带搜索记录（没有页面打开搜索页，由 intent 打开）。 */
public class MerchantSearchTest extends AppCase {

    private static PreferencesConfig prefs() {
        return MyApplication.getInstance().getPreferencesConfig();
    }

    /**
     * Builds row i fresh through the adapter with no view to reuse, so the text does not depend on
     * which rows are laid out.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString();
    }

    /** 记录新的在前；带入的词搜索后记进记录，结果页列出名字、地址或分类含该词的商家（热度高在前），点一行进商家详情。 */
    @Test
    public void searchMerchantsWithHistory() {
        // The entries are stored oldest first and shown reversed, so row 0 is the later entry 越秀.
        prefs().setString("seachtext", "天河,越秀,");
        // The incoming term uses the seachertext extra and prefills the edit box.
        HuoDongSearchActivity search = Robolectric.buildActivity(HuoDongSearchActivity.class,
                new Intent().putExtra("seachertext", "广州")).setup().get();
        ListView history = search.findViewById(R.id.seacher_result_listview);
        assertEquals(2, history.getCount());
        assertEquals("越秀", row(history, 0));
        assertEquals("天河", row(history, 1));
        assertEquals("广州", ((EditText) search.findViewById(R.id.seach_text)).getText().toString());

        // Position 1 is the older entry; no view is passed, only the position and id.
        history.performItemClick(null, 1, 1);
        assertEquals("天河", nextStarted().getStringExtra("seachName"));

        search.findViewById(R.id.seacher_btn).performClick();
        // The new term is appended with its trailing comma, which keeps the oldest-first order.
        assertEquals("天河,越秀,广州,", prefs().getString("seachtext"));
        Intent next = nextStarted();
        assertEquals(HuoDongSearchResultActivity.class.getName(), next.getComponent().getClassName());
        HuoDongSearchResultActivity result = Robolectric.buildActivity(HuoDongSearchResultActivity.class, next).setup().get();
        assertEquals("广州", ((TextView) result.findViewById(R.id.title_txt)).getText().toString());
        ListView list = ((PullToRefreshListView) result.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Header and footer views added by the pull-to-refresh list are subtracted. The wait
        // passes on the first data row, and then exactly two rows are required.
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("越秀数码城", ((TextView) first.findViewById(R.id.name_txt)).getText().toString());
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("天河美妆馆", ((TextView) second.findViewById(R.id.name_txt)).getText().toString());
        // The position includes the header offset, as the adapter does.
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(HuoDongDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m3", detail.getStringExtra("merchantId"));
    }

    /** 超过 20 字的词不搜也不记；清除记录后只剩“暂无搜索记录”；搜不到时显示空页。 */
    @Test
    public void longQueryRefusedAndHistoryCleared() {
        prefs().setString("seachtext", "天河,");
        HuoDongSearchActivity search = Robolectric.buildActivity(HuoDongSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.seach_text)).setText("一二三四五六七八九十一二三四五六七八九十一");
        // The typed term is twenty-one characters, one over the limit.
        search.findViewById(R.id.seacher_btn).performClick();
        assertEquals("输入的搜索条件不能超过20个字符", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The refused term starts no page and adds no history entry.
        assertEquals("天河,", prefs().getString("seachtext"));

        search.findViewById(R.id.clear_seacher_result_btn).performClick();
        assertEquals("", prefs().getString("seachtext"));
        assertEquals(View.GONE, search.findViewById(R.id.seacher_result_listview).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.textView).getVisibility());

        // Built directly for a term with no matching merchant, so the empty view must turn
        // visible.
        HuoDongSearchResultActivity result = Robolectric.buildActivity(HuoDongSearchResultActivity.class,
                new Intent().putExtra("seachName", "火锅")).setup().get();
        waitFor(() -> result.findViewById(R.id.view_load_null).getVisibility() == View.VISIBLE);
    }
}
