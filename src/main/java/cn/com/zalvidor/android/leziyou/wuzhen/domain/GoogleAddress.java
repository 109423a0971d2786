/*
 * Pulls a city name out of a geocoding JSON reply by scanning the results and their address
 * components in order.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 地理编码结果 {"results":[{"address_components":[{"long_name":..,"types":[..]}]}],"status":..}：
 * 城市名取第一个 types 含 "locality" 的地址组成部分的 long_name，没有时为 null。
 */
public class GoogleAddress {
	private String cityName;

	public GoogleAddress(JSONObject jo) {
		JSONArray rs = jo.getJSONArray("results");
		// The cityName == null test in both loops ends the scan at the first match, so a later
		// "locality" never overwrites it; null arrays are skipped.
		for (int i = 0; rs != null && cityName == null && i < rs.size(); i++) {
			JSONArray cs = rs.getJSONObject(i).getJSONArray("address_components");
			for (int j = 0; cs != null && cityName == null && j < cs.size(); j++) {
				JSONObject c = cs.getJSONObject(j);
				JSONArray types = c.getJSONArray("types");
				if (types != null && types.contains("locality")) {
					cityName = c.getString("long_name");
				}
			}
		}
	}

	public String getCityName() { return cityName; }
}
