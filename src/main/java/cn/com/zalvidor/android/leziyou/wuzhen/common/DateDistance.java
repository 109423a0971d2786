/*
 * Gives the whole number of days between two timestamps written as "yyyy-MM-dd hh:mm:ss",
 * whichever one is later.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 两个日期相差的天数
 */
public class DateDistance {

	/**
	 * 日期格式 "yyyy-MM-dd hh:mm:ss"
	 */
	public static long getDistanceDays(String date1, String date2) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		long diff = format.parse(date1).getTime() - format.parse(date2).getTime();
		// Integer division drops part days: 36 hours apart is 129600000 / 86400000 = 1.
		return Math.abs(diff) / (24 * 60 * 60 * 1000);
	}
}
