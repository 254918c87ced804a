/*
 * Robolectric test of the draw records screen. A user is set on MyApplication, the screen loads
 * three pager pages, and rows finds each page by the tag FragmentPagerAdapter gives its fragments,
 * joining the visible fields of every data row. Clicking the text2 and text3 tabs switches pages,
 * and each page's rows are polled until the server's entries appear.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.HuoDongNotesActivity;
import com.quavonex.zadobo.app.MyApplication;
import com.quavonex.zadobo.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** 我的抽奖记录（没有页面打开它，由 intent 打开；需登录）。 */
public class DrawRecordsTest extends AppCase {

    /** 第 page 页的列表，每行“奖品名/获奖用户/幸运号”中看得见的几项。 */
    private static List<String> rows(HuoDongNotesActivity notes, int page) {
        // The tag format android:switcher:<pager id>:<position> is the one FragmentPagerAdapter
        // uses for its page fragments.
        Fragment f = notes.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + page);
        List<String> out = new ArrayList<>();
        // A page that is not created yet, or has no view, gives an empty list, so polls can start
        // early.
        if (f == null || f.getView() == null) return out;
        ListView list = f.getView().findViewById(R.id.xListView1);
        // Skips header and footer views so only data rows count.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : new int[]{R.id.p_name_txt, R.id.r_name_txt, R.id.xingyunhao_txt, R.id.date_txt}) {
                TextView t = row.findViewById(id);
                // Hidden fields are dropped, and a slash goes only between kept fields; for
                // example, 蓝牙耳机/幸运号：10001 when the user and time fields are hidden.
                if (t.getVisibility() == View.VISIBLE) sb.append(sb.length() > 0 ? "/" : "").append(t.getText());
            }
            out.add(sb.toString());
        }
        return out;
    }

    /** 进行中、已揭晓（带获奖用户与揭晓时间）、中奖记录三页，点标签换页并各自向服务器取。 */
    @Test
    public void myDrawParticipationAndWins() {
        User user = new User();
        user.setPlayerId("1001");
        MyApplication.getInstance().setUser(user);
        HuoDongNotesActivity notes = Robolectric.buildActivity(HuoDongNotesActivity.class).setup().get();
        waitFor(() -> rows(notes, 0).size() == 2);
        assertEquals("[蓝牙耳机/幸运号：10001, 电饭煲/幸运号：10002]", rows(notes, 0).toString());

        notes.findViewById(R.id.text2).performClick();
        waitFor(() -> rows(notes, 1).size() == 3);
        assertEquals("保温杯/获奖用户：小红/幸运号：10003/揭晓时间：2026-12-12 20:00:00", rows(notes, 1).get(0));

        notes.findViewById(R.id.text3).performClick();
        waitFor(() -> rows(notes, 2).size() == 2);
        assertEquals("[电影票/幸运号：10004/揭晓时间：2026-12-14 20:00:00, 咖啡券/幸运号：10005/揭晓时间：2026-12-15 20:00:00]",
                rows(notes, 2).toString());
    }
}
