/*
 * Shared static helpers: empty-string checks, logging, toasts, fade-in activity starts, a numeric
 * form of date strings, and great-circle distance. The distance helpers fill in distances for
 * hotspots and turn E6 map points into Location objects.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.GeoPoint;

import java.util.List;

/**
 * 公用方法
 */
public class AppMethod {
	/** 地球半径（千米） */
	private static final double EARTH_RADIUS = 6378.137;

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static void Log(String msg) {
		android.util.Log.d("Leziyou", msg);
	}

	public static Toast getToast(Context context, String msg) {
		return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 带淡入淡出效果启动activity
	 */
	public static void StartActivityWithAnimationEffects(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 日期串（如 "2012-05-01 10:00:00"）转成可比较大小的数字 yyyyMMddHHmmss，null 为 0
	 */
	public static long getIntDate(String date) {
		// A null date sorts before every real date.
		if (date == null) {
			return 0;
		}
		// Keep only the digits, pad with 14 zeros, and cut to 14. Example: "2012-05-01 10:00"
		// becomes 20120501100000; extra digits are dropped and "" gives 0.
		String digits = date.replaceAll("\\D", "") + "00000000000000";
		return Long.parseLong(digits.substring(0, 14));
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 两点间的大圆距离（千米）
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula on radians. Example: (0,0) to (1,0) gives π/180 × 6378.137 ≈ 111.32
		// km.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * 按原始经纬度设置热点与位置的距离，跳过没有经纬度的热点
	 */
	public static void setDistance(List<Hotspot> hotspots, Location location) {
		for (Hotspot hotspot : hotspots) {
			// A hotspot with no coordinates keeps its old distance value.
			if (hotspot.getLatitude() != null && hotspot.getLongitude() != null) {
				hotspot.setDistance(GetDistance(hotspot.getLatitude(), hotspot.getLongitude(),
						location.getLatitude(), location.getLongitude()));
			}
		}
	}

	public static Location getLocationByGeoPoint(GeoPoint point) {
		if (point == null) {
			return null;
		}
		// The provider name is left empty because this Location is only built to carry
		// coordinates.
		Location location = new Location("");
		// E6 values are degrees times a million, so 30500000 becomes 30.5.
		location.setLatitude(point.getLatitudeE6() / 1E6);
		location.setLongitude(point.getLongitudeE6() / 1E6);
		return location;
	}
}
