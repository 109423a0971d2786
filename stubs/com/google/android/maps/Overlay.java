// Stand-in for the Google Maps add-on class com.google.android.maps.Overlay.
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over a MapView; MapView draws its overlays in list order and offers taps from the top down. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** @return true when the tap was handled (the overlays below do not see it) */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
