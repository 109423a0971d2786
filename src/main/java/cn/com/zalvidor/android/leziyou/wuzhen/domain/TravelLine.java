/*
 * Holds a travel line read from JSON by id, cityId, name and intro; only name and intro can be
 * read back.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 推荐行程（线路）。
 */
public class TravelLine {
	private Long id, cityId;
	private String name, intro;

	public TravelLine(JSONObject jo) {
		id = jo.getLong("id");
		cityId = jo.getLong("cityId");
		name = jo.getString("name");
		intro = jo.getString("intro");
	}

	public String getName() { return name; }
	public String getIntro() { return intro; }
}
