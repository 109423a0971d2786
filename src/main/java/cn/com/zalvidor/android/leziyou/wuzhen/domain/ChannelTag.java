/*
 * Builds the list of child channels and its comma-separated tag text from one JSON object.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 子频道列表及其标签（allTag 以逗号分隔）。
 */
public class ChannelTag {
	private String allTag;
	private List<Channel> chList = new ArrayList<Channel>();

	public ChannelTag(JSONObject jo) {
		allTag = jo.getString("allTag");
		JSONArray a = jo.getJSONArray("chList");
		// A missing "chList" array gives an empty list, not null, because the null check ends the
		// loop before the first element.
		for (int i = 0; a != null && i < a.size(); i++) {
			chList.add(new Channel(a.getJSONObject(i)));
		}
	}

	public String getAllTag() { return allTag; }
	public List<Channel> getChList() { return chList; }
}
