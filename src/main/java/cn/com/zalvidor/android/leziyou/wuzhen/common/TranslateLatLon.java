package cn.com.zalvidor.android.leziyou.wuzhen.common;

import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.GeoPoint;

/**
 * 偏移坐标 → 原始坐标。The Google-CN tiles are offset (GCJ-02) from the raw GPS coordinates
 * that the hotspots' latitude/longitude and the distances use. Around Wuzhen the offset is
 * nearly constant, so one delta pair (offset − raw) is subtracted.
 */
public class TranslateLatLon {
	/** offset − raw at Wuzhen, in 1E-6 degrees (about 270 m south, 430 m east). */
	public static final int WUZHEN_DLAT_E6 = -2400, WUZHEN_DLON_E6 = 4500;

	/** gp picked on the offset tile map, back in raw coordinates; mode 0 (the only one) is Wuzhen's delta. */
	public GeoPoint tDToMarGeoPoint(GeoPoint gp, int mode) {
		return new GeoPoint(gp.getLatitudeE6() - WUZHEN_DLAT_E6, gp.getLongitudeE6() - WUZHEN_DLON_E6);
	}
}
