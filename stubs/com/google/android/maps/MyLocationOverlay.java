// Stand-in for the Google Maps add-on class com.google.android.maps.MyLocationOverlay.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position from LocationManager fixes, drawn as a dot. There is no compass: the
 * orientation is the bearing of the last fix.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final LocationManager lm;
	private final MapView mapView;
	private final List<Runnable> firstFix = new ArrayList<Runnable>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
		paint.setColor(0xFF2060E0);
	}

	/** Listens to every provider but the passive one (GPS and network). */
	public boolean enableMyLocation() {
		for (String provider : lm.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				lm.requestLocationUpdates(provider, 1000L, 0f, this);
			}
		}
		return true;
	}

	public void disableMyLocation() {
		lm.removeUpdates(this);
	}

	/** @return false: the stand-in has no compass */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	/** @return null before the first fix */
	public GeoPoint getMyLocation() {
		return fix == null ? null
				: new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
	}

	/** @return the bearing of the last fix in degrees, NaN when unknown */
	public float getOrientation() {
		return fix != null && fix.hasBearing() ? fix.getBearing() : Float.NaN;
	}

	/** Runs r at the first fix, or at once (returning true) when there is a fix already. */
	public boolean runOnFirstFix(Runnable r) {
		if (fix != null) {
			r.run();
			return true;
		}
		firstFix.add(r);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		fix = location;
		for (Runnable r : firstFix) {
			r.run();
		}
		firstFix.clear();
		mapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (fix != null) {
			Point p = mapView.getProjection().toPixels(getMyLocation(), null);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
