/*
 * Converts dp to pixels using the screen density, rounded to the nearest pixel: 10 dp at density
 * 1.5 gives 15.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitChange {

	public static int dipToPx(float dip, Context context) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
