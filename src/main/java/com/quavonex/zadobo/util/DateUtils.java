/*
 * Builds nine consecutive yyyy-MM-dd strings around a server-given day, or around the local day as
 * a fallback.
 */
package com.quavonex.zadobo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 免费抢的九个日期（yyyy-MM-dd）：前5天、当天（下标5）、后3天
	 * @param nowTime 服务器当前时间，以 yyyy-MM-dd 开头；为空或无法解析时用本机日期
	 */
	public static String[] getIndexDate(String nowTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date today = new Date();
		if (nowTime != null && nowTime.trim().length() > 0) {
			try {
				// parse reads only the leading yyyy-MM-dd, so trailing time text is ignored; on
				// failure today stays the local date.
				today = format.parse(nowTime.trim());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar calendar = Calendar.getInstance();
		String[] dates = new String[9];
		for (int i = 0; i < dates.length; i++) {
			// Reset on every pass so that offset i-5 counts from the same day. i=0 is five days
			// earlier, i=8 is three days later, and month and year ends roll over correctly.
			calendar.setTime(today);
			calendar.add(Calendar.DAY_OF_MONTH, i - 5);
			dates[i] = format.format(calendar.getTime());
		}
		return dates;
	}
}
