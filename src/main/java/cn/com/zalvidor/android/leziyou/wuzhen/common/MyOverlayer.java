/*
 * A map overlay that draws a heading arrow at the current position, rotated to point along the
 * direction of travel from the previous position; both points are fixed when the overlay is
 * created.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * 方向箭头：画在当前位置 to，转向从上一个位置 from 到 to 的方向（箭头图片朝上为北）。
 * Draws nothing while either position is unknown.
 */
public class MyOverlayer extends Overlay {
	private final GeoPoint from;
	private final GeoPoint to;
	private final Bitmap arrow;

	public MyOverlayer(GeoPoint from, GeoPoint to, Bitmap arrow) {
		this.from = from;
		this.to = to;
		this.arrow = arrow;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (from == null || to == null) {
			return;
		}
		Point fromPx = mapView.getProjection().toPixels(from, null);
		Point toPx = mapView.getProjection().toPixels(to, null);
		canvas.save();
		// atan2(dx, -dy) in screen pixels gives the clockwise angle from straight up. Moving right
		// gives dx > 0 and dy = 0, so 90 degrees; moving up the screen gives 0 degrees.
		canvas.rotate((float) Math.toDegrees(Math.atan2(toPx.x - fromPx.x, fromPx.y - toPx.y)), toPx.x, toPx.y);
		canvas.drawBitmap(arrow, toPx.x - arrow.getWidth() / 2f, toPx.y - arrow.getHeight() / 2f, null);
		canvas.restore();
	}
}
