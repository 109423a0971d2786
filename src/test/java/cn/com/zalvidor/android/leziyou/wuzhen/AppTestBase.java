package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.Leziyou;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.LeziyouMap;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.NoteTypeActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBOperater;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Common set-up: a fresh stand-in server, external storage in a temporary folder, the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startApp() throws Exception {
		server = StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setStatic(AppConfig.class, "appConfig", null);
		for (String f : new String[] {"currentCityId", "city", "cityList", "countryList", "provinceList",
				"hotspots", "personalNoteList", "firstChannelList"}) {
			setStatic(AppCache.class, f, null);
		}
		AppCache.setOffLine(false);
		AppCache.setChangleCity(false);
		((Map<?, ?>) getStatic(AppCache.class, "maincache")).clear();
		setStatic(MainTabActivity.class, "tabHost", null);
		setStatic(LeziyouMap.class, "hotspots", null);
		((List<?>) getStatic(LeziyouMap.class, "typeIds")).clear();
		setStatic(LeziyouMap.class, "intZoomLevel", 15);
		LeziyouMap.currentPage = 1;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs Leziyou until it has started its next screen and no thread runs its code (the login statistics). */
	protected Intent startUp() throws Exception {
		ActivityController<Leziyou> c = Robolectric.buildActivity(Leziyou.class).setup();
		Intent next = waitForStart(c.get());
		waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.stream(s)
				.anyMatch(e -> e.getClassName().startsWith(Leziyou.class.getName() + "$"))));
		return next;
	}

	protected static Intent waitForStart(Activity a) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the start did not open a screen");
	}

	/** The host's part of a tab: Robolectric's TabHost starts no content, so the tab's activity is built here as its child. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openTab(MainTabActivity tabs, int index) {
		MainTabActivity.gotoTab(index);
		Intent intent = shadowOf(tabs.getTabHost()).getCurrentTabSpec() == null ? null
				: shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<Activity> c = (ActivityController<Activity>) (ActivityController<?>) Robolectric
				.buildActivity(intentClass(intent), intent);
		shadowOf(c.get()).setParent(tabs);
		c.setup();
		idle();
		return (T) c.get();
	}

	private static Class<? extends Activity> intentClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	protected static void setMember(String id) {
		AppConfig.getInstance().setStore(AppConfig.MEMBER_ID, id);
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Runs the main looper until the condition holds (the app's worker threads answer through it). */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met");
	}

	/** The app's database. */
	protected static SQLiteDatabase db() {
		return DBOperater.getInstance(AppConfig.getDBFilePath()).getDatabase();
	}

	/** The first column of the first row a query on the app's database gives. */
	protected static String sql(String query, String... args) {
		return DatabaseUtils.stringForQuery(db(), query, args);
	}

	private long fixTime;

	/** A GPS fix at lat, lng through a's LocationManager, 60 s after the last (the app asks for updates at most every few seconds). */
	protected void fix(Activity a, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setElapsedRealtimeNanos(fixTime += 60_000_000_000L);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	/** The home tab of the started app (city 800), once its grid has its channels. */
	protected NoteTypeActivity openHome() throws Exception {
		NoteTypeActivity home = openTab(Robolectric.buildActivity(MainTabActivity.class, startUp()).setup().get(), 0);
		waitUntil(() -> ((AdapterView<?>) home.findViewById(R.id.personalGridview)).getCount() > 0);
		return home;
	}

	/** Builds the activity an Intent names, as the system would start it. */
	protected static Activity build(Intent intent) {
		Activity a = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
		idle();
		return a;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The channel names an adapter view shows, e.g. "[景点, 攻略]". */
	protected static String names(AdapterView<?> v) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			names.add(((Channel) v.getAdapter().getItem(i)).getChannelName());
		}
		return names.toString();
	}

	/** The Intent a started next, checked to open class c. */
	protected static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** How many of the threads that o started from its inner Thread classes (its workers) still run. */
	protected static long workers(Object o) throws Exception {
		long n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.getClass().getName().startsWith(o.getClass().getName() + "$") && field(t, "this$0") == o ? 1 : 0;
		}
		return n;
	}

	/** The listeners a's LocationManager sends fixes to. */
	protected static List<LocationListener> listeners(Activity a) {
		return shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners();
	}

	/** The value of field name, declared in o's class or a superclass. */
	protected static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
			}
		}
	}
}
