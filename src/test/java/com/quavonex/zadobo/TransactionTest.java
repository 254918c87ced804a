/*
 * Checks the balance transaction list and the detail of one transaction for user 1001.
 * openTransactions goes through the main screen's fifth tab to the given entry, and that entry
 * decides the mode: myTrade gives all tabs, layout_reward gives reward entries only. rows draws
 * each data row through the adapter and turns it into a string with an optional month header, then
 * time, note and amount, so tabs, date filtering and grouping can be compared as plain text. The
 * detail test opens the first data row and checks the amounts, the number and the dial intent.
 */
package com.quavonex.zadobo;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavonex.zadobo.activity.JiaoYiActivity;
import com.quavonex.zadobo.activity.JiaoYiDetailActivity;
import com.quavonex.zadobo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** 余额交易记录与一笔交易的详情。 */
public class TransactionTest extends PayCase {

    private static JiaoYiActivity openTransactions(int entry) {
        MainActivity main = launch();
        main.findViewById(R.id.five).performClick();
        tap(main.getCurrentActivity(), entry);
        return open(JiaoYiActivity.class, nextStarted());
    }

    /** 每行：月份标题（有时）|时间 备注 金额。 */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // The loop covers only the positions between the header and footer views.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Passing a null convertView makes the adapter build a new row, so no recycled view
            // carries over a header's visibility.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.title);
            // The month header and "|" appear only when the row's title is visible, which happens
            // on the first row of each month group.
            out.add((title.getVisibility() == View.VISIBLE ? title.getText() + "|" : "") + text(row, R.id.data_txt) + " "
                    + text(row, R.id.content) + " " + text(row, R.id.money_txt));
        }
        return out;
    }

    /**
     * Reads the text of any view by id, including a row built by getView that is not attached to a
     * window.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 收入页按月分组、新的在前；支出页只有支出；选一天只列那天的。 */
    @Test
    public void transactionsByIncomeExpenseAndDate() {
        logIn("1001");
        JiaoYiActivity trade = openTransactions(R.id.myTrade);
        ListView list = trade.findViewById(R.id.listview);
        waitFor(() -> rows(list).size() == 3);
        assertEquals("[2026年12月|12-03 21:45 购买通用券 +80.00, 12-02 08:00 悬赏奖励 +3.00, 2026年11月|11-15 09:30 购买通用券 +50.00]",
                rows(list).toString());

        // text2 is the expense tab, so only negative amounts remain.
        tap(trade, R.id.text2);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("[2026年12月|12-03 22:00 购买代金券 -12.00, 2026年11月|11-20 19:10 佛山味道餐厅买单 -20.00]", rows(list).toString());

        tap(trade, R.id.text3);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 11 selects the twelfth month, and the positive
        // button applies the filter.
        picker.updateDate(2026, 11, 3);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The wait requires the income row as well, so the old two-row expense list cannot satisfy
        // it.
        waitFor(() -> rows(list).size() == 2 && rows(list).toString().contains("+80.00"));
        assertEquals("[2026年12月|12-03 22:00 购买代金券 -12.00, 12-03 21:45 购买通用券 +80.00]", rows(list).toString());
    }

    /** 悬赏模式：只有收入与日期两个页卡，只列悬赏（type 13）。 */
    @Test
    public void rewardTransactionsOnly() {
        logIn("1001");
        JiaoYiActivity trade = openTransactions(R.id.layout_reward);
        ListView list = trade.findViewById(R.id.listview);
        waitFor(() -> rows(list).size() == 1);
        assertEquals("[2026年12月|12-02 08:00 悬赏奖励 +3.00]", rows(list).toString());
        // In reward mode the expense tab is hidden.
        assertEquals(View.GONE, trade.findViewById(R.id.text2).getVisibility());
    }

    /** 点一行看详情：金额、手续费、支付方式、单号；“问题”拨客服电话。 */
    @Test
    public void transactionDetail() {
        logIn("1001");
        JiaoYiActivity trade = openTransactions(R.id.myTrade);
        ListView list = trade.findViewById(R.id.listview);
        waitFor(() -> rows(list).size() == 3);
        int p = list.getHeaderViewsCount();
        // p is the position of the first data row, and its drawn view is passed as the clicked
        // view.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        JiaoYiDetailActivity detail = open(JiaoYiDetailActivity.class, nextStarted());
        waitFor(() -> text(detail, R.id.money_txt).equals("+80.00"));
        // The gross 80.50 minus the 0.50 fee gives the +80.00 shown in money_txt.
        assertEquals("+80.50", text(detail, R.id.name_txt));
        assertEquals("-0.50", text(detail, R.id.counterFee_txt));
        assertEquals("微信第三方平台支付", text(detail, R.id.way_txt));
        assertEquals("CZ202612030004", text(detail, R.id.number_txt));
        assertEquals("购买通用券", text(detail, R.id.account_number_txt));
        tap(detail, R.id.problem_txt);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000-000-000", dial.getDataString());
    }
}
