/*
 * Holds a city's package record, read from JSON by the keys id, cityId and name; other keys are
 * ignored.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 城市离线数据包（套票）。
 */
public class CityPackage {
	private Long id, cityId;
	private String name;

	public CityPackage() {
	}

	public CityPackage(JSONObject jo) {
		id = jo.getLong("id");
		cityId = jo.getLong("cityId");
		name = jo.getString("name");
	}
}
