/*
 * Holds a member's note read from JSON by id, memberId, title and content; memberId is stored but
 * has no getter.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 会员的游记（我的记录）。
 */
public class TravelNote {
	private Long id, memberId;
	private String title, content;

	public TravelNote(JSONObject jo) {
		id = jo.getLong("id");
		memberId = jo.getLong("memberId");
		title = jo.getString("title");
		content = jo.getString("content");
	}

	public Long getId() { return id; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
}
