/*
 * Describes a map tile source: name, attribution, tile size, maximum zoom, and tile URLs.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

public interface MapSourceInfo {
    public int getMaxZoom();

	String getName();

	String getTileUri(int x, int y, int z);

	int getTileSize();

	String getAttribution();
}
