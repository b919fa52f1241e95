/*
 * Converts between timestamps and strings in Chinese year-month-day patterns, and derives a
 * weekday, a day difference, today's date string and a lunar date string. The two pairs differ in
 * units: changeTime2Str and changeStr2Time work in seconds since the epoch, while changeTime2Str2
 * and changeStr2Time2 work in milliseconds. Every formatter uses the device's default time zone.
 * Failed parses return 0 or null instead of throwing.
 */
package com.milelio.imarry2.tools;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**以当前时间生成文件名*/
	public static String createFileName(){
		return String.valueOf(System.currentTimeMillis());
	}
	
	/**时间转换字符串*/
	public static String changeTime2Str(long time){
		String re_StrTime = "";
		if (time > 0) {
		    SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		    // The input is in seconds, so it is scaled to milliseconds; for example, 86400 becomes
		    // 86,400,000 ms.
		    re_StrTime = sdf.format(new Date(time * 1000));
		}
	    return re_StrTime;
	}

	/** 字符串其切换为时间 */
	public static long changeStr2Time(String str){
		long re_time = 0;
		if (!TextUtils.isEmpty(str) && !str.equals("0")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			Date d;
			try {
				d = format.parse(str);
				// The value is divided back to seconds, so it pairs with changeTime2Str. Text that
				// fails to parse leaves 0.
				re_time = d.getTime()/1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	    return re_time;
	}
	
	
	/**时间转换字符串*/
	public static String changeTime2Str2(long time){
		String re_StrTime = "";
		if (time > 0) {
		    SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
		    re_StrTime = sdf.format(new Date(time));
		}
	    return re_StrTime;
	}

	/** 字符串其切换为时间 */
	public static long changeStr2Time2(String str){
		long re_time = 0;
		if (!TextUtils.isEmpty(str) && !str.equals("0")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			Date d;
			try {
				d = format.parse(str);
				re_time = d.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	    return re_time;
	}
	
	/**时间转换为星期*/
	public static String getDayOfWeek(long time){
		Date date = new Date(time); // 任意日期
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	      Calendar cal = Calendar.getInstance();
	      cal.setTime(date);
	      // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes weeks directly;
	      // Monday gives 2 - 1 = 1.
	      int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
	      if (week_index < 0) {
	          week_index = 0;
	      }
	      return weeks[week_index];
	}
	
	/** 计算时间差（天） */
	public static long getDaysBetween(String time1, String time2) {
		long quot = 0;
		SimpleDateFormat ft = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date date1 = ft.parse(time1);
			Date date2 = ft.parse(time2);
			// The result is whole days, truncated: a 36-hour gap is 129,600,000 ms, which gives 1.
			// If time2 is before time1 the count is negative, and unparsable input leaves 0.
			quot = date2.getTime() - date1.getTime();
			/** 天数差 */
			quot = quot / 1000 / 60 / 60 / 24;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quot;
	}
	
	/** 字符串 转 年月日*/
	public int[] getYearMonthDay(String data) {
		int[] result = null;
		try {
			// Reads the digits before 年, between 年 and 月, and between 月 and 日. A missing marker or
			// a non-digit throws, and null is returned.
			int year = Integer.parseInt(data.substring(0, data.indexOf("年")));
			int month = Integer.parseInt(data.substring(data.indexOf("年") + 1, data.indexOf("月")));
			int day = Integer.parseInt(data.substring(data.indexOf("月") + 1, data.indexOf("日")));
			result = new int[] {year, month, day};
		} catch (Exception e) {
		}
		return result;
	}
	
	/**获取当前时间*/
	public static String getCurrentDateStr(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;// 0-11表示月份
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		String monthStr = String.valueOf(month);
		String dayStr = String.valueOf(day);
		// Zero-padding keeps the text in the yyyy年MM月dd日 form that changeStr2Time2 and
		// getDaysBetween parse.
		if(month < 10){
			monthStr = "0" + month;
		}
		if(day < 10){
			dayStr = "0" + day;
		}
		
		return year + "年" + monthStr + "月" + dayStr + "日";
	}
	
	/**转标准农历时间字符串*/
	public static String getLunarDate(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");  
		LogUtil.LOGE("公历日期", sdf.format(new Date(time)));
		
		Lunar lunar = new Lunar(time);
		String str = lunar.year + "年" + lunar.month + "月" + Lunar.getChinaDayString(lunar.day);
		LogUtil.LOGE("农历日期", str);
		return str;
	}
}
