/*
 * Runs the tourist map screen. It loads the current city's hotspots, first from the local database
 * and then from the web service, saving the server copy back to the database. It sorts them by
 * great-circle distance from a chosen point, filters them by the five type checkboxes and shows
 * them as map markers and list rows. GPS fixes update the distances, draw a direction arrow from
 * the previous position and, unless auto audio is off, download nearby hotspots' audio and can
 * start playback. Background threads post to mhandler, whose message codes drive centering,
 * redraws, audio and the news ticker. Static fields such as hotspots, typeIds, currentPage,
 * intZoomLevel and city are shared by every instance.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButton;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.adapter.HotspotAdapter;
import cn.com.zalvidor.android.leziyou.wuzhen.application.ExitApplication;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.common.ConfirmNet;
import cn.com.zalvidor.android.leziyou.wuzhen.common.CustomItemizedOverlay;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;
import cn.com.zalvidor.android.leziyou.wuzhen.common.LeziyouConstant;
import cn.com.zalvidor.android.leziyou.wuzhen.common.MediaManager;
import cn.com.zalvidor.android.leziyou.wuzhen.common.MyOverlayer;
import cn.com.zalvidor.android.leziyou.wuzhen.common.TouchLight;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.UpdateConnectDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.GoogleAddress;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.SpecMes;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.UpdateConnect;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.GetOffsetLocation;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.GoogleGetCityByLocation;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.HotspotDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.SpecMesDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.WebDataApi;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the search, list, load-more, speech, zoom and 3D-map buttons, and
 * as the checked-change listener for the five type checkboxes; the other buttons get their own
 * anonymous listeners in init.
 */
public class LeziyouMap extends MapActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final int MESSAGE = 0x120;
	private MediaManager mediaManager;
	private GestureDetector gestureDetector;
	private boolean flag = true;
	/**
	 * Projection taken once in init; the long-press handler and countPointInMapView turn screen
	 * pixels into map points through it.
	 */
	private Projection jProjection;
	private Point point;
	private GeoPoint tempGp;
	/**
	 * News messages shown by the ticker; setting it to null makes the next ticker thread fetch
	 * them again for the current city.
	 */
	private List<SpecMes> lists;
	public Boolean isGraSelect = false;
	private Point tempPoint;
	private RelativeLayout relativeLayout;
	private MediaPlayer mediaPlayer;
	private boolean isExit = false;
	public View popView;
	public TextView tv1;
	/**
	 * 1 while the street map is shown and 2 for satellite, set by the two toggle buttons.
	 */
	private int status = 1;
	private ZoomButton zoomIn;
	private ZoomButton zoomOut;

	/**
	 * Slides the news text in from 200 pixels right of its place; the duration is set to one
	 * second each time a message is shown.
	 */
	private TranslateAnimation translateAnimation = new TranslateAnimation(
			200.0f, 0.0f, 0.0f, 0.0f);

	/**
	 * Page size for pointNear: page n shows the n * 20 nearest matching hotspots.
	 */
	public final static int PAGESIZE = 20;
	/**
	 * Static, so the page reached through load more carries over to later pointNear calls, even in
	 * a new instance.
	 */
	public static int currentPage = 1;

	private String audioPath;

	/**
	 * Last hotspot with an audio file that processLocationUpdated queued for download.
	 */
	private Hotspot hotspotCache;

	private Hotspot hotspot;

	/**
	 * Id of the hotspot whose audio bar the MEDIA_MSG branch opened last.
	 */
	private long hotspotId;

	private Button loadMoreBt;

	private CheckBox cb_area;

	private CheckBox cb_fun;

	private CheckBox cb_hotel;

	private CheckBox cb_gourmet;

	private CheckBox cb_shopping;

	/**
	 * Set by onPause; onResume reads it to ask for GPS updates again and to restart the ticker.
	 */
	private boolean isOnpause;

	/**
	 * Base address that processLocationUpdated puts in front of a hotspot's relative audio path to
	 * form the download URL.
	 */
	private static String webSite = null;

	private Bundle bundle;

	/**
	 * File name and download address of the last audio file queued; each loop pass overwrites both
	 * before copying them into locals for its own thread.
	 */
	private String audioFileName = null;

	private String filepath;

	private static final int PROMESSAGE = 0x119;

	/**
	 * Request code for the speech recognizer, matched in onActivityResult.
	 */
	private static final int REQUEST_SPEECH = 0x120;

	public static final int AUDIOPATH = 272;

	private static final int MEDIA_MSG = 336;

	private static final int MSG_UPDATE_TXTNEWS = 297;

	private Location preLocation;

	/**
	 * The list view and its adapter are set up before init runs, because init's checkbox changes
	 * call onCheckedChanged, which notifies the adapter when it exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		long start = System.currentTimeMillis();
		// The no-title feature has to be requested before setContentView; the platform rejects the
		// request afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzymap);
		isExit = false;
		AppMethod.Log("map--onCreate");

		// Stores the navigation run mode in AppCache under RUN_MODEL.
		AppCache.put("RUN_MODEL",
				LeziyouConstant.RUN_MODEL_NAVICAT);

		ExitApplication.getInstance().addActivity(this);
		listView = (ListView) findViewById(R.id.list_view);
		tDmapCk = (CheckBox) findViewById(R.id.main_data_togbutton_id_3dmap);
		// Map touches reach this detector only through the touch listener that the PROMESSAGE
		// branch installs; of its callbacks only a long press acts.
		gestureDetector = new GestureDetector(gestureListener);
		tDmapCk.setOnClickListener(this);
		hotspotAdapter = new HotspotAdapter(this, hotspot_list, listView);
		listView.setAdapter(hotspotAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				Intent intent = new Intent(LeziyouMap.this,
						HotspotInfoActivity.class);
				// the list view shows hotspot_list, so the index refers to it
				intent.putExtra("HOTSPOTID", hotspot_list.get(index).getId());
				startActivity(intent);
			}
		});
		// init has to come before the overlay below, since it assigns mapView.
		init();
		myLocationOverlay = new MyLocationOverlay(LeziyouMap.this, mapView);
		// On the first fix the overlay posts message 1, and the handler's branch for 1 does
		// nothing with it; the log line reads the fix itself.
		myLocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				mhandler.sendMessage(mhandler.obtainMessage(1,
						myLocationOverlay.getOrientation()));
				Log.w("myLocation", myLocationOverlay.getMyLocation()
						.getLatitudeE6()
						+ "---"
						+ myLocationOverlay.getOrientation());
			}
		});
		long end = System.currentTimeMillis();
		// initGps runs last: it reads the last known fix and may start findCityByLocation, whose
		// thread compares the fix's city with the city that init loaded.
		initGps();
		Log.w("map", "启动map activity时间" + (end - start));
	}

	/**
	 * Wires every view on the screen, sets the default hotspot types and the hour-based filters,
	 * and reads the cached city. It then shows the progress layout, which stays until the first
	 * hotspot load posts PROMESSAGE.
	 */
	private void init() {
		Button btn_mylocation = (Button) findViewById(R.id.module_top_left);
		btn_mylocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing until a fix exists. isSearch is true only around pointNear, so its
				// markers ignore the zoom-level limit; the map is centered afterwards.
				if (location != null) {
					isSearch = true;
					tempGp = getGeoPointByLocation(location);
					pointNear(tempGp, currentPage);
					isSearch = false;
					refreshMapView(tempGp, mapView, intZoomLevel);
				}
			}
		});

		Button btn_searchbar = (Button) findViewById(R.id.module_top_right);

		layout_searchbar = (RelativeLayout) findViewById(R.id.ss);
		layout_searchbar.setVisibility(View.GONE);

		btn_searchbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the search bar and hides the hotspot list whenever it is showing.
				if (layout_searchbar.getVisibility() != View.VISIBLE) {
					layout_searchbar.setVisibility(View.VISIBLE);
				} else {
					layout_searchbar.setVisibility(View.GONE);
				}
				if (listView.getVisibility() == View.VISIBLE) {
					listView.setVisibility(View.GONE);
				}
			}
		});

		mapView = (MapView) findViewById(R.id.MAIN_MAPVIEW_ID);
		overlays = mapView.getOverlays();
		mapController = mapView.getController();
		btnList = (Button) findViewById(R.id.list_id);
		btnList.setOnClickListener(this);

		loadMoreBt = (Button) findViewById(R.id.loadMore);
		loadMoreBt.setOnClickListener(this);
		loadMoreBt.setOnTouchListener(new TouchLight());

		searchBt = (Button) findViewById(R.id.searchCom);
		btnSpeak = (Button) findViewById(R.id.btn_speak_map);
		btnSpeak.setOnClickListener(this);
		searchBt.setOnClickListener(this);
		searchBt.setOnTouchListener(new TouchLight());
		searchEt = (EditText) findViewById(R.id.searchId);
		zoomIn = (ZoomButton) findViewById(R.id.zoomIn);
		zoomIn.setOnClickListener(this);
		zoomOut = (ZoomButton) findViewById(R.id.zoomOut);
		zoomOut.setOnClickListener(this);
		txtNews = (TextView) findViewById(R.id.txt_news);
		toggleButton_map = (CheckBox) findViewById(R.id.main_data_togbutton_id_map);
		toggleButton_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map and satellite boxes work as a pair: a click checks this one, unchecks
				// the other and swaps their backgrounds. Markers are redrawn because markerHotspot
				// and setDistance use offset coordinates on the street map and raw ones on
				// satellite.
				toggleButton_map.setChecked(true);
				toggleButton_map
						.setBackgroundResource(R.drawable.btn_custom_new);
				toggleButton_satelite
						.setBackgroundResource(R.drawable.btn_custom);
				toggleButton_satelite.setChecked(false);
				mapView.setSatellite(false);
				status = 1;
				if (null != tempList) {
					markerRefresh(tempList, location);
				}
			}
		});
		toggleButton_satelite = (CheckBox) findViewById(R.id.main_data_togbutton_id_satellite);
		toggleButton_satelite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleButton_map.setChecked(false);
				toggleButton_satelite.setChecked(true);
				toggleButton_map.setBackgroundResource(R.drawable.btn_custom);
				toggleButton_satelite
						.setBackgroundResource(R.drawable.btn_custom_new);
				mapView.setSatellite(true);
				status = 2;
				if (null != tempList) {
					markerRefresh(tempList, location);
				}
			}
		});
		progressLayout = (RelativeLayout) findViewById(R.id.ProgessBar_layout);
		// The call-state listener pauses audio on an incoming call; onDestroy unregisters it.
		TelephonyManager telephonyMangager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyMangager.listen(telListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		webSite = "http://www.tour-guide.example/";
		cb_area = (CheckBox) findViewById(R.id.cb_area);
		cb_area.setButtonDrawable(R.drawable.intrest_bd);
		cb_area.setOnCheckedChangeListener(this);
		cb_gourmet = (CheckBox) findViewById(R.id.cd_gourmet);
		cb_gourmet.setOnCheckedChangeListener(this);
		cb_gourmet.setButtonDrawable(R.drawable.foot_bd);
		cb_hotel = (CheckBox) findViewById(R.id.cb_hotel);
		cb_hotel.setOnCheckedChangeListener(this);
		cb_hotel.setButtonDrawable(R.drawable.hotel_bd);
		cb_fun = (CheckBox) findViewById(R.id.cb_fun);
		cb_fun.setOnCheckedChangeListener(this);
		cb_fun.setButtonDrawable(R.drawable.fun);
		cb_shopping = (CheckBox) findViewById(R.id.cb_shopping);
		cb_shopping.setOnCheckedChangeListener(this);
		cb_shopping.setButtonDrawable(R.drawable.shopping);
		// One popup view is added to the map here and hidden; markerRefresh hides it again on
		// every redraw.
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		mapView.setSatellite(false);
		mapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		jProjection = mapView.getProjection();
		// typeIds is static, so the five default types 1 to 5 are added only when the list is
		// empty; later instances keep the current selection.
		if (typeIds.size() == 0) {
			typeIds.add(1L);
			typeIds.add(2L);
			typeIds.add(3L);
			typeIds.add(4L);
			typeIds.add(5L);
		}
		// filterData changes checkbox states, which fires onCheckedChanged and edits typeIds;
		// location is still null at this point, so no pointNear runs yet.
		filterData();
		// If AppCache.getCity throws, the error is only printed and city keeps whatever the static
		// field already held.
		try {
			city = AppCache.getCity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		cityId = city.getId();
		progressLayout.setVisibility(View.VISIBLE);
		new ConfirmNet(this).openInternet();
	}

	/**
	 * Preselects types by local hour: food (cb_gourmet) only at 12, 18 and 19; cb_fun from 21 to
	 * 23; hotels from 9 to 23. At 10 only hotels are on; at 22 cb_fun and hotels are on. The area
	 * and shopping boxes are left as they are.
	 */
	private void filterData() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if ((hour > 11 && hour < 13) || (hour > 17 && hour < 20)) {
			cb_gourmet.setChecked(true);
		} else {
			cb_gourmet.setChecked(false);
		}
		if (hour > 20 && hour < 24) {
			cb_fun.setChecked(true);
		} else {
			cb_fun.setChecked(false);
		}
		if (hour > 8 && hour < 24) {
			cb_hotel.setChecked(true);
		} else {
			cb_hotel.setChecked(false);
		}
	}

	/**
	 * While false, markerLocation taps its new marker at once.
	 */
	private Boolean isPoint = false;
	/**
	 * Fix handed from findCityByLocation or yourLocationCenter to the REDIRECT_CURRENT_POSITION
	 * branch, which clears it after use.
	 */
	private Location redirectLocation = null;
	public MapView mapView;
	/**
	 * Static reference to the overlay list taken from mapView in init; markerRefresh clears the
	 * map's list through mapView.getOverlays().
	 */
	private static List<Overlay> overlays;
	private MapController mapController;
	private EditText searchEt;
	private Button searchBt;
	private TextView txtNews;
	private CheckBox toggleButton_map;
	private CheckBox toggleButton_satelite;
	private Button btnList;
	private Button btnSpeak;
	private LocationManager lm;
	private LocationListener locationListener;
	private Location location;
	private Location preLocationOffset;
	private CheckBox tDmapCk;
	private final static int REDIRECT_CURRENT_POSITION = 0x182;
	/**
	 * Static zoom level shared by the zoom buttons, markerRefresh's level rule and
	 * refreshMapView's -1 default; the map touch listener copies the map's real level into it on
	 * each touch.
	 */
	private static int intZoomLevel = 15;
	private static final int ISCURRENT = 0x183;
	/**
	 * Device position shifted by GetOffsetLocation for drawing on the street map; a background
	 * thread writes it and the LOCATION_OFFSET branch reads it.
	 */
	private Location locationOffset = new Location("");
	/**
	 * While true, markerRefresh ignores the zoom-level limit; callers set it just before their
	 * call and clear it just after.
	 */
	private Boolean isSearch = false;
	/**
	 * Hotspots last shown; the zoom buttons and the map/satellite toggles redraw from it.
	 */
	private List<Hotspot> tempList = new ArrayList<Hotspot>();
	private Boolean isFinish = false;

	private RelativeLayout progressLayout;

	private static final int LOCATION_OFFSET = 0x181;

	private static String hotName;

	private static Long hotId;

	private RelativeLayout layout_searchbar;

	private Bitmap bitmap;

	/**
	 * Runs on the UI thread; background threads post here instead of touching views.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Centers on the fix that matched the current city and shows the nearest page around
			// it. The markers are drawn once more after pointNear has drawn them, and
			// redirectLocation is cleared so a repeated message does nothing.
			if (msg.what == REDIRECT_CURRENT_POSITION) {
				if (redirectLocation != null) {

					tempGp = getGeoPointByLocation(redirectLocation);
					refreshMapView(tempGp, mapView, intZoomLevel);
					isSearch = true;
					Log.w("redirect_current_positon\t", "pro---- REDIRECT_CURRENT_POSITION----");
					tempList = pointNear(tempGp, currentPage);
					if ((tempList != null) && tempList.size() > 0) {
						markerRefresh(tempList, location);
					}
					isSearch = false;
					redirectLocation = null;
				}
			} else if (msg.what == ISCURRENT) {
				// Hotspots fetched from the server by pointNear when the nearest local match was
				// over 50 km away; drawn without the level limit.
				tempList = msg.getData().getParcelableArrayList("list");
				Log.w("arrayList", tempList.size() + "---");
				isSearch = true;
				if ((tempList != null) && tempList.size() > 0)
					markerRefresh(tempList, location);
				isSearch = false;
				progressLayout.setVisibility(View.GONE);
			} else if (msg.what == PROMESSAGE) {
				// initData sends this once hotspots exist, and may send it twice (database copy,
				// then server copy). Each time it reinstalls the touch listener, recomputes
				// distances from the current fix and centers on the city.
				progressLayout.setVisibility(View.GONE);
				mapView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Keeps intZoomLevel in step with zooms made on the map itself, then
						// passes the event to the gesture detector; when it returns false the
						// MapView handles the touch itself.
						if (intZoomLevel != mapView.getZoomLevel()) {
							Log.w("intZoom", mapView.getZoomLevel() + "");
							intZoomLevel = mapView.getZoomLevel();
						}
						return gestureDetector.onTouchEvent(event);
					}
				});
				yourLocationCenter(location);
				// Reread the city from cache if it has no latitude. If either coordinate is still
				// missing, geocode the city name off the UI thread and post the centering back
				// to it.
				if (AppMethod.isEmpty(city.getLatitude())) {
					city = AppCache.getCity();
				}
				if (AppMethod.isEmpty(city.getLatitude())
						|| AppMethod.isEmpty(city.getLongitude())) {
					new Thread() {
						@Override
						public void run() {
							// Geocoding by name goes to the network, so it runs on its own thread;
							// a failed lookup gives a null point and nothing is centered.
							Location l = GoogleGetCityByLocation
									.getLocationByCityName(city.getName());
							final GeoPoint gPoint = getGeoPointByLocation(l);
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									if (gPoint != null) {
										Log.w("PROMESSAGE", "pro-----b---");
										pointNear(gPoint, currentPage);
										refreshMapView(gPoint, mapView,
												intZoomLevel);
									}
								}
							});
						}
					}.start();
				} else {
					// City coordinates are held as strings in decimal degrees; toGeoPoint turns
					// them into microdegrees.
					GeoPoint gPoint = toGeoPoint(
							Double.parseDouble(city.getLatitude()),
							Double.parseDouble(city.getLongitude()));
					if (gPoint != null) {
						Log.w("PROMESSAGE", "pro-----a---");
						pointNear(gPoint, currentPage);
						refreshMapView(gPoint, mapView, intZoomLevel);
					}
				}
			} else if (msg.what == AUDIOPATH) {
				// Audio starts only when no shared player exists or it is idle, so an automatic
				// trigger never cuts into playback already running.
				mediaPlayer = (MediaPlayer) AppCache.get("mediaPlayer");
				if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
					addMedia((Hotspot) msg.obj);
				} else {
					Log.w("mediaPlay", "isNull");
				}
			} else if (LOCATION_OFFSET == msg.what) {
				try {
					// The last overlay is removed only when it is the previous direction arrow. After
					// markerRefresh redraws, the last overlay is a hotspot marker and stays.
					if (!overlays.isEmpty() && overlays.get(overlays.size() - 1) instanceof MyOverlayer)
						overlays.remove(overlays.size() - 1);// 删除上一个
					// Draws the arrow from the previous offset position to the new one, then
					// records this fix and its offset as the previous pair for the next update.
					markerCurrentLocation(locationOffset);
					preLocation = location;
					preLocationOffset = locationOffset;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (1 == msg.what) {
				// first location fix: nothing to do
			} else if (MEDIA_MSG == msg.what) {
				Bundle data = msg.getData();
				// When base_audioPath is absent, the audio path is cut from the title between its
				// first and last '#'. For a title built by markerHotspot, such as
				// 12.3#audio/a.mp3#img.png, this gives audio/a.mp3.
				String markerTitle = data.getString("audioPath");
				String base_audioPath = data.getString("base_audioPath");
				if (base_audioPath == null) {
					base_audioPath = markerTitle.substring(markerTitle.indexOf("#") + 1,
							markerTitle.lastIndexOf("#"));
				}
				String hotspotName = data.getString("hotspotName");
				hotspotId = data.getLong("hotspotId");
				// Marks media as playing in AppCache before the bar is shown.
				AppCache.put("MEDIAISPLAYING", true);
				Log.w("audioPath", markerTitle);
				flag = true;
				ViewGroup mediaParent = (ViewGroup) findViewById(R.id.media_parent);
				mediaManager = MediaManager.getInstance(LeziyouMap.this, hotspotName,
						base_audioPath, mediaParent, 1);
				try {
					mediaManager.showBar();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == MSG_UPDATE_TXTNEWS) {
				// Shows one news title and replays the slide-in; the ticker thread sends one such
				// message every 4 seconds.
				SpecMes aSpecMes = (SpecMes) msg.obj;
				txtNews.setText(aSpecMes.getTitle());
				translateAnimation.setDuration(1000);
				txtNews.startAnimation(translateAnimation);
			}
		}
	};
	/**
	 * GestureListener
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
			// Converts the pressed pixel to a map point, keeps it as the anchor for load more, and
			// shows the nearest page around it.
			tempGp = jProjection.fromPixels((int) arg0.getX(),
					(int) arg0.getY());
			Log.w("LongPress", "proPress--------");
			tempList = pointNear(tempGp, currentPage);
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}
	};
	/**
	 * Opens the media bar for the hotspot's own name and audio path inside the media_parent view.
	 */
	protected void addMedia(Hotspot hotspot) {
		ViewGroup mediaParent = (ViewGroup) findViewById(R.id.media_parent);
		Log.w("playMusic", hotspot.getName());
		mediaManager = MediaManager.getInstance(LeziyouMap.this, hotspot.getName(),
				hotspot.getAudioPath(), mediaParent, 1);
		try {
			mediaManager.showBar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts from the last known network fix and prefers the last GPS fix when one exists. Every
	 * later fix replaces location and runs processLocationUpdated.
	 */
	public void initGps() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (l != null)
			location = l;
		long MINTIME = 5000L;
		String powerSaving = AppConfig.getInstance().getStoreValue(
				"POWER_SAVING_MODE");
		if (powerSaving != null && powerSaving.equals("1"))
			MINTIME = 30000L;
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location l) {
				if (l != null) {
					location = l;
					processLocationUpdated(l);
					Log.w("當前點", l.toString());
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
		// Updates come only from GPS: no more often than every 5 s, or 30 s in power-saving mode,
		// and at least 10 m apart.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINTIME, 10,
				locationListener);
		// Caches the starting fix and checks in the background whether it lies in the current
		// city.
		if (null != location) {
			AppCache.put("LOCATION", location);
			findCityByLocation(location);
		}
	}

	/**
	 * Converts degrees to the integer microdegrees GeoPoint uses; the cast truncates, so
	 * 30.7412345 becomes 30741234. A null location gives null.
	 */
	private GeoPoint getGeoPointByLocation(Location l) {
		GeoPoint gPoint = null;
		double geoLatatitude = 0d;
		double geoLongitude = 0d;
		try {
			if (l != null) {
				geoLatatitude = l.getLatitude() * 1E6;
				geoLongitude = l.getLongitude() * 1E6;
				gPoint = new GeoPoint((int) geoLatatitude, (int) geoLongitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gPoint;
	}

	/**
	 * Needs all four coordinates although it uses only one pair: raw latitude and longitude on
	 * satellite, the offset pair on the street map. Otherwise it returns null.
	 */
	private GeoPoint getGeoPointByHotspot(Hotspot h) {
		GeoPoint gPoint = null;
		double geoLatatitude = 0d;
		double geoLongitude = 0d;
		if (null != h
				&& null != h.getLatitude() && null != h.getLongitude()
				&& null != h.getLatitudeOffset()
				&& null != h.getLongitudeOffset()) {
			if (mapView.isSatellite()) {
				geoLatatitude = h.getLatitude() * 1E6;
				geoLongitude = h.getLongitude() * 1E6;
			} else {
				geoLatatitude = h.getLatitudeOffset() * 1E6;
				geoLongitude = h.getLongitudeOffset() * 1E6;
			}
			gPoint = new GeoPoint((int) geoLatatitude, (int) geoLongitude);
		}
		return gPoint;
	}

	/**
	 * In a background thread, asks the web geocoder for the city name and falls back to the
	 * platform Geocoder. A name that contains the cached city's name sets isCurrentCity to 1 and
	 * posts REDIRECT_CURRENT_POSITION; another name sets it to 0. If both lookups give no name,
	 * the contains call throws and the catch ends the thread with isCurrentCity unchanged.
	 */
	private void findCityByLocation(final Location l) {
		new Thread() {
			public void run() {
				if (l != null) {
					try {
						GoogleAddress google = new GoogleAddress(
								GoogleGetCityByLocation.getCityByLocation(l));
						String locationCityName = google.getCityName();
						if (locationCityName == null) {
							locationCityName = getCityByGeoPoint(getGeoPointByLocation(l));
						}
						if (locationCityName.contains(city.getName())) {
							redirectLocation = l;
							isCurrentCity = 1;
							mhandler.sendEmptyMessage(REDIRECT_CURRENT_POSITION);
						} else {
							Log.w("非当前城市", "非当前城市");
							isCurrentCity = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Reverse-geocodes the point with the device locale and returns the first address's locality,
	 * or null when nothing is found or the lookup throws.
	 */
	private String getCityByGeoPoint(GeoPoint gPoint) {
		String city = null;
		try {
			if (gPoint != null) {
				Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				double geoLatitude = gPoint.getLatitudeE6() / 1E6;
				double geoLongitude = gPoint.getLongitudeE6() / 1E6;
				List<Address> adsList = geocoder.getFromLocation(geoLatitude,
						geoLongitude, 1);
				if (!adsList.isEmpty()) {
					Log.w("location", adsList.get(0).getLocality());
					city = adsList.get(0).getLocality();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Returns the index in hotspots of the last entry whose id matches by int value, or 0 when
	 * none matches; hotspots must not be null.
	 */
	public int findNear(Long hotspotId) {
		int j = 0;
		for (int i = 0; i < hotspots.size(); i++) {
			if (hotspotId.intValue() == hotspots.get(i).getId().intValue()) {
				j = i;
			}
		}
		return j;
	}

	private MyLocationOverlay myLocationOverlay;

	/**
	 * Loads hotspots when none are held, or reloads them and clears the news list when AppCache
	 * reports a city change.
	 */
	@Override
	protected void onResume() {
		Log.i("LeziyouMap", "onResume" + isExit);
		Log.i("LeziyouMap", "onResume  pause" + isOnpause);
		mediaPlayer = (MediaPlayer) AppCache.get("mediaPlayer");
		if (mediaPlayer == null && relativeLayout != null) {
			relativeLayout.setVisibility(View.GONE);
		} else if (mediaPlayer != null && relativeLayout != null) {
			relativeLayout.setVisibility(View.VISIBLE);
		}
		if (hotspots == null || hotspots.size() < 1) {
			Log.w("OnResume", "OnResume");
			initData();
		} else if (AppCache.isChangleCity()) {
			lists = null;
			initData();
			Log.w("OnResume", "OnResume----------------");
			AppCache.setChangleCity(false);
		}
		AppMethod.Log("map--onResume");
		AppMethod.Log("map--isShowPosition" + AppCache.isShowPosition());
		// Turns compass and location drawing back on after onPause turned them off.
		myLocationOverlay.enableCompass();
		myLocationOverlay.enableMyLocation();
		// The GPS updates that onPause removed are asked for again, as initGps asks for them.
		if (isOnpause && lm != null && locationListener != null)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, "1".equals(AppConfig.getInstance()
					.getStoreValue("POWER_SAVING_MODE")) ? 30000L : 5000L, 10, locationListener);

		// Drops ticker messages still queued from before the pause and restarts from the first
		// message. Clearing isExit lets the new ticker thread loop.
		if (isOnpause && isExit) {
			// onStart and onRestart both clear isExit, so this block runs only when the activity
			// resumes straight from a pause without being stopped.
			if (mhandler.hasMessages(MSG_UPDATE_TXTNEWS)) {
				mhandler.removeMessages(MSG_UPDATE_TXTNEWS);
			}
			isExit = false;
			isOnpause = false;
			specIndex = 0;
		}
		// Starts a new ticker thread; an older one ends on its next loop check because ticker no
		// longer points to it.
		updateTitle();
		txtNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing opens before the messages have loaded (offline they never do).
				if (lists == null || specIndex >= lists.size())
					return;
				// specIndex can equal the list size briefly before the ticker wraps it, and the
				// check above stops that case from opening anything.
				Bundle bundle = new Bundle();
				bundle.putString("id", lists.get(specIndex).getId() + "");
				Intent intent = new Intent();
				intent.setClass(LeziyouMap.this, SpecMesInfoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, RESULT_OK);
			}
		});
		Log.i("LeziyouMap", "onResumeExist  " + isExit);
		Log.i("LeziyouMap", "onResumeExist  pause" + isOnpause);
		super.onResume();
	}

	/**
	 * Does nothing offline. Otherwise the thread fetches the current city's messages when none are
	 * held, and it ends if there are still none.
	 */
	private void updateTitle() {
		if (!AppCache.isOffLine()) {
			ticker = new Thread() {
				@Override
				public void run() {
					if (lists == null || lists.size() == 0) {
						lists = SpecMesDataApi
								.getList(AppCache.getCurrentCityId());
					}
					if (lists == null || lists.size() == 0) {
						return;
					}
					Log.w("isEXist", isExit + "");
					// The carousel runs until onPause sets isExit, showing the next message every
					// 4 seconds. A ticker that a later onResume replaced stops too.
					while (!isExit && ticker == this) {
						// Wraps to the first message after the last, so three messages show in the
						// order 0, 1, 2, 0; specIndex is shared with the news click handler.
						if (specIndex == lists.size()) {
							specIndex = 0;
						}
						mhandler.sendMessage(mhandler.obtainMessage(
								MSG_UPDATE_TXTNEWS, lists.get(specIndex)));
						try {
							Thread.sleep(4000); // 4秒轮播一次
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						specIndex++;
					}
				}
			};
			ticker.start();
		}

	}

	private int specIndex;
	/** The running ticker thread; the one onResume started last. */
	private volatile Thread ticker;

	@Override
	protected void onStart() {
		// Clears isExit so that the ticker onResume starts will loop.
		isExit = false;
		Log.i("LeziyouMap", isExit + " onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		isExit = false;
		Log.i("LeziyouMap", isExit + " onRestart");
		super.onRestart();
	}

	@Override
	protected boolean isLocationDisplayed() {
		return true;
	}

	@Override
	protected void onPause() {
		isOnpause = true;
		// Setting isExit stops the ticker thread after its current pause.
		isExit = true;
		Log.i("LeziyouMap", "onPause " + isExit);
		// Stops GPS updates in the background; onResume asks for them again only when isOnpause is
		// set.
		if (lm != null && locationListener != null)
			lm.removeUpdates(locationListener);
		// onResume enables both again.
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchCom:
			Log.w("search", "true");
			// Only a keyword with at least one non-space character searches. Hits are drawn
			// without the level limit, and the map centers on the first hit in list order.
			String keyWord = searchEt.getText().toString().trim();
			if (keyWord.length() >= 1) { // 最少输入一个字
				isSearch = true;
				tempList = searchHotspot(searchEt.getText().toString());
				if (tempList != null && tempList.size() > 0) {
					markerRefresh(tempList, location);
					refreshMapView(getGeoPointByHotspot(tempList.get(0)),
							mapView, intZoomLevel);
				} else {
					AppMethod.getToast(this, "没有你搜索的内容").show();
				}
				isSearch = false;
			}
			break;
		case R.id.main_data_togbutton_id_3dmap:
			// The chosen index, 0 or 1, goes to AppCache together with the full hotspot list
			// before TdMapActivity starts.
			final String[] strings = new String[] { "东栅", "西栅" };
			new AlertDialog.Builder(this).setTitle("请选择景区地图")
					.setItems(strings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppCache.setTDmapModel(which);
							AppCache.put("hotspots", hotspots);
							startActivity(new Intent(LeziyouMap.this,
									TdMapActivity.class));
						}
					}).show();
			break;
		case R.id.list_id:
			showListView();
			break;
		case R.id.btn_speak_map: {
			try {
				// Starting the recognizer throws when no activity handles the intent, and the
				// catch turns that into a toast; the result comes back through onActivityResult.
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				startActivityForResult(intent, REQUEST_SPEECH);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LeziyouMap.this, "你目前系统版本不支持语音！",
						Toast.LENGTH_LONG).show();
			}
		}
			break;
		case R.id.loadMore:
			// Load more grows the page around the last chosen point, or around the map centre when
			// no point was chosen yet.
			if (null == tempGp) {
				tempGp = mapView.getMapCenter();
			}
			// Each press loads one more page. From page 1, the first press shows 40.
			tempList = pointNear(tempGp, ++currentPage);
			break;
		case R.id.zoomIn:
			zoomInfunction(false);
			break;
		case R.id.zoomOut:
			zoomOutfunction(false);
			break;
		}
	}

	/**
	 * Returns the hotspots whose name, or title tag when present, contains the trimmed keyword;
	 * String.contains is case-sensitive. An empty keyword or no hotspots gives an empty list,
	 * never null.
	 */
	public List<Hotspot> searchHotspot(String keyWord) {
		keyWord = keyWord.trim();
		List<Hotspot> tempList = new ArrayList<Hotspot>();
		if (hotspots != null && hotspots.size() > 0 && keyWord.length() > 0) {
			for (Hotspot hotspot : hotspots) {
				if (hotspot.getName().contains(keyWord)
						|| (null != hotspot.getTitleTag() && hotspot
								.getTitleTag().contains(keyWord)))
					tempList.add(hotspot);
			}
		} else {
			return tempList;
		}
		return tempList;
	}

	/**
	 * Steps one zoom level out, not below 1. isCount is true only from countPointInMapView and
	 * skips the redraw; the buttons pass false and redraw tempList without the level limit.
	 */
	private void zoomOutfunction(Boolean isCount) {
		intZoomLevel--;
		if (intZoomLevel < 1) {
			intZoomLevel = 1;
		}
		mapController.setZoom(intZoomLevel);
		if (!isCount) {
			isSearch = true;
			markerRefresh(tempList, location);
			isSearch = false;
		}
	}

	/**
	 * Steps one level in, capped at the map's maximum level.
	 */
	private void zoomInfunction(Boolean isCount) {
		intZoomLevel++;
		if (intZoomLevel > mapView.getMaxZoomLevel()) {// 得到当前最大级别
			intZoomLevel = mapView.getMaxZoomLevel();
		}
		mapController.setZoom(intZoomLevel);
		if (!isCount) {
			isSearch = true;
			markerRefresh(tempList, location);
			isSearch = false;
		}
	}

	/**
	 * Animates the map to the point and sets its zoom; a zoomLevel of -1 means use the static
	 * intZoomLevel. Any exception is printed and ignored.
	 */
	public static void refreshMapView(GeoPoint gPoint, MapView mv, int zoomLevel) {
		try {
			mv.displayZoomControls(true);// 显示放大缩小图标
			MapController mc = mv.getController();
			mc.animateTo(gPoint);
			if (zoomLevel != -1) {
				mc.setZoom(zoomLevel);
			} else {
				mc.setZoom(intZoomLevel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forward-geocodes an address with the China locale and returns the first match, or null when
	 * none is found or the lookup throws.
	 */
	public GeoPoint getGeoPointByAddress(String address) {
		GeoPoint gPoint = null;
		try {
			Geocoder geocoder = new Geocoder(this, Locale.CHINA);
			List<Address> pointLocation = geocoder.getFromLocationName(address,
					1);
			Log.w("", "地址未找到" + pointLocation.size());
			if (!pointLocation.isEmpty()) {
				Address pl = pointLocation.get(0);
				gPoint = toGeoPoint(pl.getLatitude(), pl.getLongitude());
			} else {
				Log.w("", "地址未找到");
			}
		} catch (Exception e) {
		}
		return gPoint;
	}

	/**
	 * Same degree-to-microdegree truncation as getGeoPointByLocation, without the null check.
	 */
	public GeoPoint toGeoPoint(double lat, double lon) {
		double geoLatitude = lat * 1E6;
		double geoLongitude = lon * 1E6;
		return new GeoPoint((int) geoLatitude, (int) geoLongitude);
	}

	/**
	 * 计算热点与定位距离并按距离排序
	 */
	public void yourLocationCenter(Location l) {
		try {
			if (l != null) {
				AppCache.put("LOCATION", l);
			}
			if (hotspots != null) {
				// A null fix leaves the previous distances in place, and the sort below orders by
				// them.
				if (l != null) {
					setDistance(hotspots, l);
				}
				Collections.sort(hotspots, new Comparator<Hotspot>() {
					public int compare(Hotspot o1, Hotspot o2) {
						return (o1.getDistance() > o2.getDistance() ? 1 : (o1
								.getDistance() < o2.getDistance() ? -1 : 0));
					}
				});
				// isCurrentCity is 1 only after findCityByLocation matched the city, and from then
				// on every fix passed here re-centers the map on itself.
				if (isCurrentCity == 1) {
					redirectLocation = l;
					mhandler.sendEmptyMessage(REDIRECT_CURRENT_POSITION);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainTabActivity.gotoTab(0);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * These three do nothing; the LocationListener built in initGps has its own empty versions.
	 */
	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Title:初始化location所有热点
	 */
	public void initData() {
		progressLayout.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				Log.w("initData", "initData");
				final Long cityId = AppCache.getCurrentCityId();
				try {
					city = AppCache.getCity();
					hotspots = DaoFactory.getHotspotDao().getHotspotListByCity(
							cityId);
					if (hotspots != null && hotspots.size() > 0) {
						Log.w("initData", "initData------------1");
						Message message = new Message();
						message.what = PROMESSAGE;
						mhandler.sendMessage(message);
					}
				} catch (DBException e1) {
					e1.printStackTrace();
				}
				HotspotDataApi hotspotDataApi = new HotspotDataApi();
				// The server list replaces hotspots even when the database had entries; a null or
				// empty reply leaves hotspots that way and no second PROMESSAGE is sent.
				hotspots = hotspotDataApi.getHotspotListByCity(cityId);
				if ((hotspots != null) && hotspots.size() > 0) {
					try {
						DaoFactory.getHotspotDao().addHotspotsWithArgs(
								hotspots);
					} catch (DBException e) {
						// When saving fails, the stored update record for this city id and the
						// hotspot list URL is deleted.
						UpdateConnectDao updateConnectDao = DaoFactory
								.getUpdateConnectDao();
						UpdateConnect updateConnect = new UpdateConnect();
						updateConnect.setObjId(cityId);
						updateConnect.setConnectUrl(WebDataApi.getUrl(
								"hotspot", "getHotspotList"));
						try {
							updateConnectDao.deleteByObj(updateConnect);
						} catch (DBException e2) {
							e2.printStackTrace();
						}
						e.printStackTrace();
					}
					try {
						hotspots = DaoFactory.getHotspotDao()
								.getHotspotListByCity(cityId);
						if (hotspots != null && hotspots.size() > 0) {
							Log.w("initData", "initData------------2");
							Message message = new Message();
							message.what = PROMESSAGE;
							mhandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 获取偏向位置
	 */
	public void getLocationOffset() {
		if (preLocation != null && location.equals(preLocation)) {
			markerCurrentLocation(locationOffset);
		} else {
			new Thread() {
				@Override
				public void run() {
					GetOffsetLocation getOffsetLocation = new GetOffsetLocation();
					locationOffset = getOffsetLocation.getLocationOffset(location);
					Message message = new Message();
					message.what = LOCATION_OFFSET;
					mhandler.sendMessage(message);
				}
			}.start();
			Log.w("isE", "!=");
		}

	}

	/**
	 * Returns the hotspot with this id, or a new empty Hotspot, not null, when none matches.
	 */
	public Hotspot findHotspotById(long id) {
		Hotspot hotspot = new Hotspot();
		if (hotspots != null && hotspots.size() > 0) {
			for (Hotspot h : hotspots) {
				if (h.getId().longValue() == id) {
					hotspot = h;
					break;
				}
			}
		}
		return hotspot;
	}

	/**
	 * 定位修改
	 */
	private void processLocationUpdated(Location newLocation) {
		// Distances and order are updated first, so hotspots is nearest-first when the near list
		// is taken below.
		yourLocationCenter(newLocation);
		try {
			Log.w("location", newLocation.getLatitude() + "---"
					+ newLocation.getLongitude());
			String autoPlayMusic = AppConfig.getInstance().getStoreValue(
					"AUTO_MAP_AUDIO");
			// AUTO_MAP_AUDIO set to "0" stops here; an empty or missing setting lets audio go
			// ahead.
			if (!(AppMethod.isEmpty(autoPlayMusic))
					&& autoPlayMusic.equals("0")) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != newLocation) {
			List<Hotspot> hotListNear_temp = new ArrayList<Hotspot>();
			if (hotspots != null) {
				// Takes up to 3 hotspots closer than 0.1 km (100 m), in list order, which is
				// nearest first after the sort above.
				hotListNear_temp = getNearHotspot(hotspots, newLocation,
						typeIds, 3, 0.1);
			}
			if (hotListNear_temp != null && !hotListNear_temp.isEmpty()) {
				Log.w("nearsize", hotListNear_temp.size() + "");
				// j numbers the hotspots with audio in this pass; only the first of them may start
				// playback.
				j = 0;
				for (Hotspot hotspot_temp : hotListNear_temp) {
					// A null, "null" or empty audio path is skipped; otherwise the name after the
					// last '/' is used for the cached copy.
					if (hotspot_temp.getAudioPath() != null
							&& !(hotspot_temp.getAudioPath().equals("null"))
							&& !hotspot_temp.getAudioPath().equals("")) {
						audioFileName = hotspot_temp.getAudioPath().substring(
								hotspot_temp.getAudioPath().lastIndexOf("/") + 1);
						distance = hotspot_temp.getDistance();
						filepath = webSite + hotspot_temp.getAudioPath();
						hotspotCache = hotspot_temp;
						// Each thread gets this pass's values; the shared fields change with the
						// next pass.
						final int pass = ++j;
						final double near = distance;
						final String url = filepath;
						final Hotspot nearHotspot = hotspot_temp;
						final String localFilePath = FileUtil.getAduioPath()
								+ audioFileName;
						new Thread() {
							@Override
							public void run() {
								try {
									// Each near hotspot's audio is downloaded to the cache, but
									// only pass 1 plays, and only within 0.05 km (50 m) on foot or
									// 0.2 km (200 m) when MODE_ADVANCE is 1. A hotspot 80 m away
									// is downloaded but plays only in the driving mode.
									FileUtil.downloadForCache(url,
											localFilePath);
									float audioplaydis_temp = AUDIOPLAYDIS_WALK;
									// 模式切换
									String mode_temp = AppConfig.getInstance()
											.getStoreValue("MODE_ADVANCE");
									if ((mode_temp != null)
											&& (1 == Integer
													.parseInt(mode_temp))) {
										audioplaydis_temp = AUDIOPLAYDIS_DRIVE;
									}
									// 第一个语音播放
									if ((pass == 1)
											&& near < audioplaydis_temp) {
										Message message = mhandler
												.obtainMessage();
										message.what = AUDIOPATH;
										message.obj = nearHotspot;
										mhandler.sendMessage(message);
									}
								} catch (IOException e) {
									// A failed download means no playback for that hotspot.
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
			}
		}
	}

	/**
	 * Counter for processLocationUpdated's audio passes, reset to 0 on each fix.
	 */
	private int j = 0;

	/**
	 * Adds one single-item overlay for a hotspot. The point uses offset coordinates on the street
	 * map and raw ones on satellite, so it stays null when that pair is missing; markerRefresh
	 * checks the pair before calling.
	 */
	public void markerHotspot(Hotspot hotspot, int mark) {
		if (null != hotspot) {
			GeoPoint gPoint = null;
			if (!(mapView.isSatellite())) {
				if (null != hotspot.getLatitudeOffset()
						&& null != hotspot.getLongitudeOffset()) { // 经纬度不为空的情况下
					double glat = hotspot.getLatitudeOffset() * 1E6;
					double glng = hotspot.getLongitudeOffset() * 1E6;
					gPoint = new GeoPoint((int) glat, (int) glng);
				}
			} else {
				if (null != hotspot.getLatitude() && null != hotspot.getLongitude()) { // 经纬度不为空的情况下
					double glat = hotspot.getLatitude() * 1E6;
					double glng = hotspot.getLongitude() * 1E6;
					gPoint = new GeoPoint((int) glat, (int) glng);
				}
			}
			// The icon follows the type ids used in onCheckedChanged: 1 cb_area, 2 cb_hotel, 3
			// cb_gourmet, 4 cb_shopping, 5 cb_fun. Any other id gets the platform star_off icon.
			Drawable d;if(hotspot.getHotspotTypeId() == 1){
				d = getResources().getDrawable(R.drawable.intrest);
			}else if(hotspot.getHotspotTypeId() == 2){
				d = getResources().getDrawable(R.drawable.hotel);
			}else if(hotspot.getHotspotTypeId() == 3){
				d = getResources().getDrawable(R.drawable.foot);
			}else if(hotspot.getHotspotTypeId() == 4){
				d = getResources().getDrawable(R.drawable.shopping_);
			}else if(hotspot.getHotspotTypeId() == 5){
				d = getResources().getDrawable(R.drawable.fun_);
			}else{
				d = getResources().getDrawable(android.R.drawable.star_off);
			}
			
			CustomItemizedOverlay itemizedOverlay = new CustomItemizedOverlay(
					d, this,mhandler);

			// The item title packs id.typeId#audioPath#smaImg, and the MEDIA_MSG branch reads the
			// audio path back from between the first and last '#'. A nonzero mark taps the item at
			// once.
			OverlayItem overlayItem = new OverlayItem(gPoint, hotspot.getId()
					+ "." + hotspot.getHotspotTypeId() + "#"
					+ hotspot.getAudioPath()+"#"+hotspot.getSmaImg(), hotspot.getName());
			itemizedOverlay.addOverlay(overlayItem);
			if (0 != mark) {
				itemizedOverlay.onTap(gPoint, mapView);
			}
			overlays.add(itemizedOverlay);
		}
	}

	/**
	 * Counts the entries whose distance differs from the given hotspot's by less than MAXCITYSIZE
	 * / 10 = 5 km. When either distance is exactly 100.0 the difference stays 0 and the entry
	 * counts. Distances 1.0 and 7.5 differ by 6.5 and are not counted.
	 */
	public int getNearHotspot(List<Hotspot> list, Hotspot hotspot) { // 获取最近的热点个数
		int count = 0;
		for (Hotspot hotspot_temp : list) {
			Double temp = 0.0;
			if (hotspot_temp.getDistance() != 100.0
					&& hotspot.getDistance() != 100.0) {
				temp = hotspot_temp.getDistance() - hotspot.getDistance();
				temp = Math.abs(temp);
			}
			if (temp < MAXCITYSIZE/10) {
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * Distance in km of the hotspot last handled by processLocationUpdated; static, and
	 * overwritten on each loop pass.
	 */
	private static double distance;
	/**
	 * Kilometres; pointNear asks the server when the nearest local match is farther away than
	 * this.
	 */
	public static final double MAXCITYSIZE = 50;
	/**
	 * Audio trigger radii in kilometres: 0.05 is 50 m on foot, 0.2 is 200 m in driving mode.
	 */
	private static final float AUDIOPLAYDIS_WALK = 0.05f;
	private static final float AUDIOPLAYDIS_DRIVE = 0.2f;

	/**
	 * 获取热点标注
	 */
	public void markerRefresh(List<Hotspot> temp, Location location) {
		mapView.getOverlays().clear();
		if (null != popView) {
			popView.setVisibility(View.GONE);
		}
		temp = hotspotListFilterByTypes(temp);
		Log.w("hotspotSize", temp.size()+"");
		if (temp != null) {
			for (Hotspot hotspot_temp : temp) {
				Log.w("hotspot-filter",
						hotspot_temp.getName() + "-"
								+ hotspot_temp.getLevel() + "--"
								+ hotspot_temp.getDistance());
				// A hotspot whose level is null or the text "null" is never drawn.
				if (hotspot_temp.getLevel() != null
						&& !hotspot_temp.getLevel().equals("null")) {
					// When not searching, a hotspot whose level is above the current zoom is drawn
					// only within 1 km. At zoom 15 a level-17 hotspot 2.3 km away is skipped and
					// one 0.4 km away is drawn; with isSearch true all are drawn. A non-numeric
					// level throws NumberFormatException.
					if (Integer.parseInt(hotspot_temp.getLevel()) > intZoomLevel
							&& !isSearch) { // 级别控制
						if (Integer.parseInt(hotspot_temp.getLevel()) > intZoomLevel
								&& hotspot_temp.getDistance() < 1.0) {
							if (mapView.isSatellite()) {
								if (hotspot_temp.getLongitude() != null
										&& hotspot_temp.getLatitude() != null) {
									markerHotspot(hotspot_temp, 0);
								}
							} else {
								if (hotspot_temp.getLongitudeOffset() != null
										&& hotspot_temp.getLatitudeOffset() != null) {
									markerHotspot(hotspot_temp, 0);
								}
							}
						}
						continue;
					}
					if (mapView.isSatellite()) {
						if (hotspot_temp.getLongitude() != null
								&& hotspot_temp.getLatitude() != null) {
							markerHotspot(hotspot_temp, 0);
						}
					} else {
						if ((null != hotspot_temp.getLongitudeOffset() && null != hotspot_temp
								.getLatitudeOffset())) {
							markerHotspot(hotspot_temp, 0);
						}
					}
				}
			}
		}
		// The device position goes through the offset service on the street map and is drawn
		// later, when LOCATION_OFFSET arrives; on satellite it is drawn at once.
		if (location != null) {
			if (!(mapView.isSatellite())) {
				getLocationOffset();
			} else {
				markerCurrentLocation(location);
			}
		}
		// The list view gets the same filtered hotspots as the map.
		changeListView(temp);
		mapView.postInvalidate();
	}

	/**
	 * Draws a direction arrow from the previous position to this one, only when a previous one
	 * exists and is a different object. preLocation is set only in the LOCATION_OFFSET branch, so
	 * no arrow appears before the first offset round trip. The location overlay is re-added with
	 * its own updates turned off.
	 */
	private void markerCurrentLocation(Location location) {
		Log.w("一直执行否", "ture");
		if (preLocation != null && location != null && preLocation != location) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.disrection);
			MyOverlayer myOverlayer = null;
			if (!mapView.isSatellite())
				myOverlayer = new MyOverlayer(getGeoPointByLocation(preLocationOffset),
						getGeoPointByLocation(location), bitmap);
			else
				myOverlayer = new MyOverlayer(getGeoPointByLocation(preLocation),
						getGeoPointByLocation(location), bitmap);
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();
				overlays.add(myLocationOverlay);
			}
			overlays.add(myOverlayer);
		}

	}

	/**
	 * 在地图上标注一个位置
	 * 
	 * @param location
	 * @param title
	 * @param contents
	 * @param dt
	 */
	public void markerLocation(Location location, String title,
			String contents, Drawable dt) {
		// Places a marker with the given title and snippet at the location, re-adds the location
		// overlay and taps the marker unless isPoint is set; location must not be null.
		GeoPoint gPoint = null;
		double glat = location.getLatitude() * 1E6;
		double glng = location.getLongitude() * 1E6;
		gPoint = new GeoPoint((int) glat, (int) glng);
		Log.w("marketLocation", GeoPointToString(gPoint));
		CustomItemizedOverlay itemizedOverlay = new CustomItemizedOverlay(dt,
				this,mhandler);
		OverlayItem overlayItem = new OverlayItem(gPoint, title, contents);
		itemizedOverlay.addOverlay(overlayItem);
		overlays.add(itemizedOverlay);
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
			overlays.add(myLocationOverlay);
		}
		if (!isPoint) {
			itemizedOverlay.onTap(gPoint, mapView);
		}
	}

	/**
	 * Returns at most num hotspots, in list order, that have raw coordinates and a distance below
	 * dis in km; returns null only when list is null.
	 */
	public List<Hotspot> getNearHotspot(List<Hotspot> list,
			Location mainLocation, List<Long> typeIds, int num, double dis) {
		List<Hotspot> listResult = new ArrayList<Hotspot>();
		int j = 0;
		if (list != null) {
			for (Hotspot h : list) {
				if (null != h.getLongitude()
						&& null != h.getLatitude()
						&& (h.getDistance() < dis)
						&& j < num) {
					listResult.add(h);
					j++;
				}
			}
		} else {
			return null;
		}
		return listResult;
	}

	/**
	 * 设置热点与定位距离
	 * 
	 * @param hList
	 * @param mainLocation
	 */
	public void setDistance(List<Hotspot> hList, Location mainLocation) {
		nearHots = 0;
		if (hList != null) {
			for (Hotspot hotspot : hList) {
				if (null != hotspot.getLongitude()
						&& null != hotspot.getLatitude()
						&& null != hotspot.getLatitudeOffset()
						&& null != hotspot.getLongitudeOffset()) { // 经纬度不为空的情况下
					Double distance = 0d;
					if (mapView.isSatellite()) {
						distance = GetDistance(hotspot.getLatitude(),
								hotspot.getLongitude(),
								mainLocation.getLatitude(),
								mainLocation.getLongitude());
					} else {
						distance = GetDistance(hotspot.getLatitudeOffset(),
								hotspot.getLongitudeOffset(),
								mainLocation.getLatitude(),
								mainLocation.getLongitude());
					}

					hotspot.setDistance(distance);
					if (distance < 10 && distance != 0) {
						nearHots += 1;
					}
				}
			}
		}
	}

	private static int nearHots = 0;

	/**
	 * Inverse of the microdegree conversion; a null point gives null.
	 */
	public Location getLocationByGeoPoint(GeoPoint gPoint) {
		Location l = new Location("");
		if (null != gPoint) {
			l.setLatitude(gPoint.getLatitudeE6() / 1E6);
			l.setLongitude(gPoint.getLongitudeE6() / 1E6);
		} else {
			l = null;
		}
		return l;
	}

	/**
	 * Measures every hotspot from gPoint and sorts the shared hotspots list in place. It then
	 * filters by type and keeps the first currentPage * PAGESIZE; with 57 matches, page 2 keeps 40
	 * and page 3 keeps all 57. Returns null when no hotspots are loaded.
	 */
	public List<Hotspot> pointNear(final GeoPoint gPoint, int currentPage) {
		List<Hotspot> hList = new ArrayList<Hotspot>();
		if (hotspots == null)
			return null;
		List<Hotspot> list = hotspots;
		setDistance(list, getLocationByGeoPoint(gPoint));// 设置热点与定位距离
		Collections.sort(list, new Comparator<Hotspot>() {
			public int compare(Hotspot o1, Hotspot o2) {
				return (o1.getDistance() > o2.getDistance() ? 1 : (o1
						.getDistance() < o2.getDistance() ? -1 : 0));
			}
		});
		list = hotspotListFilterByTypes(list);
		if (list != null && list.size() > 0) {
			if (list.size() > (currentPage * PAGESIZE)) {
				hList.addAll(list.subList(0, currentPage * PAGESIZE));
			} else {
				hList.addAll(list.subList(0, list.size()));
			}
			Log.w("hList", list.get(0).getDistance() + "km");
			// If even the nearest match is over 50 km away, nearby hotspots are fetched from the
			// server for this point and drawn when ISCURRENT arrives.
			if ((list.get(0).getDistance()) > MAXCITYSIZE) {
				progressLayout.setVisibility(View.VISIBLE);
				AppMethod.getToast(this, "正在获取网络数据。。").show();
				new Thread() {
					@Override
					public void run() {
						HotspotDataApi hotspotDataApi = new HotspotDataApi();
						List<Hotspot> hList = hotspotDataApi.pointNearHotspots(gPoint);
						final ArrayList<Hotspot> hArrayList = new ArrayList<Hotspot>();
						hArrayList.addAll(hList);
						Message message = mhandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("list", hArrayList);
						message.setData(bundle);
						message.what = ISCURRENT;
						mhandler.sendMessage(message);
					}
				}.start();

			}
		}
		Log.w("hList", hList.size() + "==");
		// The local page is drawn at once without the level limit; an empty page leaves the map as
		// it was.
		isSearch = true;
		if (null != hList && hList.size() > 0)
			markerRefresh(hList, location);
		isSearch = false;
		return hList;
	}

	/**
	 * Keeps the hotspots whose type id is in typeIds, in input order, and never returns null. A
	 * type id listed twice in typeIds adds each matching hotspot twice.
	 */
	public List<Hotspot> hotspotListFilterByTypes(List<Hotspot> list) {
		List<Hotspot> hotList = new ArrayList<Hotspot>();
		if (list != null && list.size() > 0) {
			Log.w("hotspotSize", list.size()+"-------------------");
			for (Hotspot h : list) {
				for (long tyid : typeIds) {
					if (h.getHotspotTypeId().intValue() == tyid) {
						hotList.add(h);
					}
				}
			}
			Log.w("filterHotspotSize", hotList.size()+"");
			return hotList;
		} else {
			return hotList;
		}
	}

	private static long cityId;

	/**
	 * 1 after findCityByLocation matched the cached city, 0 after a mismatch; written from that
	 * method's background thread.
	 */
	private int isCurrentCity;

	private static City city;

	@Override
	public void onCheckedChanged(CompoundButton b, boolean isChecked) {
		switch (b.getId()) {
		case R.id.cb_fun:
			if (cb_fun.isChecked()) {
				typeIds.add(5L);
				cb_fun.setButtonDrawable(R.drawable.fun);
			} else {
				cb_fun.setButtonDrawable(R.drawable.fun_noc);
				typeIds.remove(5L);
			}
			break;
		case R.id.cb_shopping:
			if (cb_shopping.isChecked()) {
				typeIds.add(4L);
				cb_shopping.setButtonDrawable(R.drawable.shopping);
			} else {
				cb_shopping.setButtonDrawable(R.drawable.shopping_noc);
				typeIds.remove(4L);
			}
			break;
		case R.id.cb_area:
			if (cb_area.isChecked()) {
				typeIds.add(1L);
				cb_area.setButtonDrawable(R.drawable.intrest_bd);
			} else {
				typeIds.remove(1L);
				cb_area.setButtonDrawable(R.drawable.intrest_no);
			}
			break;
		case R.id.cb_hotel:
			if (cb_hotel.isChecked()) {
				typeIds.add(2L);
				cb_hotel.setButtonDrawable(R.drawable.hotel_bd);
			} else {
				cb_hotel.setButtonDrawable(R.drawable.hotel_no);
				typeIds.remove(2L);
			}
			break;
		case R.id.cd_gourmet:
			if (cb_gourmet.isChecked()) {
				typeIds.add(3L);
				cb_gourmet.setButtonDrawable(R.drawable.foot_bd);
			} else {
				cb_gourmet.setButtonDrawable(R.drawable.foot_no);
				typeIds.remove(3L);
			}
			break;
		}
		if (hotspotAdapter != null) {
			hotspotAdapter.notifyDataSetChanged();
		}
		if (location != null) {
			tempList = pointNear(getGeoPointByLocation(location), currentPage);
		}
	}

	/**
	 * Static: the type filter and hotspot list outlive any single instance and are shared by these
	 * methods and by the background threads in initData.
	 */
	private static List<Long> typeIds = new ArrayList<Long>();
	private static List<Hotspot> hotspots = null;
	private ListView listView;
	private HotspotAdapter hotspotAdapter;

	/**
	 * Formats a point as "lat,lng" in decimal degrees; a null point gives null.
	 */
	public String GeoPointToString(GeoPoint gPoint) {
		String strGpoint = null;
		try {
			if (null != gPoint) {
				double glat = gPoint.getLatitudeE6() / 1E6;
				double glng = gPoint.getLongitudeE6() / 1E6;
				String strLat = String.valueOf(glat);
				String strLng = String.valueOf(glng);
				strGpoint = strLat + "," + strLng;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strGpoint;
	}

	/**
	 * Earth radius in kilometres, so GetDistance returns kilometres.
	 */
	private static final double EARTH_RADIUS = 6378.137;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * GetDistance,此方法计算出来的是两点间的大圆距离(千米)
	 * 
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return
	 */
	public double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine form: 0.001 degree of latitude on one meridian gives about 0.0000175 rad, and
		// times 6378.137 that is about 0.1113 km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		return s;
	}

	/**
	 * Stops the call-state listener registered in init and recycles the bitmap field when it holds
	 * one.
	 */
	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(telListener,
				PhoneStateListener.LISTEN_NONE);
		if ((null != bitmap) && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	int zoomSteps = 0;

	/**
	 * Returns 1 when temp lies strictly inside the box with start as its north-west corner and end
	 * as its south-east corner, start having the larger latitude and the smaller longitude;
	 * otherwise 0, including points on an edge.
	 */
	public int compareGeopoint(GeoPoint start, GeoPoint end, GeoPoint temp) {
		if ((start.getLatitudeE6() > temp.getLatitudeE6())
				&& (temp.getLatitudeE6() > end.getLatitudeE6())
				&& (start.getLongitudeE6() < temp.getLongitudeE6())
				&& (temp.getLongitudeE6() < end.getLongitudeE6())) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Zooms in while fewer than 10 hotspots lie within half the screen diagonal, and zooms out
	 * when exactly 20 do. zoomSteps caps the total steps at 3 and is never reset. The list must not
	 * be empty.
	 */
	public void countPointInMapView(List<Hotspot> list) {
		int nearCount = 0;
		GeoPoint start = jProjection.fromPixels(0, 0);
		GeoPoint end = jProjection.fromPixels(mapView.getWidth(),
				mapView.getHeight());
		Log.w("起始點", start.getLatitudeE6() + "-" + start.getLongitudeE6());
		Log.w("結束點", end.getLatitudeE6() + "-" + end.getLongitudeE6());
		GeoPoint temPoint = getGeoPointByHotspot(list.get(0));
		Log.w("zhongjian ", temPoint.getLatitudeE6() + "-"
				+ temPoint.getLongitudeE6());
		// The distances compared below are the stored ones from the last setDistance call, not
		// measured from the screen.
		double dis = GetDistance(start.getLatitudeE6() / 1E6,
				start.getLongitudeE6() / 1E6, end.getLatitudeE6() / 1E6,
				end.getLongitudeE6() / 1E6);
		Log.w("兩者之間的距離", dis + "=====");
		for (Hotspot h : list) {
			if (h.getDistance() < (dis / 2.0)) {
				nearCount++;
			}
		}
		Log.w("i", nearCount + "\\\\");
		if (nearCount < 10 && zoomSteps < 3) {
			zoomSteps++;
			zoomInfunction(true);
			countPointInMapView(list);
		}
		if (nearCount == PAGESIZE && zoomSteps < 3) {
			zoomSteps++;
			zoomOutfunction(true);
			countPointInMapView(list);
		}
	}

	private List<Hotspot> hotspot_list = new ArrayList<Hotspot>();
	private String hotImg="";

	/**
	 * Copies the list into hotspot_list, which backs the adapter, and notifies it; errors, a null
	 * list among them, are ignored.
	 */
	public void changeListView(List<Hotspot> hList) {
		try {
			if (hotspotAdapter != null) {
				hotspot_list.clear();
				hotspot_list.addAll(hList);
				hotspotAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	public void showListView() {
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	private final TelListener telListener = new TelListener();

	/**
	 * On ringing, pauses the shared player taken from AppCache; on idle it only fetches the player
	 * and does not resume it.
	 */
	private final class TelListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (mediaPlayer == null) {
					mediaPlayer = (MediaPlayer) AppCache.get("mediaPlayer");
				}
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (mediaPlayer == null) {
					mediaPlayer = (MediaPlayer) AppCache.get("mediaPlayer");
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK) {
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String strResult = results.get(0);
			searchEt.setText(strResult);
			searchEt.setSelection(strResult.length());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
