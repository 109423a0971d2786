/*
 * Sends a raw fix to the server's location offset method and returns a copy that carries the
 * coordinates it gets back.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import android.location.Location;

import com.alibaba.fastjson.JSONObject;

/**
 * 纠偏服务：GPS 坐标转为地图（偏移）坐标
 */
public class GetOffsetLocation extends JsonDataApi {

	/** 偏移后的新位置，失败时为 null */
	public Location getLocationOffset(Location raw) {
		try {
			JSONObject root = root("location", "offset", "latitude", raw.getLatitude(), "longitude", raw.getLongitude());
			// Copying raw keeps its provider, time and accuracy, so only latitude and longitude
			// change.
			Location l = new Location(raw);
			l.setLatitude(root.getDoubleValue("latitude"));
			l.setLongitude(root.getDoubleValue("longitude"));
			return l;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
