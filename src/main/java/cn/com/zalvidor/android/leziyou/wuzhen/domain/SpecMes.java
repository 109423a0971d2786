/*
 * Holds a city message with title and content, built from JSON by the keys id, cityId, title and
 * content; missing keys leave nulls.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 城市的提示消息（地图上的滚动消息）。
 */
public class SpecMes {
	private Long id, cityId;
	private String title, content;

	public SpecMes() {
	}

	public SpecMes(JSONObject jo) {
		id = jo.getLong("id");
		cityId = jo.getLong("cityId");
		title = jo.getString("title");
		content = jo.getString("content");
	}

	public Long getId() { return id; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
}
