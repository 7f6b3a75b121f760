/*
 * Builds date labels counting back from the current moment, and formats the current time with a
 * pattern. Each method creates its own Calendar and SimpleDateFormat, so calls share no state.
 */
package com.talvatia.courier.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * 获得前days天
	 * @param days
	 * @return
	 */
	public static String[] beforeDays(int days){
		Calendar calendar= Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
		// days must be at least 1, because index 0 is always filled with today. For days=3 the
		// array holds today, yesterday and the day before, newest first.
		String[] map=new String[days];
		map[0]=sdf.format(calendar.getTime());
		for (int i = 1; i < days; i++) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			Date date=calendar.getTime();
			map[i]=sdf.format(date);
		}
		return map;
	}
	/**
	 * 获得前month个月
	 * @param month
	 * @return
	 */
	public static String[] beforeMonth(int month){
		Calendar calendar=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
		Date sdate=  calendar.getTime();
		ArrayList<String> list =new ArrayList<String>();
		list.add(sdf.format(sdate));
		for (int i = 1; i < month; i++) {
			calendar.add(Calendar.MONTH, -1);
			sdate=  calendar.getTime();
			// getYear counts from 1900 and getMonth from 0. A skipped month still uses up a loop
			// step, so the result can hold fewer than month entries.
			if(sdate.getYear()==118 && sdate.getMonth()<9){//跳过2018年10月之前的月份
				continue;
			}
			list.add(sdf.format(sdate));
		}
		return list.toArray(new String[0]);
		
	}
	/**
	 * 日期格式化
	 * @param str
	 * @return
	 */
	public static String getDateByFormat(String str) {
		SimpleDateFormat simpleDateFormat = null;
		// A null or empty pattern falls back to the default. A malformed non-empty pattern makes
		// the SimpleDateFormat constructor throw IllegalArgumentException.
		if (TextUtils.isEmpty(str)) {
			simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
		} else {
			simpleDateFormat = new SimpleDateFormat(str, Locale.US);
		}

		return simpleDateFormat.format(new Date());
	}
}
