/*
 * Checks TimeUtil.setValidDate, which writes a start date into one TextView and an end date into
 * another, using plain TextViews and Robolectric's toast shadow.
 */
package com.quavonex.zadobo.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** 有效期的起止日期：今天起算 30 天，早于今天的日期被拒绝。 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void validDateRunsThirtyDaysAndRejectsPastDays() {
        Application app = RuntimeEnvironment.getApplication();
        TextView start = new TextView(app);
        TextView end = new TextView(app);

        // A far-future start passes the check against today, and adding 30 days to the first of
        // March ends on the 31st.
        TimeUtil.setValidDate(app, start, end, "2026-03-01", TimeUtil.parseDate("2099-03-01"));
        assertEquals("2099-03-01", start.getText().toString());
        assertEquals("2099-03-31", end.getText().toString());

        start.setText("");
        TimeUtil.setValidDate(app, start, end, "2020-01-01", TimeUtil.parseDate("2020-01-01"));
        assertEquals("", start.getText().toString());
        assertEquals("有效期开始时间不能小于今天", ShadowToast.getTextOfLatestToast());
    }
}
