/*
 * Drives the map tab: loading the city's hotspots, the type boxes that choose which markers are
 * drawn, search, load more, zoom, satellite and map modes, the list view, the news ticker, audio
 * that plays near a hotspot, and the direction arrow. open builds a MainTabActivity with the
 * intent from startUp, selects tab 2 and waits for markers and a hidden progress layout; the tabs
 * and map fields it sets are then used by every helper. Before each test, every MediaPlayer source
 * is given a 60-second length; after each, the map is paused. Markers are counted as
 * CustomItemizedOverlay instances on the map view, and arrows as MyOverlayer instances.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.HotspotInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.LeziyouMap;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.SpecMesInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.CustomItemizedOverlay;
import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;
import cn.com.zalvidor.android.leziyou.wuzhen.common.MyOverlayer;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;

import com.alibaba.fastjson.JSONObject;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class LeziyouMapTest extends AppTestBase {
	/**
	 * Box at index i stands for hotspot type i + 1; the first test relies on this order.
	 */
	private static final int[] BOXES = { R.id.cb_area, R.id.cb_hotel, R.id.cd_gourmet, R.id.cb_shopping, R.id.cb_fun };
	private MainTabActivity tabs;
	private LeziyouMap map;

	@Before
	public void mediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void pauseMap() {
		if (map != null) {
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
		}
	}

	@Test
	public void markersFollowTypeBoxesTickerOpensMessageBackGoesHome() throws Exception {
		open();
		// The hotspot list is requested by POST with only the city id.
		assertTrue(server.requests().contains("POST http://api.travelguide.example/api/hotspot/getHotspotList cityId=800"));
		Set<Long> checked = new TreeSet<Long>();
		for (int i = 0; i < BOXES.length; i++) {
			if (box(BOXES[i]).isChecked()) {
				checked.add(i + 1L);
			}
			box(BOXES[i]).setChecked(true);
		}
		// The list still reports the types that were ticked before the loop, so setting boxes
		// alone does not change what is listed.
		assertEquals(checked.toString(), shown(Hotspot::getHotspotTypeId));
		fix(map, 30.7452, 120.4880);
		// After a fix, the top-left button sets preLocation; only then does unticking type 1 leave
		// types 2 to 5.
		click(R.id.module_top_left);
		waitUntil(() -> field(map, "preLocation") != null);
		box(R.id.cb_area).setChecked(false);
		assertEquals("[2, 3, 4, 5]", shown(Hotspot::getHotspotTypeId));
		// Type 1 accounts for 3 of the 7 markers: 4 without it, 7 with it.
		assertEquals(4, markers());
		box(R.id.cb_area).setChecked(true);
		assertEquals(7, markers());
		// Ticking one box at a time: food leaves only 三白酒坊, hotel only 通安客栈.
		for (int only : new int[] {R.id.cd_gourmet, R.id.cb_hotel}) {
			for (int id : BOXES) {
				box(id).setChecked(id == only);
			}
			assertEquals(only == R.id.cd_gourmet ? "[三白酒坊]" : "[通安客栈]", shown(Hotspot::getName));
		}

		TextView news = (TextView) map.findViewById(R.id.txt_news);
		// The ticker shows one of two messages; clicking it opens SpecMesInfoActivity with the
		// same title.
		waitUntil(() -> news.getText().length() > 0);
		String title = news.getText().toString();
		assertTrue(title, title.equals("今晚西栅水上戏台有评书表演") || title.equals("东栅景区延长开放至21:00"));
		news.performClick();
		Intent mes = shadowOf(map).getNextStartedActivity();
		SpecMesInfoActivity info = Robolectric.buildActivity(SpecMesInfoActivity.class, mes).setup().get();
		assertEquals(title, ((TextView) info.findViewById(R.id.info_title)).getText().toString());

		// Back on the map returns the tab host to tab 0 instead of closing the screen.
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void searchLoadMoreZoomMapModesAndList() throws Exception {
		List<Hotspot> stored = new ArrayList<Hotspot>(); // from an earlier start: 45 more sights, 2 km north
		for (int i = 0; i < 45; i++) {
			stored.add(new Hotspot(new JSONObject().fluentPut("id", 1000 + i).fluentPut("cityId", 800).fluentPut("hotspotTypeId", 1)
					.fluentPut("name", "h" + i).fluentPut("level", "15").fluentPut("latitude", 30.76 + i / 1E4).fluentPut("longitude", 120.49)
					.fluentPut("latitudeOffset", 30.76 + i / 1E4).fluentPut("longitudeOffset", 120.49)));
		}
		// startUp runs before the insert so the database exists; open calls it again, and the
		// stored rows survive that.
		startUp();
		DaoFactory.getHotspotDao().addHotspotsWithArgs(stored);
		open();
		waitUntil(() -> shown(Hotspot::getId).startsWith("[101, ")); // the stored rows with the server's
		for (int id : BOXES) {
			box(id).setChecked(true);
		}
		// Map mode centres on 茅盾故居's offset coordinates (30.7421, 120.494); satellite mode later
		// centres on its raw ones (30.7445, 120.4895).
		search("茅盾");
		assertEquals(1, markers());
		assertCentre(30.7421, 120.494);
		search("xyz");
		assertEquals("没有你搜索的内容", ShadowToast.getTextOfLatestToast());
		// Load more raises the markers to 40; zooming from 15 in to 16 and out to 14 leaves all 40
		// in place.
		click(R.id.loadMore);
		assertEquals(40, markers());
		click(R.id.zoomIn);
		assertEquals(16, map.mapView.getZoomLevel());
		click(R.id.zoomOut);
		click(R.id.zoomOut);
		assertEquals(14, map.mapView.getZoomLevel());
		assertEquals(40, markers());

		click(R.id.list_id);
		ListView list = (ListView) map.findViewById(R.id.list_view);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(40, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent row = shadowOf(map).getNextStartedActivity();
		assertEquals(HotspotInfoActivity.class.getName(), row.getComponent().getClassName());
		// Row 0 is hotspot 101, passed as HOTSPOTID.
		assertEquals(101L, row.getLongExtra("HOTSPOTID", 0));

		click(R.id.main_data_togbutton_id_satellite);
		assertTrue(map.mapView.isSatellite());
		search("茅盾");
		assertCentre(30.7445, 120.4895);
		click(R.id.main_data_togbutton_id_map);
		assertFalse(map.mapView.isSatellite());
	}

	@Test
	public void nearFixPlaysAudioAndTappedMarkerShowsPopupAndBar() throws Exception {
		open();
		// Audio is saved under the audio path by file name.
		File audio = new File(FileUtil.getAduioPath() + "h1.mp3");
		fix(map, 30.74282, 120.494); // 80 m from 茅盾故居 (map mode measures from its offset coordinates)
		// At 80 m the file is downloaded but nothing plays; at 22 m it plays, so the play distance
		// lies between the two.
		waitUntil(audio::exists);
		idle();
		assertNull(AppCache.get("mediaPlayer"));
		fix(map, 30.7423, 120.494); // 22 m
		waitUntil(() -> AppCache.get("mediaPlayer") != null);
		MediaPlayer near = (MediaPlayer) AppCache.get("mediaPlayer");
		assertTrue(near.isPlaying());
		assertTrue(server.requests().contains("GET http://www.tour-guide.example/audio/h1.mp3"));
		ViewGroup bar = (ViewGroup) map.findViewById(R.id.media_parent);
		assertEquals("茅盾故居", ((TextView) bar.getChildAt(0)).getText());

		// 30742100, 120494000 are 茅盾故居's offset coordinates in E6; the tap lands 4 px above that
		// point.
		Point p = map.mapView.getProjection().toPixels(new GeoPoint(30742100, 120494000), null);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y - 4);
		touch(MotionEvent.ACTION_UP, p.x, p.y - 4);
		idle();
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		assertEquals("茅盾故居", ((TextView) map.popView.findViewById(R.id.popview_name)).getText());
		// Tapping the marker stops the nearby player and starts a new one, while the bar keeps the
		// same name.
		assertFalse(near.isPlaying());
		assertTrue(((MediaPlayer) AppCache.get("mediaPlayer")).isPlaying());
		assertEquals("茅盾故居", ((TextView) bar.getChildAt(0)).getText());
	}

	@Test
	public void afterAPauseOneTickerRunsFixesArriveAndTheNearestOfTwoPlays() throws Exception {
		open();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
		// Pausing removes the location overlay from the listeners; after resume, one background
		// worker runs, the new ticker.
		assertFalse(listeners(map).contains(field(map, "myLocationOverlay")));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(map);
		waitUntil(() -> workers(map) == 1); // the new ticker alone
		// With two hotspots that have audio in range, the nearer one, 西栅大街, plays.
		fix(map, 30.7446, 120.4845); // at 西栅大街, 72 m from 水上戏台: both have audio
		waitUntil(() -> AppCache.get("mediaPlayer") != null);
		assertEquals("西栅大街", ((TextView) ((ViewGroup) map.findViewById(R.id.media_parent)).getChildAt(0)).getText());

		ShadowInstrumentation.getInstrumentation().callActivityOnPause(map);
		// Without a network the reopened map has no city messages, so tapping the ticker starts
		// nothing.
		shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LeziyouMap offline = openTab(tabs, 2); // offline: no city messages
		offline.findViewById(R.id.txt_news).performClick();
		assertNull(shadowOf(offline).getNextStartedActivity());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(offline);
	}

	@Test
	public void arrowStartsAtRawFixOnSatelliteAndOffsetFixOnMap() throws Exception {
		open();
		fix(map, 30.7452, 120.4880);
		click(R.id.module_top_left);
		waitUntil(() -> field(map, "preLocation") != null);
		// The fix at 30.7460 comes after the top-left press, yet the satellite arrow starts at
		// 30.7452: the start is the fix taken at the press.
		click(R.id.loadMore);
		fix(map, 30.7460, 120.4880);
		click(R.id.main_data_togbutton_id_satellite);
		assertPoint(30.7452, 120.4880, arrowStart());
		click(R.id.main_data_togbutton_id_map);
		waitUntil(() -> arrowStart() != null);
		// Map mode shifts that start by −0.0024 latitude and +0.0045 longitude, the same shift as
		// 茅盾故居's raw-to-offset coordinates.
		assertPoint(30.7428, 120.4925, arrowStart());
		fix(map, 30.7468, 120.4880);
		click(R.id.module_top_left);
		// After a third fix and another press, the arrow points to latitude 30.7444 within 2 E6
		// units; only one arrow remains, so the old one is replaced.
		waitUntil(() -> !arrows().isEmpty() && Math.abs(((GeoPoint) field(arrows().get(0), "to")).getLatitudeE6() - 30744400) < 2);
		assertEquals(((ListView) map.findViewById(R.id.list_view)).getAdapter().getCount(), markers());
		assertEquals(1, arrows().size());
	}

	private void open() throws Exception {
		tabs = Robolectric.buildActivity(MainTabActivity.class, startUp()).setup().get();
		map = openTab(tabs, 2);
		waitUntil(() -> markers() > 0 && map.findViewById(R.id.ProgessBar_layout).getVisibility() == View.GONE);
	}

	private CheckBox box(int id) {
		return (CheckBox) map.findViewById(id);
	}

	private void click(int id) {
		map.findViewById(id).performClick();
		idle();
	}

	private void search(String word) {
		((EditText) map.findViewById(R.id.searchId)).setText(word);
		click(R.id.searchCom);
	}

	private void touch(int action, int x, int y) {
		// Down and event time are the same instant, with no meta keys pressed.
		long t = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private int markers() {
		int n = 0;
		for (Overlay o : map.mapView.getOverlays()) {
			n += o instanceof CustomItemizedOverlay ? 1 : 0;
		}
		return n;
	}

	/** f of the hotspots the list view would show (the ones just marked), sorted, e.g. their types "[2, 3]". */
	private String shown(Function<Hotspot, Object> f) {
		// The TreeSet sorts and removes duplicates, so each type or name appears once.
		Set<Object> shown = new TreeSet<Object>();
		ListView list = (ListView) map.findViewById(R.id.list_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(f.apply((Hotspot) list.getAdapter().getItem(i)));
		}
		return shown.toString();
	}

	private List<Overlay> arrows() {
		return map.mapView.getOverlays().stream().filter(o -> o instanceof MyOverlayer).collect(Collectors.toList());
	}

	private GeoPoint arrowStart() throws Exception {
		// Null when there is no arrow, so waitUntil can poll until one is drawn.
		return arrows().isEmpty() ? null : (GeoPoint) field(arrows().get(0), "from");
	}

	private void assertCentre(double lat, double lon) {
		assertPoint(lat, lon, map.mapView.getMapCenter());
	}

	private static void assertPoint(double lat, double lon, GeoPoint p) {
		// E6 integers divided by 1E6 give degrees; 2E-6 allows two E6 units of rounding.
		assertEquals(lat, p.getLatitudeE6() / 1E6, 2E-6);
		assertEquals(lon, p.getLongitudeE6() / 1E6, 2E-6);
	}
}
