/*
 * Does reverse and forward geocoding with plain GET requests to the public geocoding service, read
 * as JSON through the shared JsonDataApi helpers.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import android.location.Location;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

/**
 * Google 地理编码（GET），结果交给 GoogleAddress 解析
 */
public class GoogleGetCityByLocation extends JsonDataApi {

	private static final String GEOCODE = "http://maps.google.com/maps/api/geocode/json?language=zh-CN&";

	/** 位置的反查结果（results[].address_components） */
	public static JSONObject getCityByLocation(Location l) throws Exception {
		// Coordinates are appended as default double text, for example latlng=30.5,120.25, and the
		// whole response is returned unmapped.
		return read(open(GEOCODE + "latlng=" + l.getLatitude() + "," + l.getLongitude()));
	}

	/** 城市名的坐标，失败时为 null */
	public static Location getLocationByCityName(String cityName) {
		try {
			// Only the first result is used. An empty results array throws, and the catch turns
			// that into null.
			JSONObject loc = read(open(GEOCODE + "address=" + URLEncoder.encode(cityName, "UTF-8")))
					.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
			Location l = new Location("google");
			l.setLatitude(loc.getDoubleValue("lat"));
			l.setLongitude(loc.getDoubleValue("lng"));
			return l;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
