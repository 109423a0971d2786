// Stand-in for the Google Maps add-on interface com.google.android.maps.Projection.
package com.google.android.maps;

import android.graphics.Point;

/** Screen pixels of a MapView to and from GeoPoints, for the view's current centre and zoom. */
public interface Projection {
	GeoPoint fromPixels(int x, int y);

	/** @param out filled and returned; a new Point when null */
	Point toPixels(GeoPoint in, Point out);
}
