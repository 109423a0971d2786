/*
 * Holds a spot within a travel line, read from JSON by id, cityId and name.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 行程内景点。
 */
public class TravelSpot {
	private Long id, cityId;
	private String name;

	public TravelSpot(JSONObject jo) {
		id = jo.getLong("id");
		cityId = jo.getLong("cityId");
		name = jo.getString("name");
	}
}
