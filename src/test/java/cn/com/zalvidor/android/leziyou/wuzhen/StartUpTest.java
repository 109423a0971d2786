/*
 * Drives the Leziyou start screen through several starts: first, later, offline, with the server
 * stopped, with a newer version, and with a bundled pack. It also checks city choice and tab
 * switching. restart mimics a new process by dropping the AppConfig singleton and the AppCache
 * statics, so the next start reads settings and cities from the database again. Tests call it
 * between starts and before reading stored values. start sets mobile data and Wi-Fi before the
 * activity is set up, so its network checks see them. dialog waits for the start screen's alert
 * dialogs, and sent searches the request lines the server recorded.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.Leziyou;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.LeziyouMap;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.NoteTypeActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.SelectCity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.TravelNoteListActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.UnSignActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBOperater;
import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;
import cn.com.zalvidor.android.leziyou.wuzhen.common.LeziyouConstant;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start-up, main tabs and city choice (jobs 1–6, 8 and the AppConfig settings of 19). */
public class StartUpTest extends AppTestBase {

	@Test
	public void firstStartOpensTabsOnCity800AndSendsLoginStatistics() throws Exception {
		// startUp returns the intent the start screen launched when it finished.
		Intent next = startUp();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// Each table named in LeziyouConstant.dbTables must exist once the first start is done.
		for (String table : LeziyouConstant.dbTables) {
			assertTrue(table, DBOperater.getInstance(AppConfig.getDBFilePath()).isTableExists(table));
		}
		assertEquals("乌镇", AppCache.getCity().getName());
		assertTrue(AppCache.isChangleCity());
		// Restarting first makes the store values below come from the database, not from the
		// AppConfig still in memory.
		restart();
		assertEquals("800", AppConfig.getInstance().getStoreValue(AppConfig.CURRENT_CITY_ID));
		assertEquals("1", AppConfig.getInstance().getStoreValue(AppConfig.AUTO_PUSH_SERVICE));
		assertEquals("10", AppConfig.getInstance().getStoreValue(AppConfig.PUSH_SERVICE_TIME));
		// The version check is sent during start-up, while the login request may arrive later,
		// hence waitUntil. "version=1.0" checks that some request carried the app version.
		assertTrue(sent("version/getVersionInfo"));
		waitUntil(() -> sent("login/put"));
		assertTrue(sent("version=1.0"));
	}

	@Test
	public void laterStartChecksTablesAndRebuildsAMissingOne() throws Exception {
		startUp();
		restart();
		assertEquals(MainTabActivity.class.getName(), startUp().getComponent().getClassName());
		restart();
		assertEquals("800", AppConfig.getInstance().getStoreValue(AppConfig.CURRENT_CITY_ID));
		// Dropping Hotspot leaves one table missing; the next start must create it again.
		DBOperater.getInstance(AppConfig.getDBFilePath()).getDatabase().execSQL("DROP TABLE Hotspot");
		restart();
		assertEquals(MainTabActivity.class.getName(), startUp().getComponent().getClassName());
		assertTrue(DBOperater.getInstance(AppConfig.getDBFilePath()).isTableExists("Hotspot"));
		restart();
		// After the start that rebuilt the table, the stored current city id reads back as null.
		assertNull(AppConfig.getInstance().getStoreValue(AppConfig.CURRENT_CITY_ID));
	}

	@Test
	public void offlineStartUsesStoredCitiesOrOffersExitOnly() throws Exception {
		startUp();
		restart();
		// With no data and no Wi-Fi the network dialog appears, and its negative button tries
		// offline mode. With no stored cities, this only offers to exit, so the positive and
		// neutral buttons are hidden.
		start(false, false);
		AlertDialog net = dialog();
		assertEquals("未开启网络连接，请选择？", shadowOf(net).getMessage());
		net.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有离线数据，无法进入离线模式，是否退出软件？", shadowOf(exit).getMessage());
		assertEquals(View.GONE, exit.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, exit.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

		// Two stored cities give offline mode data, so the same choice now leads to SelectCity
		// with the offline flag set.
		DaoFactory.getCityDao().save(new City(800L, "乌镇"));
		DaoFactory.getCityDao().save(new City(801L, "嘉兴"));
		restart();
		Leziyou start = start(false, false);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent next = waitForStart(start);
		assertEquals(SelectCity.class.getName(), next.getComponent().getClassName());
		assertTrue(AppCache.isOffLine());
		assertEquals("乌镇", AppCache.getCity().getName());
		SelectCity select = Robolectric.buildActivity(SelectCity.class, next).setup().get();
		ListView list = (ListView) select.findViewById(R.id.city_list);
		assertEquals(2, list.getAdapter().getCount());
		// Adapter items are city names in store order: index 1 is 嘉兴, saved as 801.
		assertEquals("嘉兴", list.getAdapter().getItem(1));
		// Picking it from the offline start opens the main tabs and finishes the select screen.
		pick(list, 1);
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(select).getNextStartedActivity().getComponent().getClassName());
		assertTrue(select.isFinishing());
		assertCity801();
	}

	@Test
	public void unreachableWebApiKeepsTheWaitScreen() throws Exception {
		// With the server stopped, the test waits until the start screen's worker threads are
		// done. Nothing is started, and the status text stays on loading city data.
		server.stop();
		Leziyou start = start(false, true);
		waitUntil(() -> workers(start) == 0);
		idle();
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(start.isFinishing());
		assertEquals("正在获取城市信息...", text(start, R.id.statusText));
	}

	@Test
	public void newerVersionAsksDownloadsWithProgressAndChecksTheSignature() throws Exception {
		// A server version of 2.0 makes the start screen offer the update; the progress bar stays
		// hidden until a download begins.
		server.setVersion("2.0");
		Leziyou start = start(false, true);
		AlertDialog ask = dialog();
		assertEquals("发现中国乌镇新版本2.0，是否更新", shadowOf(ask).getMessage());
		ProgressBar bar = (ProgressBar) start.findViewById(R.id.rectangleProgressBar);
		assertEquals(View.GONE, bar.getVisibility());
		// Accepting downloads update.apk into the app root. The bar's max and progress both equal
		// the file size, so it counts bytes. The package fails its signature check with a toast,
		// and start-up still goes on to the main tabs.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainTabActivity.class.getName(), waitForStart(start).getComponent().getClassName());
		long size = new File(FileUtil.getAppRootPath() + "update.apk").length();
		assertTrue(size > 0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());
		assertEquals("更新包校验失败，无法安装。", ShadowToast.getTextOfLatestToast());

		restart();
		// Taking the request count here limits the check below to requests from this second start.
		int before = server.requests().size();
		// On mobile data without Wi-Fi the update prompt warns of a non-Wi-Fi connection.
		// Declining continues to the main tabs and fetches no wuzhen.apk.
		start = start(true, false);
		ask = dialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("当前非wifi数据连接"));
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(MainTabActivity.class.getName(), waitForStart(start).getComponent().getClassName());
		for (String r : server.requests().subList(before, server.requests().size())) {
			assertFalse(r, r.contains("wuzhen.apk"));
		}
	}

	@Test
	public void firstStartWithIsspInstallsTheBundledPack() throws Exception {
		// With ISSP set to 1 before the first start, the bundled pack fills the city, note, note
		// type and hotspot data and copies images and audio. The unpacked 800 folder and 800.zip
		// are no longer there afterwards.
		AppConfig.getInstance().setStore(AppConfig.ISSP, "1");
		assertEquals(MainTabActivity.class.getName(), startUp().getComponent().getClassName());
		City city = DaoFactory.getCityDao().getObject(800L);
		assertEquals("乌镇", city.getName());
		assertEquals("30.7452", city.getLatitude());
		assertEquals("【攻略】乌镇两日游", DaoFactory.getNoteDao().getObject(201L).getTitle());
		assertEquals("800 2", sql("SELECT cityId||' '||orderId FROM NoteType WHERE id=81"));
		assertEquals("茅盾故居", DaoFactory.getHotspotDao().getHotspotListByCity(800L).get(0).getName());
		String root = FileUtil.getAppRootPath();
		assertTrue(new File(root + "img/city800.png").exists());
		assertTrue(new File(root + "audio/h1.mp3").exists());
		assertFalse(new File(root + "800").exists());
		assertFalse(new File(root + "800.zip").exists());
	}

	@Test
	public void selectCityFromHomeStoresTheCityAndSetsTheResult() throws Exception {
		startUp();
		// The selectCity extra opens the screen as if from home: picking a city sets RESULT_OK and
		// finishes without starting anything.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCity.class).putExtra("selectCity", "1");
		SelectCity select = Robolectric.buildActivity(SelectCity.class, intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.city_list);
		assertEquals("嘉兴", list.getAdapter().getItem(1));
		pick(list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());
		assertNull(shadowOf(select).getNextStartedActivity());
		assertCity801();
	}

	@Test
	public void gotoTabSwitchesTabsAndBackOnTheMapReturnsHome() throws Exception {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, startUp()).setup().get();
		TabHost host = tabs.getTabHost();
		Class<?>[] screens = { NoteTypeActivity.class, UnSignActivity.class, LeziyouMap.class,
				TravelNoteListActivity.class };
		// Going from the last index down visits every tab and ends on tab 0; each step checks the
		// tab index and the activity its content intent names.
		for (int i = screens.length - 1; i >= 0; i--) {
			MainTabActivity.gotoTab(i);
			assertEquals(i, host.getCurrentTab());
			assertEquals(screens[i].getName(), shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent()
					.getComponent().getClassName());
		}
		LeziyouMap map = openTab(tabs, 2);
		// Back on the map tab is consumed (returns true) and switches to home tab 0.
		assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, host.getCurrentTab());
	}

	/** Starts Leziyou with mobile data and Wi-Fi as given. */
	private static Leziyou start(boolean data, boolean wifi) {
		// The controller is built but not yet set up, so the system services can be set before
		// onCreate reads them.
		ActivityController<Leziyou> c = Robolectric.buildActivity(Leziyou.class);
		Leziyou a = c.get();
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE))
				.setDataState(data ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
		((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
		c.setup();
		return a;
	}

	/**
	 * Polls up to 300 times, 50 ms apart (about 15 s), idling the main looper before each look,
	 * and fails if no dialog is showing by then.
	 */
	private static AlertDialog dialog() throws Exception {
		for (int i = 0; i < 300; i++) {
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing()) {
				return d;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	private static void pick(ListView list, int i) {
		// Clicks position i with a null view and id i.
		list.performItemClick(null, i, i);
		idle();
	}

	/** 801 is current in the cache and, read back by a new AppConfig, in the store. */
	private static void assertCity801() throws Exception {
		assertEquals(Long.valueOf(801), AppCache.getCurrentCityId());
		assertTrue(AppCache.isChangleCity());
		setStatic(AppConfig.class, "appConfig", null);
		assertEquals("801", AppConfig.getInstance().getStoreValue(AppConfig.CURRENT_CITY_ID));
	}

	/**
	 * Returns true if any recorded request line contains part as a substring.
	 */
	private boolean sent(String part) {
		for (String r : server.requests()) {
			if (r.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** A new process: the settings read again from the database, the cached city and list dropped. */
	private static void restart() throws Exception {
		setStatic(AppConfig.class, "appConfig", null);
		for (String f : new String[] { "currentCityId", "city", "cityList" }) {
			setStatic(AppCache.class, f, null);
		}
		// Clearing the offline and city-changed flags and the latest dialog keeps the next start
		// from seeing the previous one's state.
		AppCache.setOffLine(false);
		AppCache.setChangleCity(false);
		ShadowAlertDialog.reset();
	}
}
