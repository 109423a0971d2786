package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import android.graphics.Canvas;

/**
 * Something drawn over the tiles; a MapView draws its overlays in list order.
 */
public abstract class Overlay {

	public abstract void draw(Canvas canvas, MapView mapView);

	/** A checked tap at p (see MapView.setCheckTab); true when this overlay took it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
