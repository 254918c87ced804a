/*
 * Tests the message center, opened from the fifth tab's message entry after logIn: paging,
 * switching between messages and notices, reading a message and filtering by date. count subtracts
 * header and footer views from the adapter total and gives -1 while no adapter is bound, so every
 * wait on a row count keeps failing until data arrives. dot builds row i through the adapter,
 * offset by the header views, and reads the visibility of the unread marker.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.quavonex.zadobo.activity.MainActivity;
import com.quavonex.zadobo.activity.MessageActivity;
import com.quavonex.zadobo.activity.MessageDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pulltorefresh.library.PullToRefreshListView;

/** 消息与公告、读一条消息。 */
public class MessageTest extends AccountCase {

    private static MessageActivity openMessages() {
        // logIn runs before launch so the main screen starts with a user.
        logIn();
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        return open(tap(main.getCurrentActivity(), R.id.message));
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int count(Activity a) {
        return list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount() - list(a).getHeaderViewsCount()
                - list(a).getFooterViewsCount();
    }

    private static int dot(Activity a, int i) {
        ListView l = list(a);
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l).findViewById(R.id.img_dot).getVisibility();
    }

    /** 消息页每页 10 条、新的在前、未读带红点，上拉接下一页，过了末页提示；切到公告只列公告，再上拉从第 2 页接着取。 */
    @Test
    public void messagesPageAndSwitchTabs() {
        MessageActivity messages = openMessages();
        waitFor(() -> count(messages) == 10);
        assertEquals("【消息】\n第12笔返利已到账\n", row(list(messages), 0));
        assertEquals(View.VISIBLE, dot(messages, 0));
        assertEquals(View.GONE, dot(messages, 1));
        View pullView = messages.findViewById(R.id.pull_refresh_list);
        pull(pullView, true);
        // Eleven in total, because the second page holds the one remaining message.
        waitFor(() -> count(messages) == 11);
        assertEquals("【消息】\n您已领取满100减20元\n", row(list(messages), 10));
        pull(pullView, true);
        // A third pull finds no further page.
        waitFor(() -> "这已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));

        TabLayout tabs = messages.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitFor(() -> count(messages) == 1);
        assertEquals("【系统】\n欢迎使用本应用\n", row(list(messages), 0));
        tabs.getTabAt(0).select();
        waitFor(() -> count(messages) == 10);
        // The toast is cleared so the null below proves that the load after switching back,
        // starting again from page 2, did not hit the end.
        ShadowToast.reset();
        pull(pullView, true);
        waitFor(() -> count(messages) == 11);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** 点一条未读消息看全文与时间，服务器记为已读，回到列表红点消失。 */
    @Test
    public void readingAMessageClearsItsDot() {
        MessageActivity messages = openMessages();
        waitFor(() -> count(messages) == 10);
        ListView l = list(messages);
        // Clicks the newest message, the one with the unread dot, at the header offset.
        l.performItemClick(l.getAdapter().getView(l.getHeaderViewsCount(), null, l), l.getHeaderViewsCount(), 0);
        Intent intent = nextStarted();
        MessageDetailActivity detail = open(intent);
        assertEquals("到账通知12", text(detail, R.id.titleTxt));
        assertEquals("第12笔返利已到账", text(detail, R.id.contentTxt));
        assertTrue(text(detail, R.id.createTimeTxt), text(detail, R.id.createTimeTxt).contains("12"));
        // The server-side row for message 12 gets a non-empty pnReadId once the detail opens.
        waitFor(() -> row("messages", "pnId", "12").get("pnReadId").getAsString().length() > 0);

        // Called directly to trigger the list reload that the dot check waits for.
        messages.onResume();
        waitFor(() -> dot(messages, 0) == View.GONE);
    }

    /** 按日期查只列那一天的消息。 */
    @Test
    public void pickADay() {
        MessageActivity messages = openMessages();
        waitFor(() -> count(messages) == 10);
        tap(messages, R.id.search_text);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, as DatePicker does.
        dialog.updateDate(2026, 11, 5);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(messages) == 1);
        assertEquals("【消息】\n第5笔返利已到账\n", row(list(messages), 0));
    }
}
