// Stand-in for the Google Maps add-on class com.google.android.maps.MapView (no imagery, no network).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without imagery: keeps the centre, zoom level and satellite flag, draws its overlays in
 * list order over a plain background, and places child views at their GeoPoint. Web-Mercator
 * projection with 256-px tiles (the world is 256 * 2^zoom pixels wide). A drag moves the centre; a
 * tap goes to the overlays' onTap, the last added first, until one handles it.
 */
public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final int touchSlop;
	private double lat, lon;
	private int zoom = 1;
	private boolean satellite;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** Live: it always follows the current centre and zoom. */
	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return 19;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	/** The stand-in has no zoom controls. */
	public void displayZoomControls(boolean takeFocus) {
	}

	void moveTo(double latitude, double longitude) {
		lat = latitude;
		lon = longitude;
		requestLayout();
		invalidate();
	}

	int zoomTo(int zoomLevel) {
		zoom = Math.max(1, Math.min(zoomLevel, getMaxZoomLevel()));
		requestLayout();
		invalidate();
		return zoom;
	}

	private double worldSize() {
		return 256.0 * (1 << zoom);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize();
	}

	private double worldY(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
	}

	private double longitudeAt(double worldX) {
		return worldX / worldSize() * 360 - 180;
	}

	private double latitudeAt(double worldY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize()))));
	}

	private final Projection projection = new Projection() {
		public GeoPoint fromPixels(int x, int y) {
			double wx = worldX(lon) - getWidth() / 2 + x;
			double wy = worldY(lat) - getHeight() / 2 + y;
			return new GeoPoint((int) (latitudeAt(wy) * 1E6), (int) (longitudeAt(wx) * 1E6));
		}

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.set((int) Math.round(worldX(in.getLongitudeE6() / 1E6) - worldX(lon)) + getWidth() / 2,
					(int) Math.round(worldY(in.getLatitudeE6() / 1E6) - worldY(lat)) + getHeight() / 2);
			return out;
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Each child sits at its LayoutParams point (the centre when null), aligned by its alignment. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = lp.point == null ? new Point(getWidth() / 2, getHeight() / 2)
					: projection.toPixels(lp.point, null);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int x = p.x - (hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0);
			int y = p.y - (vg == Gravity.CENTER_VERTICAL ? h / 2 : vg == Gravity.BOTTOM ? h : 0);
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF4A5A40 : 0xFFEEEBE4);
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging || Math.abs(x - downX) + Math.abs(y - downY) > touchSlop) {
				dragging = true;
				moveTo(latitudeAt(worldY(lat) + lastY - y), longitudeAt(worldX(lon) + lastX - x));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = projection.fromPixels((int) x, (int) y);
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/** Where a child view sits: alignment says which of its points lies on the GeoPoint. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
