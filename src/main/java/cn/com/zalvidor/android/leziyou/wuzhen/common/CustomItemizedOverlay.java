/*
 * Draws one marker for one map item and handles taps on it. A hit moves the map's popView over the
 * item and shows the item name. If the title carries an audio path, it also sends a Bundle with
 * the audio and hotspot details to the given handler.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.LeziyouMap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/**
 * 地图上一个热点的标注：图标底边中点落在热点上。点中时在热点处弹出地图的 popView（热点名称），
 * 热点有语音时再发 MEDIA_MSG 给地图的 handler 播放。
 * The item title is "id.type#audioPath#smaImg" and the snippet the hotspot name (LeziyouMap.markerHotspot).
 */
public class CustomItemizedOverlay extends Overlay {
	/** LeziyouMap.MEDIA_MSG (private there) */
	private static final int MEDIA_MSG = 336;
	private final Drawable marker;
	private final LeziyouMap map;
	private final Handler handler;
	/**
	 * There is one item per overlay. addOverlay replaces it and must run before draw or onTap.
	 */
	private OverlayItem item;

	public CustomItemizedOverlay(Drawable marker, Context ctx, Handler handler) {
		this.marker = marker;
		// The context must be a LeziyouMap, because onTap reads its popView.
		this.map = (LeziyouMap) ctx;
		this.handler = handler;
	}

	public void addOverlay(OverlayItem item) {
		this.item = item;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		int w = marker.getIntrinsicWidth() / 2;
		// The bounds put the marker's bottom center on the point, so the marker sits above its
		// location.
		marker.setBounds(p.x - w, p.y - marker.getIntrinsicHeight(), p.x + w, p.y);
		marker.draw(canvas);
	}

	/** A tap on the marker, or a direct call with the item's own point, opens the popup. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Hit test against the marker's drawn rectangle. Example: for a 40×60 marker at pixel
		// (200,300), taps with x 180–220 and y 240–300 hit.
		Point m = mapView.getProjection().toPixels(item.getPoint(), null);
		Point t = mapView.getProjection().toPixels(p, null);
		if (Math.abs(t.x - m.x) > marker.getIntrinsicWidth() / 2 || t.y > m.y
				|| t.y < m.y - marker.getIntrinsicHeight()) {
			return false;
		}
		View popView = map.popView;
		// The popup is anchored by its bottom center at the item's point. Tapping another marker
		// moves the same popView there.
		mapView.updateViewLayout(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		((TextView) popView.findViewById(R.id.popview_name)).setText(item.getSnippet());
		popView.setVisibility(View.VISIBLE);
		String title = item.getTitle();
		String[] parts = title.split("#");
		// parts[1] is the audio path. The text "null" counts as no audio, so no message is sent.
		if (parts.length > 1 && !parts[1].equals("null") && !parts[1].equals("")) {
			Bundle data = new Bundle();
			// The full title is passed along, and the bare audio path goes separately.
			data.putString("audioPath", title);
			data.putString("base_audioPath", parts[1]);
			data.putString("hotspotName", item.getSnippet());
			// The id is the text before the first '.'. Example: "12.3#a.mp3#s.png" gives id 12 and
			// base_audioPath "a.mp3".
			data.putLong("hotspotId", Long.parseLong(title.substring(0, title.indexOf('.'))));
			Message msg = handler.obtainMessage(MEDIA_MSG);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		// Returning true stops other overlays from getting this tap.
		return true;
	}
}
