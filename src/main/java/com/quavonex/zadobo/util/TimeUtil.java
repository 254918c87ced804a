/*
 * Parses and reformats date strings, measures the gap between two times, fills validity-date text
 * views, and tells whether a date string is today or yesterday. Most methods build a fresh
 * SimpleDateFormat on each call; IsToday and IsYesterday share a per-thread yyyy-MM-dd formatter
 * from getDateFormat.
 */
package com.quavonex.zadobo.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * Returns null if parsing fails, and the error is only printed.
	 */
	public static Date parseTime(String time) {
		SimpleDateFormat sdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dateTime = null;
		try {
			dateTime = sdTime.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateTime;
	}

	/**
	 * Unlike parseTime, a failed parse returns the current date and time rather than null.
	 */
	public static Date parseDate(String date) {
		SimpleDateFormat sdDate = new SimpleDateFormat("yyyy-MM-dd");
		Date dateTime = new Date();
		try {
			dateTime = sdDate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateTime;
	}

	/**
	 * Only a value exactly as long as yyyy-MM-dd HH:mm:ss (19 characters) is parsed and cut to
	 * minutes. Other non-null text comes back unchanged, null gives an empty string, and a
	 * 19-character value that fails to parse also gives an empty string.
	 */
	public static String formatTime(String dateTime) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String showTime = "";
		try {

			if (dateTime != null
					&& "yyyy-MM-dd HH:mm:ss".length() == dateTime.length()) {
				Date date = format.parse(dateTime);

				format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				showTime = format.format(date);
			} else if (dateTime == null) {
				showTime = "";
			} else {
				showTime = dateTime;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return showTime;
	}

	/**
	 * Same rules as formatTime, but the result keeps only the date part.
	 */
	public static String formatDate(String dateTime) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String showTime = "";
		try {

			if (dateTime != null
					&& "yyyy-MM-dd HH:mm:ss".length() == dateTime.length()) {
				Date date = format.parse(dateTime);

				format = new SimpleDateFormat("yyyy-MM-dd");
				showTime = format.format(date);
			} else if (dateTime == null) {
				showTime = "";
			} else {
				showTime = dateTime;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return showTime;
	}

	/**
	 * Same rules again, with the same pattern on both sides, so a valid value just passes through
	 * a parse and format round trip.
	 */
	public static String formatString(String dateTime) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String showTime = "";
		try {

			if (dateTime != null
					&& "yyyy-MM-dd HH:mm:ss".length() == dateTime.length()) {
				Date date = format.parse(dateTime);

				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				showTime = format.format(date);
			} else if (dateTime == null) {
				showTime = "";
			} else {
				showTime = dateTime;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return showTime;
	}

	public static String formatDifferent(String startTime,String endTime ) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		String showTime = ""; 
		try
		{ 
			Date d1 = sdf.parse(endTime); 
			Date d2 = sdf.parse(startTime); 
		
	
		//毫秒ms 
		long diff = d1.getTime() - d2.getTime();
	
		// The units are split from the millisecond gap: 90061000 ms gives 1 day, 1 hour, 1 minute
		// and 1 second, returned as " 1 , 1 , 1 , 1 ". An end before the start gives negative
		// parts, and any parse error gives an empty string.
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);
		
		return " "+diffDays+" , "+diffHours+" , "+diffMinutes+" , "+diffSeconds+" ";
		} catch (Exception e)
		{ 
		}
		return showTime;
		
	}

	public static void setValidDate(Context context, TextView tvDate,
			String day, Date dateday) {

		long curTime = (new Date()).getTime();
		// The date is rejected only when it is more than a day in the past, so a midnight date for
		// today is still accepted at any hour of that day.
		if ((dateday.getTime() + 1 * 24 * 60 * 60 * 1000) < curTime) {
			Toast.makeText(context, "有效期开始时间不能小于今天",
					Toast.LENGTH_SHORT).show();
		} else {
			tvDate.setText(day);
		}
	}

	public static void setValidDate(Context context, TextView tvDateStart,
			TextView tvDateEnd, String day, Date dateday) {

		long curTime = (new Date()).getTime();
		if ((dateday.getTime() + 1 * 24 * 60 * 60 * 1000) < curTime) {
			Toast.makeText(context, "有效期开始时间不能小于今天",
					Toast.LENGTH_SHORT).show();
		} else {
			// The L suffix keeps the sum in long, since 30 days in milliseconds, 2592000000, would
			// overflow int.
			long endTime = dateday.getTime() + 30L * 24 * 60 * 60 * 1000;
			Date end = new Date(endTime);
			Date start = new Date(dateday.getTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String yxStart = sdf.format(end);
			String yxEnd = sdf.format(start);

			// The end view gets the start date plus 30 days, and the start view gets the start
			// date itself.
			tvDateEnd.setText(yxStart);
			tvDateStart.setText(yxEnd);
		}
	}

	public static boolean IsToday(String day) throws ParseException {

		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		Date date = getDateFormat().parse(day);
		cal.setTime(date);
		// Compares calendar year and day of year, so any time within the same calendar day counts;
		// text after the yyyy-MM-dd part is ignored by parse.
		if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);

			if (diffDay == 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean IsYesterday(String day) throws ParseException {
		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		Date date = getDateFormat().parse(day);
		cal.setTime(date);
		pre.add(Calendar.DATE, -1);

		// The current date is moved back one day first, so the comparison also works across
		// the start of a year.
		if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);

			if (diffDay == 0) {
				return true;
			}
		}
		return false;
	}

	/** 用来全局控制  时间的格式,保证格式的统一性 */
    private static ThreadLocal<SimpleDateFormat> DateLocal=new ThreadLocal<SimpleDateFormat>();
    
 
    public static SimpleDateFormat getDateFormat()
    {
        // SimpleDateFormat is not thread-safe, so each thread lazily creates and then reuses its
        // own instance.
        if(null==DateLocal.get())
        {
        	DateLocal.set(new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA));
        }
        return DateLocal.get();
    }

}
