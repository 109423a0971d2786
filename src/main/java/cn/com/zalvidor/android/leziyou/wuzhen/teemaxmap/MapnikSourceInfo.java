/*
 * Builds Google China map tile URLs from tile x, y and zoom, with 256-pixel tiles and zoom levels
 * up to 18.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import java.text.MessageFormat;

class MapnikSourceInfo implements MapSourceInfo {

	
    public int getMaxZoom() {
        return 18;
    }
    

	public String getName() {
		return "";
	}

	public String getTileUri(int tilex, int tiley, int zoom) {
		// spread requests over the mt0..mt2 tile servers
		int index = (int)(Math.random()*3);
        String template = "http://mt"+index+".google.cn/vt/lyrs=m@142&hl=zh-CN&gl=cn&x={0}&y={1}&z={2}&s=Gali"; 
        // Each coordinate is passed as a String so MessageFormat adds no locale grouping; for
        // example, x=12345 stays 12345 rather than 12,345.
        return MessageFormat.format(template, String.valueOf(tilex), String.valueOf(tiley), String.valueOf(zoom));
	}

	public int getTileSize() {
		return 256;
	}

	public String getAttribution() {
		return "";
	}
}
