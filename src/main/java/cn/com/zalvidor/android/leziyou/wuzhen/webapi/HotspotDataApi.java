/*
 * Reads hotspots from the server's hotspot action: all of a city's hotspots, one hotspot by id, or
 * those near a map point.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点接口
 */
public class HotspotDataApi extends JsonDataApi {

	/** 城市的全部热点，失败时为 null（不入库，调用者自己保存） */
	public List<Hotspot> getHotspotListByCity(Long cityId) {
		try {
			return list(root("hotspot", "getHotspotList", "cityId", cityId), Hotspot.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Hotspot getHotspotById(Long hotspotId) throws Exception {
		// Returns null when the root has no hotspot object; request failures go to the caller.
		return one(root("hotspot", "getHotspotById", "id", hotspotId), "hotspot", Hotspot.class);
	}

	/** 某点附近的热点（由近到远），从不为 null */
	public List<Hotspot> pointNearHotspots(GeoPoint p) {
		try {
			// GeoPoint holds microdegrees, so dividing by 1E6 sends degrees; for example, 30740000
			// becomes 30.74.
			return list(root("hotspot", "pointNearHotspots", "latitude", p.getLatitudeE6() / 1E6, "longitude", p.getLongitudeE6() / 1E6), Hotspot.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Hotspot>();
		}
	}
}
