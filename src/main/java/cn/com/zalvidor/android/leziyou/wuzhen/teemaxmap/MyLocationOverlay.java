/*
 * Draws the device's latest location fix as a dot on the map. enableMyLocation seeds the fix from
 * a last known location and registers this overlay for updates from each enabled provider.
 * onLocationChanged replaces the fix and asks the map to redraw. draw scales the fix to
 * microdegrees, adds the TranslateLatLon Wuzhen offsets and projects the result to pixels. Nothing
 * is drawn until a fix exists.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.com.zalvidor.android.leziyou.wuzhen.common.TranslateLatLon;

/**
 * 我的位置：在最近一次定位处画一个圆点，定位坐标加上乌镇的偏移，与热点标记同在偏移坐标上。
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context context;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		paint.setColor(0xFF1E64FF);
	}

	/** Starts from the last known fix and follows the updates of every enabled provider. */
	public void enableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			Location last = lm.getLastKnownLocation(provider);
			// Only the first non-null last known location is kept; later providers never replace
			// it, only live updates do.
			if (last != null && fix == null) {
				fix = last;
			}
			// Asks for updates at most about once a second, with no minimum distance.
			lm.requestLocationUpdates(provider, 1000, 0, this);
		}
		mapView.postInvalidate();
	}

	public void disableMyLocation() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		fix = location;
		mapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		if (fix != null) {
			// The int cast drops any fraction left after multiplying degrees by 1E6, before the
			// offset is added.
			Point p = mapView.getProjection().toPixels(new GeoPoint(
					(int) (fix.getLatitude() * 1E6) + TranslateLatLon.WUZHEN_DLAT_E6,
					(int) (fix.getLongitude() * 1E6) + TranslateLatLon.WUZHEN_DLON_E6), null);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
