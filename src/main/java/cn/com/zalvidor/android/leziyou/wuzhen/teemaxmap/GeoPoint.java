/*
 * Immutable point that stores latitude and longitude as ints in millionths of a degree, read back
 * through two getters.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

/**
 * 地图上的一点，经纬度以百万分之一度表示（30743214 即 30.743214°）。
 */
public class GeoPoint {
	private final int latE6, lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lonE6;
	}
}
