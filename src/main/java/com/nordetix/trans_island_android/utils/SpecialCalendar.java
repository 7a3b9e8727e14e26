/*
 * Three stateless calendar helpers; no method reads or keeps any field.
 */
package com.nordetix.trans_island_android.utils;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几（月份从 1 开始）
 */
public class SpecialCalendar {

	/**
	 * 是否为闰年
	 */
	public boolean isLeapYear(int year) {
		// Under this rule, 1900 is not a leap year and 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 某月的天数；month 为 0 时（一月的上一个月）按十二月算
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
			case 2:
				return isLeapyear ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				// Any month not listed above gets 31, including 0 and out-of-range values such as
				// 13.
				return 31;
		}
	}

	/**
	 * 某月第一天是星期几：星期日为 0，星期一为 1 …… 星期六为 6
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, so March (3) becomes 2; the calendar is lenient, so
		// month 0 rolls back to December of the previous year.
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, hence the minus one.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
