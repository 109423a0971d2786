/*
 * Lists the current city's hotspots that the user has not yet signed in to, sorted nearest first,
 * and signs in either with a scanned QR code or with a live GPS fix. initData fetches the list on
 * a worker thread and posts it to handler, which fills hotspots and only then starts location
 * tracking with initGps. Each non-null location passed to locationChange recomputes distances and
 * re-sorts hotspots in place before the adapter redraws. Sign-in requests run on worker threads
 * through SigninDataApi and come back as SIGN_SUCCESS, whose text is shown as a toast. For the QR
 * path, a value stored in AppCache under "QR_result" is read in onResume and removed once it has
 * been sent.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.adapter.HotspotAdapter;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.SigninDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnSignActivity extends Activity {
	/**
	 * Codes for handler. DATA_LOAD_FIN carries the fetched list in obj, and SIGN_SUCCESS carries
	 * the server's reply text, which may be null.
	 */
	private static final int DATA_LOAD_FIN = 256;
	private static final int SIGN_SUCCESS = 257;
	private static final int SIGN_FAIL = 258;
	private static final int DATA_LOAD_FAIL = 259;
	private ListView listView;
	private TextView scanView;
	private TextView gpsView;
	private TextView showMsg;
	private TextView titleTv;
	/**
	 * This same list object is given to HotspotAdapter in onCreate, so it is filled and sorted in
	 * place rather than replaced.
	 */
	private List<Hotspot> hotspots = new ArrayList<Hotspot>();
	private  HotspotAdapter hotspotAdapter;	
	private int id;
	/**
	 * A value of 1 means the GPS button was pressed before any live fix; the next
	 * onLocationChanged then signs in and resets it to 0.
	 */
	private int isSign = 0;
	private List<Bitmap> bList = new ArrayList<Bitmap>();
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_LOAD_FIN:
				// The loaded list reaches the adapter's list here, on the UI thread.
				hotspots.clear();
				hotspots.addAll((List<Hotspot>) msg.obj);
				hotspotAdapter.notifyDataSetChanged();
				// Tracking starts only once the list is filled, so the first sort in
				// locationChange has hotspots to order.
				initGps();
				break;
			case DATA_LOAD_FAIL:
				showMsg.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case SIGN_SUCCESS:
				// A null reply shows the generic "network error or no sign-in point found" text
				// instead.
				if (msg.obj != null) {
					Toast.makeText(UnSignActivity.this, msg.obj + "",
							Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(UnSignActivity.this, "网络异常，或未发现签到点，请确认后重试...",
							Toast.LENGTH_LONG).show();
				break;
			case SIGN_FAIL:
				Toast.makeText(UnSignActivity.this, "网络异常，或未发现签到点，请确认后重试...",
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.unsign_info);
		titleTv = (TextView)findViewById(R.id.module_top_title);
		listView = (ListView) findViewById(R.id.activity_hotspotlist_id);
		hotspotAdapter = new HotspotAdapter(this, hotspots, listView);
		listView.setAdapter(hotspotAdapter);
		showMsg = (TextView)findViewById(R.id.activity_none);
		titleTv.setText("立即签到");
		initData();
		scanView = (TextView)findViewById(R.id.scan);
		scanView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(UnSignActivity.this,
						CaptureActivity.class));	
			}
		});
		gpsView = (TextView)findViewById(R.id.gps);
		gpsView.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// 根据坐标签到
				if(current_loc!=null){
					// Only the listener fills current_loc, so the last known location that initGps
					// reads is not used for signing.
					new Thread() {
						public void run() {
							SigninDataApi signinDataApi = new SigninDataApi();
							String msg = signinDataApi.signByGps(current_loc);
							handler.sendMessage(handler.obtainMessage(SIGN_SUCCESS,
									msg));
						}
					}.start();
				}else{
					// Remembers the press, so the first live fix completes the sign-in.
					isSign = 1;
					Toast.makeText(UnSignActivity.this, "正在定位当前位置...请稍后重试", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	
	@Override
	protected void onPause() {
		// locationManager is null until initGps has run, so before the list loads this call throws
		// a NullPointerException, which the catch absorbs.
		try {
			locationManager.removeUpdates(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		final String qr_result = (String)AppCache.get("QR_result");
		if(qr_result!=null){
			new Thread() {	
				public void run() {
					SigninDataApi signinDataApi = new SigninDataApi();
					Log.w("qr", qr_result);
					String msg = signinDataApi.signByCode(qr_result);
					handler.sendMessage(handler.obtainMessage(SIGN_SUCCESS,
							msg));
				}
			}.start();
			// The worker already holds qr_result, so removing the entry here sends each scanned
			// code once and not again on the next resume.
			AppCache.remove("QR_result");
		}
		// The location updates that onPause removed are asked for again once initGps has run.
		if (locationManager != null) {
			initGps();
		}
		super.onResume();
	}

	

	private void initData(){
		new Thread(){
			@Override
			public void run() {
				SigninDataApi signinDataApi = new SigninDataApi();
				try {
					// The city id is passed as a string. If this throws, nothing is posted, so
					// neither the list nor the empty message changes.
					List<Hotspot> tempList = signinDataApi
							.getUnSignHotspotList(""+AppCache.getCity().getId());
					if (tempList != null && tempList.size() > 0) {
						handler.sendMessage(handler.obtainMessage(DATA_LOAD_FIN, tempList));
					} else {
						handler.sendEmptyMessage(DATA_LOAD_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}.start();
	}
	
	private LocationManager locationManager;
	private Location location;
	private Location current_loc;
	/**
	 * Takes a starting location from the last known network fix, replaced by the last known GPS
	 * fix when there is one, and registers listener for GPS updates.
	 */
	public void initGps() {
		// 初始化locationManager服务
		String locationService = Context.LOCATION_SERVICE;
		locationManager = (LocationManager) this.getSystemService(locationService);
		// 获取位置提供者
		// 用过GPS_PROVIDER和NETWORK_PROVIDER是android支持的
		location = locationManager.
				getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location gps = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(gps != null)
		{
			location = gps;
		}
		// Minimum time between updates in milliseconds: 5000 normally, 30000 when
		// POWER_SAVING_MODE is "1". An update also needs a move of at least 10 meters.
		long time = 5000;
		String mode = AppConfig.getInstance().getStoreValue("POWER_SAVING_MODE");
		if(mode!=null&&mode.equals("1")){
			time = 30000;
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				time, 10, listener);
		// The starting location is cached under "LOCATION" and used to sort at once; current_loc
		// stays unset until the listener gets a fix.
		if (location != null) {
			AppCache.put("LOCATION", location);
			locationChange(location);
		}
	}
	/**
	 * Registered from the main thread in initGps, so its callbacks arrive on that thread, as do
	 * handler's messages and isSign's writes.
	 */
	private LocationListener listener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}

		// Each fix becomes current_loc, re-sorts the list and completes any GPS sign-in that was
		// pressed while no fix existed.
		public void onLocationChanged(Location location) {
			current_loc = location;
			locationChange(location);
			Log.w("定位到当前位置", location.toString());
			if(isSign==1){
				isSign = 0;
				new Thread() {
					public void run() {
						SigninDataApi signinDataApi = new SigninDataApi();
						String msg = signinDataApi.signByGps(current_loc);
						handler.sendMessage(handler.obtainMessage(SIGN_SUCCESS,
								msg));
					}
				}.start();			
			}
		}
	};
	/**
	 * Ignores a null location. Otherwise AppMethod.setDistance updates each hotspot's distance
	 * from it, and the list is then sorted nearest first.
	 */
	public void locationChange(Location location){
		if (location != null && hotspots!=null) {
			AppMethod.setDistance(hotspots, location);
			Collections.sort(hotspots, new Comparator() {
				public int compare(Object object1, Object object2) {// 实现接口中的方法
					Hotspot ob1 = (Hotspot) object1; // 强制转换
					Hotspot ob2 = (Hotspot) object2;
					// Sorts by ascending distance. For distances 300 and 120 this returns 1, so
					// the hotspot at 120 comes first; equal distances return 0 and keep no set
					// order.
					return ob1.getDistance() > ob2.getDistance() ? 1 : (ob1
							.getDistance() < ob2.getDistance() ? -1 : 0);
				}
			});
			hotspotAdapter.notifyDataSetChanged();
		}
	}

}
