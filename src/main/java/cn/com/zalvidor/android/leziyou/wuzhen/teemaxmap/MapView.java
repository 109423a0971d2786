package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.commonsware.cwac.bus.SimpleBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 瓦片地图：按当前中心和缩放级别画出 MapnikSourceInfo 的 256 像素瓦片（Web 墨卡托，缓存在
 * getCacheDir()/tiles），再依次画各 overlay；拖动移动地图。
 * The centre is kept in world fractions: cx 0..1 west to east, cy 0..1 north to south.
 */
public class MapView extends ViewGroup {
	final MapSourceInfo source = new MapnikSourceInfo();
	double cx = 0.5, cy = 0.5;
	int zoom = 1;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MyWebCache cache;
	private View popView;
	private ZoomControls zoomControls;
	private boolean checkTab;
	private float lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		SimpleBus bus = new SimpleBus();
		bus.register(new SimpleBus.Receiver() {
			public void onReceive(Bundle message) {
				postInvalidate();
			}
		});
		cache = new MyWebCache(new File(context.getCacheDir(), "tiles"), bus, null, 0, null, context);
	}

	static double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360;
	}

	static double worldY(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.getLatitudeE6() / 1E6))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	/** World size in pixels at the current zoom. */
	private double world() {
		return (double) source.getTileSize() * (1 << zoom);
	}

	/** The view moved: the popup no longer sits at its marker. */
	void moved() {
		if (popView != null) {
			popView.setVisibility(GONE);
		}
		invalidate();
	}

	private final Projection projection = new Projection() {
		public GeoPoint fromPixels(int x, int y) {
			double wx = cx + (x - getWidth() / 2.0) / world();
			double wy = cy + (y - getHeight() / 2.0) / world();
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
			return new GeoPoint((int) (lat * 1E6), (int) ((wx * 360 - 180) * 1E6));
		}

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.set((int) Math.round((worldX(in) - cx) * world() + getWidth() / 2.0),
					(int) Math.round((worldY(in) - cy) * world() + getHeight() / 2.0));
			return out;
		}

		public float metersToEquatorPixels(float meters) {
			return (float) (meters * world() / 40075016.686);
		}
	};

	/** Live: it follows the centre and zoom of the moment. */
	public Projection getProjection() {
		return projection;
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Adds the popup (with MapView.LayoutParams) as a child, hidden until an overlay shows it. */
	public void setPopView(View popView) {
		this.popView = popView;
		popView.setVisibility(GONE);
		addView(popView);
	}

	/** The next touch up is a tap to check against the overlays. */
	public void setCheckTab(boolean checkTab) {
		this.checkTab = checkTab;
	}

	/** true adds zoom in/out buttons at the bottom right. */
	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 0, 0, Gravity.BOTTOM | Gravity.RIGHT));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = source.getTileSize(), n = 1 << zoom;
		// world pixel at the view's top left corner
		int ox = (int) Math.round(cx * world() - getWidth() / 2.0);
		int oy = (int) Math.round(cy * world() - getHeight() / 2.0);
		for (int ty = Math.max(0, (int) Math.floor((double) oy / size)); ty < n && ty * size - oy < getHeight(); ty++) {
			for (int tx = (int) Math.floor((double) ox / size); tx * size - ox < getWidth(); tx++) {
				Drawable tile = cache.create(source.getTileUri((tx % n + n) % n, ty, zoom), null, 0);
				if (tile != null) {
					tile.setBounds(tx * size - ox, ty * size - oy, tx * size - ox + size, ty * size - oy + size);
					tile.draw(canvas);
				}
			}
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			cx -= (e.getX() - lastX) / world();
			cx -= Math.floor(cx);
			cy = Math.max(0, Math.min(1, cy - (e.getY() - lastY) / world()));
			moved();
			break;
		case MotionEvent.ACTION_UP:
			if (checkTab) {
				checkTab = false;
				GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
				if (popView != null) {
					popView.setVisibility(GONE);
				}
				// the top (last drawn) overlay first
				for (int i = overlays.size() - 1; i >= 0 && !overlays.get(i).onTap(p, this); i--) {
				}
			}
			break;
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/** Each child's alignment point sits at its x, y (the zoom controls' at the bottom right corner). */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams p = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = child == zoomControls ? r - l : p.x, y = child == zoomControls ? b - t : p.y;
			switch (p.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL: x -= w / 2; break;
			case Gravity.RIGHT: x -= w; break;
			}
			switch (p.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL: y -= h / 2; break;
			case Gravity.BOTTOM: y -= h; break;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	/** A child's place: its alignment point (a Gravity, e.g. BOTTOM|CENTER) at pixel x, y of the view. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x, y, alignment;

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
