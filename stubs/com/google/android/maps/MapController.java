// Stand-in for the Google Maps add-on class com.google.android.maps.MapController.
package com.google.android.maps;

/** Moves and zooms its MapView (at once: the stand-in does not animate). */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
	}

	/** @return the new zoom level, kept within 1..getMaxZoomLevel() */
	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}
}
