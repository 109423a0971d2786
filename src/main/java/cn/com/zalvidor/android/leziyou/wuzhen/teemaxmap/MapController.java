package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

/**
 * Moves and zooms its {@link MapView}.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Zoom is kept between 1 and the tile source's max zoom (18), e.g. 19 becomes 18. */
	public void setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(zoomLevel, mapView.source.getMaxZoom()));
		mapView.moved();
	}

	public void setCenter(GeoPoint point) {
		mapView.cx = MapView.worldX(point);
		mapView.cy = MapView.worldY(point);
		mapView.moved();
	}
}
