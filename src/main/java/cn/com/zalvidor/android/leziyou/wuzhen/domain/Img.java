/*
 * Holds an image tied to an owner object through (objType, objId); it is built from JSON, as a
 * query pair, or in lists through the static list helper.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片，属于 (objType, objId) 的对象；objType 1 为游记（Note）。
 */
public class Img {
	private Long id, objId;
	private Integer objType, isDownload;
	private String midImg, title;

	public Img() {
	}

	public Img(JSONObject jo) {
		id = jo.getLong("id");
		objId = jo.getLong("objId");
		objType = jo.getInteger("objType");
		isDownload = jo.getInteger("isDownload");
		midImg = jo.getString("midImg");
		title = jo.getString("title");
	}

	/**
	 * Runs the JSON constructor first, then replaces whatever isDownload the JSON gave.
	 */
	public Img(JSONObject jo, int isDownload) {
		this(jo);
		this.isDownload = isDownload;
	}

	/** 按对象查询图片用的条件 */
	public Img(Integer objType, Long objId) {
		this.objType = objType;
		this.objId = objId;
	}

	/** JSON 数组转为图片列表；objType 不为 null 时图片归到 (objType, objId) */
	static List<Img> list(JSONArray a, Integer objType, Long objId) {
		List<Img> l = new ArrayList<Img>();
		for (int i = 0; a != null && i < a.size(); i++) {
			Img img = new Img(a.getJSONObject(i));
			if (objType != null) {
				img.objType = objType;
				img.objId = objId;
			}
			l.add(img);
		}
		return l;
	}

	public Long getObjId() { return objId; }
	public Integer getObjType() { return objType; }
	public String getMidImg() { return midImg; }
}
