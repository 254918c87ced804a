/*
 * Opens the search screens directly with Robolectric and an intent, because no screen leads to
 * them, and checks both the search history and the result lists. The search helper types a term,
 * idles the looper, clicks the search button and returns the intent that was started, or null if
 * nothing was started. The saved helper reads the history string that the screens keep in the
 * application's preferences config. That string is checked together with the order in which a
 * fresh screen lists the stored terms.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavonex.zadobo.activity.NearbyResultActivity;
import com.quavonex.zadobo.activity.SearchConditionActivity;
import com.quavonex.zadobo.activity.SearchForIndexActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.index.ActivityDetailActivity;
import com.quavonex.zadobo.index.ClassifySeachActivity;
import com.quavonex.zadobo.index.SearchResultForIndexActivity;
import com.quavonex.zadobo.view.expandTabView.Type;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 没有入口的搜索页，各由 intent 打开。 */
public class SearchScreensTest extends AppCase {

    /** 输入搜索词，点搜索，返回打开的下一个页面。 */
    private static Intent search(Activity screen, String term) {
        ((EditText) screen.findViewById(R.id.seach_text)).setText(term);
        // The idle lets text-change listeners run before the click reads the field.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.seacher_btn).performClick();
        return nextStarted();
    }

    private static String saved(String key) {
        return MyApplication.getInstance().getPreferencesConfig().getString(key);
    }

    /** 按关键词搜活动，历史从新到旧列出（首个词不被第二个覆盖），超过 12 个字只提示；结果页按名称列出（长名截成 10 字），点一行进活动详情。 */
    @Test
    public void searchActivitiesKeepsHistory() {
        // The same intent, with categoryId 0, is used again for the second search screen. The
        // result intent must pass that id on unchanged.
        Intent start = new Intent().putExtra("categoryId", 0);
        SearchForIndexActivity search = Robolectric.buildActivity(SearchForIndexActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.textView).getVisibility());
        Intent result = search(search, "券");
        assertEquals(SearchResultForIndexActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("categoryId", -1));
        search(search, "火锅");
        // Each stored term is followed by a comma, in the order it was searched, so two searches
        // give "券,火锅,".
        assertEquals("券,火锅,", saved("seachtext1"));
        // This term has 14 characters (ten single ones plus two for 十一 and two for 十二), which is
        // over the limit of 12. Nothing is started, so search returns null.
        assertEquals(null, search(search, "一二三四五六七八九十十一十二"));
        assertEquals("输入的搜索条件不能超过12个字符", ShadowToast.getTextOfLatestToast());

        // The new instance has to read its history back from preferences, so the list reflects
        // what the earlier screen saved.
        SearchForIndexActivity again = Robolectric.buildActivity(SearchForIndexActivity.class, start).setup().get();
        ListView history = again.findViewById(R.id.seacher_result_listview);
        assertEquals("火锅", history.getAdapter().getItem(0));
        // Position 1 is the older term 券 because the list shows the newest term first.
        history.performItemClick(null, 1, 1);
        assertEquals("券", nextStarted().getStringExtra("seachtext"));

        SearchResultForIndexActivity found = Robolectric.buildActivity(SearchResultForIndexActivity.class, result).setup().get();
        ListView list = found.findViewById(R.id.voucherlistview);
        // The adapter count equals headers plus footers plus 2, which means exactly two result
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);
        waitFor(() -> texts(found).contains("数码配件券"));
        // This name is longer than ten characters, so it is shown as its first ten characters
        // followed by "...".
        assertTrue(texts(found).contains("佛山味道餐厅100元..."));
        // Position headers + 1 is the second data row, and the intent it starts must carry that
        // row's id and full name.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = nextStarted();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, detail.getLongExtra("activityId", 0));
        assertEquals("数码配件券", detail.getStringExtra("activityName"));
    }

    /** 分类页列出“全部”与各分类，点一个带着它返回。 */
    @Test
    public void chooseAnActivityCategory() {
        ClassifySeachActivity classify = Robolectric.buildActivity(ClassifySeachActivity.class).setup().get();
        ListView list = classify.findViewById(R.id.listview);
        // Seven items means "全部" plus six categories.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals("全部", ((Type) list.getAdapter().getItem(0)).getTypename());
        list.performItemClick(null, 2, 2);
        assertTrue(classify.isFinishing());
        // The chosen Type goes back through setResult as the serializable "type" extra, and the
        // activity finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(classify).getResultCode());
        Type chosen = (Type) shadowOf(classify).getResultIntent().getSerializableExtra("type");
        assertEquals("美妆", chosen.getTypename());
        assertEquals(69, chosen.getId());
    }

    /** 搜附近商家，历史从新到旧列出；搜索或点历史都带着词进结果页；再搜一个词回来，点的仍是所见的那条。 */
    @Test
    public void searchNearbyMerchantsKeepsHistory() {
        SearchConditionActivity search = Robolectric.buildActivity(SearchConditionActivity.class).setup().get();
        Intent result = search(search, "佛山");
        assertEquals(NearbyResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("佛山", result.getStringExtra("seachTextForNear"));
        search(search, "美妆");
        assertEquals("佛山,美妆,", saved("seachtext"));

        SearchConditionActivity again = Robolectric.buildActivity(SearchConditionActivity.class).setup().get();
        ListView history = again.findViewById(R.id.seacher_result_listview);
        // The second instance lists the two terms saved by the first one.
        assertEquals(2, history.getAdapter().getCount());
        // After a new term is saved, position 0 must still give 美妆, the newest entry that this
        // list was showing, not the term that was just added.
        search(again, "家电");
        history.performItemClick(null, 0, 0);
        assertEquals("美妆", nextStarted().getStringExtra("seachTextForNear"));
        again.findViewById(R.id.clear_seacher_result_btn).performClick();
        // Clearing stores an empty string rather than removing the key, and hides the list.
        assertEquals("", saved("seachtext"));
        assertEquals(View.GONE, history.getVisibility());
    }
}
