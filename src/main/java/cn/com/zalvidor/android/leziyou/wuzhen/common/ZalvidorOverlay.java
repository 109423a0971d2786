/*
 * A map overlay for one hotspot. The constructor fixes the map point, and draw paints the marker
 * bitmap with its bottom centre on that point. onTap checks whether a tap falls inside the
 * marker's drawn rectangle. On a hit it writes the hotspot name into popView, moves popView to the
 * marker's top centre, shows it and returns true; otherwise it returns false.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.GeoPoint;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.MapView;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.Overlay;

/**
 * 一个景点的标记：图标底边中点落在景点上；点中时弹出 popView 显示景点名称。
 * The Google-CN tiles are offset, so the offset coordinates are used, else the raw ones; a
 * hotspot with neither is not drawn. ctx and zoomLevel are not needed here.
 */
public class ZalvidorOverlay extends Overlay {
	private final Bitmap marker;
	private final Hotspot hotspot;
	private final View popView;
	private GeoPoint point;

	public ZalvidorOverlay(Context ctx, Bitmap marker, Hotspot h, View popView, int zoomLevel) {
		this.marker = marker;
		this.hotspot = h;
		this.popView = popView;
		Double lat = h.getLatitudeOffset(), lon = h.getLongitudeOffset();
		if (lat == null || lon == null) {
			lat = h.getLatitude();
			lon = h.getLongitude();
		}
		if (lat != null && lon != null) {
			// Degrees become integer micro-degrees: 30.5 becomes 30500000.
			point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		if (point != null) {
			Point p = mapView.getProjection().toPixels(point, null);
			int left = p.x - marker.getWidth() / 2, top = p.y - marker.getHeight();
			canvas.drawBitmap(marker, null, new Rect(left, top, left + marker.getWidth(), p.y), null);
		}
	}

	@Override
	public boolean onTap(GeoPoint tap, MapView mapView) {
		if (point == null) {
			return false;
		}
		Point p = mapView.getProjection().toPixels(point, null);
		Point t = mapView.getProjection().toPixels(tap, null);
		// The hit box is the drawn bitmap: within half its width either side of the point, and
		// between the point and one bitmap height above it.
		if (Math.abs(t.x - p.x) > marker.getWidth() / 2 || t.y > p.y || t.y < p.y - marker.getHeight()) {
			return false;
		}
		((TextView) popView.findViewById(R.id.popview_name)).setText(hotspot.getName());
		MapView.LayoutParams lp = (MapView.LayoutParams) popView.getLayoutParams();
		// The popup is placed at the marker's top centre, in the pixel coordinates given by the
		// projection.
		lp.x = p.x;
		lp.y = p.y - marker.getHeight();
		popView.setLayoutParams(lp);
		popView.setVisibility(View.VISIBLE);
		return true;
	}
}
