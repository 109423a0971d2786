/*
 * Holds one spot-to-hotspot link, read from the JSON keys spotId and hotspotId.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 行程内景点与热点的关联。
 */
public class Spot_r_hotspot {
	private Long spotId, hotspotId;

	public Spot_r_hotspot(JSONObject jo) {
		spotId = jo.getLong("spotId");
		hotspotId = jo.getLong("hotspotId");
	}
}
