/*
 * Holds one line-to-hotspot link, read from the JSON keys lineId and hotspotId.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 行程（线路）与热点的关联。
 */
public class TravelLine_r_hotspot {
	private Long lineId, hotspotId;

	public TravelLine_r_hotspot(JSONObject jo) {
		lineId = jo.getLong("lineId");
		hotspotId = jo.getLong("hotspotId");
	}
}
