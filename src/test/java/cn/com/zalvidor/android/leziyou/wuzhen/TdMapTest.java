/*
 * Tests the 3D map screen, TdMapActivity, in two ways. From the map tab (held in map), open picks
 * east (0) or west (1) from the chooser dialog; this covers zoom, marker and position overlays,
 * the position dot and tile fetching and caching. Built on its own over hotspots put in AppCache,
 * it checks which hotspots are marked: the 20 nearest, filtered by the type boxes, and ranked
 * around a long-pressed point. centreTile, marked and dot read the MapView by drawing onto
 * recording canvases and by reflection.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.LeziyouMap;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.TdMapActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.ZalvidorOverlay;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.GeoPoint;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.MapView;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.MyLocationOverlay;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.Overlay;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TdMapTest extends AppTestBase {
	/**
	 * Only the first test sets map, so pauseMap does nothing after the second.
	 */
	private LeziyouMap map;

	@After
	public void pauseMap() {
		if (map != null) {
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
		}
	}

	@Test
	public void eastThenWestFromMapTabDrawCachedTilesMarkersAndPosition() throws Exception {
		map = openTab(Robolectric.buildActivity(MainTabActivity.class, startUp()).setup().get(), 2);
		waitUntil(() -> map.findViewById(R.id.ProgessBar_layout).getVisibility() == View.GONE);
		// The last known GPS position set here is what the 3D map reads when it opens.
		lastFix(30.7445, 120.4895); // standing at 茅盾故居 (its raw pair)
		TdMapActivity east = open(0);
		assertEquals("乌镇-东栅", text(east, R.id.module_top_title));
		assertNull(east.findViewById(R.id.module_top_left));
		// East opens at zoom 18 with seven hotspot markers and one position overlay.
		assertEquals(18, mapView(east).getZoomLevel());
		assertEquals(7, count(east, ZalvidorOverlay.class));
		assertEquals(1, count(east, MyLocationOverlay.class));
		// After destroy, the position overlay is no longer among the location listeners; the
		// checks below still draw through the same view.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(east);
		assertFalse(listeners(east).stream().anyMatch(l -> l instanceof MyLocationOverlay));
		// The position dot must fall within one pixel of where this microdegree point projects.
		Point marker = mapView(east).getProjection().toPixels(new GeoPoint(30742100, 120494000), null), dot = dot(east);
		assertTrue(dot + " " + marker, Math.abs(dot.x - marker.x) <= 1 && Math.abs(dot.y - marker.y) <= 1);
		// The centre tile must sit at fixed offsets from the view centre, within one pixel, and be
		// saved under the cache dir's tiles folder with underscores in its name.
		Rect tile = centreTile(east, "x=218812&y=107526&z=18");
		assertEquals(mapView(east).getWidth() / 2 - 42, tile.left, 1);
		assertEquals(mapView(east).getHeight() / 2 - 213, tile.top, 1);
		assertTrue(Arrays.toString(new File(east.getCacheDir(), "tiles").list()).contains("x_218812_y_107526_z_18"));

		// A fix far from the scenic area: west opens at zoom 17, toasts that you are not in it,
		// and adds no position overlay.
		lastFix(39.9, 116.4);
		TdMapActivity west = open(1);
		assertEquals("乌镇-西栅", text(west, R.id.module_top_title));
		assertEquals(17, mapView(west).getZoomLevel());
		assertEquals("你当前不在景区内！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(west, MyLocationOverlay.class));
		centreTile(west, "x=109401&y=53760&z=17");
		// Reopening east draws its centre tile again, yet that tile is requested only once in the
		// whole test, so the second time it comes from the cache.
		centreTile(open(0), "x=218812&y=107526&z=18");
		assertEquals(1, server.requests().stream().filter(r -> r.contains("x=218812&y=107526&z=18")).count());
	}

	@Test
	public void twentyNearestAroundTheCentreFollowTypeBoxesAndLongPressRanksAroundPoint() throws Exception {
		for (int model = 0; model < 2; model++) {
			// Each map model has its own centre, in microdegrees; every hotspot is placed relative
			// to it.
			int lat0 = model == 0 ? 30743214 : 30750748, lon0 = model == 0 ? 120492778 : 120480896; // the map's centre
			// drawn at (offset pair): 0..19 up to 42 m north of the centre, 20..24 48 m east of it,
			// 25..29 500 m away (their raw pair is the centre's); raw = offset - the Wuzhen delta
			List<Hotspot> list = new ArrayList<Hotspot>();
			for (int i = 0; i < 30; i++) {
				// For example, i = 3 gives (lat0 + 60, lon0), i = 22 gives (lat0, lon0 + 500) and
				// i = 27 gives (lat0 - 2360, lon0 + 4500). The raw pair adds 2400 and takes 4500
				// back, so i = 25's raw pair is exactly the centre. Type ids cycle 1 to 5 by i %
				// 5.
				int lat = lat0 + (i < 20 ? i * 20 : i < 25 ? 0 : (i - 25) * 20 - 2400), lon = lon0 + (i < 20 ? 0 : i < 25 ? 500 : 4500);
				list.add(new Hotspot(new JSONObject().fluentPut("id", i).fluentPut("hotspotTypeId", i % 5 + 1)
						.fluentPut("name", "h" + i).fluentPut("latitude", (lat + 2400) / 1E6).fluentPut("longitude", (lon - 4500) / 1E6)
						.fluentPut("latitudeOffset", lat / 1E6).fluentPut("longitudeOffset", lon / 1E6)));
			}
			// The model and the hotspots must be in AppCache before the activity is built, as it
			// reads them when created.
			AppCache.setTDmapModel(model);
			AppCache.put("hotspots", list);
			TdMapActivity td = Robolectric.buildActivity(TdMapActivity.class).setup().get();
			String near = "[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19]";
			// Only the 20 nearest the centre, by drawn position, are marked: 0..19 lie within 42
			// m, 20..24 at 48 m.
			assertEquals(near, marked(td));
			CheckBox area = (CheckBox) td.findViewById(R.id.cb_area);
			// Clearing cb_area drops type 1 (0, 5, 10, 15, 20), and the next nearest, 21..24, take
			// their places.
			area.setChecked(false);
			assertEquals("[1, 2, 3, 4, 6, 7, 8, 9, 11, 12, 13, 14, 16, 17, 18, 19, 21, 22, 23, 24]", marked(td));
			area.setChecked(true);
			assertEquals(near, marked(td));

			// long press where 20..24 are drawn
			Point p = mapView(td).getProjection().toPixels(new GeoPoint(lat0, lon0 + 500), null);
			long t = SystemClock.uptimeMillis();
			mapView(td).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 20, 21, 22, 23, 24]", marked(td));
			// cb_area is cleared while the finger is down; after lifting and pressing again, the
			// ranking around the point leaves out type 1.
			area.setChecked(false);
			mapView(td).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
			t = SystemClock.uptimeMillis();
			mapView(td).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertEquals("[1, 2, 3, 4, 6, 7, 8, 9, 11, 12, 13, 14, 16, 17, 18, 19, 21, 22, 23, 24]", marked(td));
			// Clearing the four remaining type boxes leaves nothing marked.
			for (int id : new int[] {R.id.cb_hotel, R.id.cb_gourmet, R.id.cb_shopping, R.id.cb_fun}) {
				((CheckBox) td.findViewById(id)).setChecked(false);
			}
			assertEquals("[]", marked(td));
		}
	}

	private TdMapActivity open(int which) {
		// The 3D map button opens a chooser; clicking item which starts TdMapActivity, which is
		// built from that started intent.
		map.findViewById(R.id.main_data_togbutton_id_3dmap).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		TdMapActivity td = Robolectric.buildActivity(TdMapActivity.class, shadowOf(map).getNextStartedActivity())
				.setup().get();
		idle();
		return td;
	}

	private void lastFix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The tile under the map's centre: fetched from the stand-in, then drawn at its place. */
	private Rect centreTile(Activity td, String xyz) throws Exception {
		// Draws onto a canvas that only records the bitmaps it receives. Each round it checks the
		// MapView cache's memory map, read by reflection, until the tile's key is cached and its
		// bitmap was drawn. It then checks that one recorded GET matched the tile hosts plus the
		// key, and that the bounds are 256 px wide and cover the view centre.
		MapView mv = mapView(td);
		Set<Bitmap> drawn = new HashSet<Bitmap>();
		Canvas c = new Canvas(Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap b, float x, float y, Paint p) {
				drawn.add(b);
			}

			@Override
			public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint p) {
				drawn.add(b);
			}
		};
		Map<?, ?> memory = (Map<?, ?>) field(field(mv, "cache"), "memory");
		String key = "/vt/lyrs=m@142&hl=zh-CN&gl=cn&" + xyz + "&s=Gali";
		waitUntil(() -> {
			mv.draw(c);
			return memory.containsKey(key) && drawn.contains(((BitmapDrawable) memory.get(key)).getBitmap());
		});
		assertTrue(server.requests().stream().anyMatch(r -> r.matches("GET http://mt[0-2]\\.google\\.cn" + Pattern.quote(key))));
		Rect r = ((BitmapDrawable) memory.get(key)).getBounds();
		assertTrue(r.width() == 256 && r.contains(mv.getWidth() / 2, mv.getHeight() / 2));
		return r;
	}

	private static MapView mapView(Activity td) {
		return (MapView) td.findViewById(R.id.MAIN_MAPVIEW_ID);
	}

	private static int count(Activity td, Class<?> type) {
		int n = 0;
		for (Overlay o : mapView(td).getOverlays()) {
			n += type.isInstance(o) ? 1 : 0;
		}
		return n;
	}

	/** Ids of the marked hotspots, each checked to be drawn within the map view. */
	private static String marked(Activity td) throws Exception {
		// A TreeSet gives the ids in ascending order whatever the overlay order. Each overlay's
		// hotspot is projected from its offset pair rounded to microdegrees and must lie inside
		// the view.
		Set<Long> ids = new TreeSet<Long>();
		MapView mv = mapView(td);
		for (Overlay o : mv.getOverlays()) {
			Hotspot h = (Hotspot) field(o, "hotspot");
			Point p = mv.getProjection().toPixels(new GeoPoint((int) Math.round(h.getLatitudeOffset() * 1E6),
					(int) Math.round(h.getLongitudeOffset() * 1E6)), null);
			assertTrue(h.getName() + " at " + p, p.x >= 0 && p.x < mv.getWidth() && p.y >= 0 && p.y < mv.getHeight());
			ids.add(h.getId());
		}
		return ids.toString();
	}

	/** Where the position overlay draws its dot. */
	private static Point dot(Activity td) {
		// The canvas keeps only the centre of the last circle drawn, rounded; the result is null
		// if no position overlay drew one.
		Point[] at = new Point[1];
		Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float r, Paint p) {
				at[0] = new Point(Math.round(x), Math.round(y));
			}
		};
		for (Overlay o : mapView(td).getOverlays()) {
			if (o instanceof MyLocationOverlay) {
				o.draw(c, mapView(td));
			}
		}
		return at[0];
	}
}
