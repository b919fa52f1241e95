/*
 * Converts a Gregorian instant into a lunar year, month, day and leap-month flag, and turns a
 * lunar day number into Chinese text. The constructor counts whole days from the 1900-01-31 start
 * date. It then subtracts whole lunar years and then whole months, using yearDays, leapMonth,
 * leapDays and monthDays, which all read the same per-year entry of LUNAR_INFO. The results live
 * in package-visible fields that only the constructor sets.
 */
package com.milelio.imarry2.tools;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 公历转农历（支持 1900-01-31 至 2100 年底）。
 * <p>
 * 以 1900 年正月初一（公历 1900-01-31）为起点，按下表逐年、逐月累加天数得到农历日期。
 * 闰月时 month 取所闰的月份（例如闰四月 month 为 4），leap 为 true。
 */
public class Lunar {

	/**
	 * 1900-2100 年的农历数据，每年一个数：
	 * 第 0-3 位：闰哪个月，0 为无闰月；
	 * 第 4-15 位：从高到低依次为 1-12 月的大小，1 为大月（30 天），0 为小月（29 天）；
	 * 第 16 位：闰月的大小，1 为 30 天，0 为 29 天。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};

	private static final int MIN_YEAR = 1900;
	/**
	 * One past the last table entry, so the 201 entries give 2100. A new year needs a new table
	 * entry; no other constant changes.
	 */
	private static final int MAX_YEAR = MIN_YEAR + LUNAR_INFO.length - 1;
	/**
	 * 86,400,000 ms. Dividing by it is exact only because both dates below are UTC midnights.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Indexed by day / 10: 0 for days 1-9, 1 for 11-19, 2 for 21-29. Index 3 is reached only by
	 * day 30, which is handled before the lookup.
	 */
	private static final String[] DAY_TEN = { "初", "十", "廿", "三" };
	private static final String[] DAY_NUM = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/** 农历年 */
	int year;
	/** 农历月 1-12（闰月时为所闰的月份） */
	int month;
	/** 农历日 1-30 */
	int day;
	/** 是否闰月 */
	boolean leap;

	/**
	 * @param millis 公历时间（毫秒），按本机时区取日期；超出 1900-01-31 至 2100 年底时取最近的边界日期
	 */
	public Lunar(long millis) {
		// Reads the calendar date in the device's default time zone, so the same instant can map
		// to different lunar days on devices in different zones.
		Calendar local = Calendar.getInstance();
		local.setTimeInMillis(millis);
		// 用 UTC 日期计算与起点相差的整天数，避免夏令时影响
		Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the hour, minute, second and millisecond fields, so set() below yields
		// exactly midnight UTC of the local date.
		date.clear();
		date.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		// Whole days since lunar new year 1900. For example, 1900-02-10 gives 10, which is the
		// 11th day of the first month.
		long offset = (date.getTimeInMillis() - base.getTimeInMillis()) / DAY_MILLIS;
		// Dates before the table start are clamped to day 0, that is, the first day of 1900.
		if (offset < 0) {
			offset = 0;
		}

		// 逐年减去整年的天数
		int y = MIN_YEAR;
		int yearDays = yearDays(y);
		// Stops at MAX_YEAR even when days remain, so the index into LUNAR_INFO never goes past
		// the last entry.
		while (offset >= yearDays && y < MAX_YEAR) {
			offset -= yearDays;
			y++;
			yearDays = yearDays(y);
		}
		// Only reachable for dates after the last lunar year. The result is clamped to its final
		// day, which keeps the month loop below from running past month 12.
		if (offset >= yearDays) {
			offset = yearDays - 1;
		}
		year = y;

		// 再逐月减去整月的天数，闰月排在所闰月份之后
		int leapMonth = leapMonth(y);
		// The loop always ends because offset is now smaller than the year's total, which is the
		// sum of the months it walks through.
		int m = 1;
		boolean isLeap = false;
		while (true) {
			// A leap month is visited right after the regular month of the same number, and it
			// uses the leap length from bit 16.
			int days = isLeap ? leapDays(y) : monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			// leapMonth is 0 in a year without a leap month, and m starts at 1, so that test never
			// matches and no leap pass is inserted.
			if (!isLeap && m == leapMonth) {
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		month = m;
		leap = isLeap;
		// offset is 0-based, while lunar days start at 1.
		day = (int) offset + 1;
	}

	/** 农历日转中文，如 1 为 "初一"，20 为 "二十"，30 为 "三十" */
	public static String getChinaDayString(int day) {
		// Any value outside 1-30 gives an empty string rather than throwing.
		if (day < 1 || day > 30) {
			return "";
		}
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// Example: 23 gives index 23 / 10 = 2 in DAY_TEN and 23 % 10 - 1 = 2 in DAY_NUM. Multiples
		// of ten are returned above, because % 10 - 1 would give index -1 for them.
		return DAY_TEN[day / 10] + DAY_NUM[day % 10 - 1];
	}

	/** 农历某年的总天数 */
	private static int yearDays(int y) {
		int info = LUNAR_INFO[y - MIN_YEAR];
		// 348 is 12 months of 29 days; each big month adds one day.
		int sum = 348;
		// Walks bits 15 down to 4, twelve masks that match monthDays' 0x10000 >> m for m = 1 to
		// 12.
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((info & i) != 0) {
				sum++;
			}
		}
		// A year with a leap month gets 29 or 30 more days; otherwise leapDays returns 0.
		return sum + leapDays(y);
	}

	/** 农历某年闰哪个月，0 为没有闰月 */
	private static int leapMonth(int y) {
		// The low 4 bits of the entry.
		return LUNAR_INFO[y - MIN_YEAR] & 0xf;
	}

	/** 农历某年闰月的天数，没有闰月为 0 */
	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		// Bit 16 is only read when the low bits name a leap month.
		return (LUNAR_INFO[y - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/** 农历某年某月（非闰月）的天数 */
	private static int monthDays(int y, int m) {
		// m = 1 tests bit 15 (0x8000) and m = 12 tests bit 4 (0x10). m must be 1-12.
		return (LUNAR_INFO[y - MIN_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}
}
