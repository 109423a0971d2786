/*
 * Startup screen that prepares the app and then opens the next screen. A worker thread started in
 * onCreate creates or checks the local database, sets the API roots, loads bundled data on a first
 * run with the ISSP store value set, reads the network state and login state, and checks for a
 * newer version. That thread reports progress to the main thread only through xHandler messages,
 * and FINISH makes the handler choose and open the next activity. Update and network choices go
 * through dialogs on the main thread; for an update, the worker polls mainTheadContiune until a
 * button sets it. A downloaded package is installed only if its signatures match the installed
 * app's.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.application.LZYApplication;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBOperater;
import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;
import cn.com.zalvidor.android.leziyou.wuzhen.common.InitData;
import cn.com.zalvidor.android.leziyou.wuzhen.common.LeziyouConstant;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.GoogleAddress;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.LoginInfo;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.GoogleGetCityByLocation;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.LoginDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.VersionDataApi;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 初始化应用的activity
 */
public class Leziyou extends Activity {
	private ProgressBar progressBar;// 圆形进度条
	private ProgressBar downBar; // 长方形进度条
	private TextView textView;// 文字显示框
	private String textString = "starting....";
	/**
	 * Message codes handled by xHandler; each worker step posts one so the status text changes on
	 * the main thread.
	 */
	private static final int CITYSINFOFINISH = 273;// 正在定位当前城市
	private static final int FIXEDCITYFINISH = 274;// 开始更新城市相关缓存
	private static final int DBFINISH = 275;// 完成创建库
	private static final int CACHEFINISH = 276;// 完成缓存注入(部分)
	private static final int INITFINISH = 280;// 完成用户身份验证
	private static final int FINISH = 264;// 初始化结束，进入主界面
	private static final int GPSFINISH = 265;// 完成GPS打开
	private static final int NETFINISH = 272;// 完成网络打开
	private AppConfig appConfig;
	private static final int FIRST_INIT_DATA = 289;// 正在初始化数据
	private static final int NEEDUPDATE = 279;// 发现更新,正在下载
	private static final int APKFINISH = 277;// 更新下载完毕

	private static final int SUCCESS = 278;
	private City city;
	/**
	 * Static, so the value outlives this activity instance; it is true only when the database file
	 * was missing at startup.
	 */
	private static boolean isFirst = true;
	private boolean userSelectUpdate = false;
	private String netVersion;
	private String updateUri;
	private Integer updateModel;
	/**
	 * Set by openInternet and read when the update prompt is built, where 2 gets a mobile-data
	 * warning and 3 a plain question.
	 */
	private int networkType = -1;// -1:未知，2：vpn网络，3:WIFI
	private static final int USERCHOOSENETWORK = 281;
	private static final int USERCHOOSEUPDATE = 288;
	/**
	 * Released by either update dialog button; the worker thread polls it every 200 ms before it
	 * decides whether to download.
	 */
	private boolean mainTheadContiune = false;
	private LocationManager locationManager = null;
    private MyLocationListener myLocationListener = new MyLocationListener();
    private String locationCityName;
    private String aotu_suggest_update = "1";//自动提示升级
	//主逻辑
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured before the worker thread starts, which reads it to tell a first run from a
		// later one.
		File dbFile = new File(AppConfig.getDBFilePath());
		// Window features must be requested before setContentView adds the layout.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.setContentView(R.layout.wait);
		progressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		downBar = (ProgressBar) findViewById(R.id.rectangleProgressBar);
		downBar.setIndeterminate(false); // 设置有进度
		progressBar.setIndeterminate(false); // 设置有进度
		progressBar.setVisibility(View.VISIBLE);
		textView = (TextView) findViewById(R.id.statusText);
		textView.setText(textString);
		try {
			TextView versionNum = (TextView) findViewById(R.id.versionNum);
			// 取包信息
			String pName = "cn.com.zalvidor.android.leziyou.wuzhen";
			PackageManager pManager = this.getPackageManager();
			// If the package lookup fails, the stack trace is printed and the version label keeps
			// its layout text.
			PackageInfo pinfo = pManager.getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			String version = pinfo.versionName;
			versionNum.setText("版本：" + version);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		AppCache.put("MEDIAISPLAYING",false);
		// 获取定位位置的服务名字 
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);  
		// All blocking work (database, bundled data, network calls, waiting for the user) runs
		// here; views are only changed through xHandler.
		new Thread() {
			public void run() {//判断本地是否有数据库文件。
				try {
					long startT, endT;
					// With no database file, every table is created and this counts as a first
					// run.
					if (!dbFile.exists()) {
						isFirst = true;
						startT = System.currentTimeMillis();
						initDB();
						endT = System.currentTimeMillis();
						Log.w("db", "数据库建表时间" + (endT - startT));
					} else {
						startT = System.currentTimeMillis();
						// An existing file with any required table missing is deleted and rebuilt,
						// and this still counts as a later run.
						if (comfirmDb()) {
							Log.w("db", "数据库表完整");
						} else {
							Log.w("dbPath", "dbPath"+AppConfig.getDBFilePath());
							FileUtil.deleteFile(new File(AppConfig.getDBFilePath()));//删除文件
							Log.w("db", "数据库表不完整,重建中");
							initDB();
						}
						isFirst = false;
						endT = System.currentTimeMillis();
						Log.w("db", "数据库表校验时间:" + (endT - startT));
					}
					// Sets the API and website roots on the AppConfig singleton before the network
					// steps below.
					initAppConfig();
					appConfig = AppConfig.getInstance();
					if(isFirst){
						appConfig.setPram();
					}
					// The status message is posted before installData so the user sees the loading
					// text while the install blocks this thread.
					if(isFirst && appConfig.getStoreValue("ISSP")!=null){
						InitData data = new InitData(Leziyou.this);
						Message message = xHandler.obtainMessage();
						message.what = FIRST_INIT_DATA;
						xHandler.sendMessage(message);
						data.installData();
					}
					// Sets the offline flag that is tested a few lines below.
					openInternet();
					LZYApplication.startNetworkReceiver(Leziyou.this);
					startT = System.currentTimeMillis();
					validateMember();//验证用户身份
					// When offline, the thread ends here without FINISH; what happens next depends
					// on the button the user presses in the network dialog.
					if (AppCache.isOffLine()) {// 判断网络是否可用，如果不可用，提示用户选择。
						Message msgUserChoose = new Message();
						msgUserChoose.what = USERCHOOSENETWORK;
						xHandler.sendMessage(msgUserChoose);
					} else {// 网络可用
						// 有新版本时询问用户，等待选择，选择更新则下载
						if (checkUpdate()) {
							xHandler.sendEmptyMessage(USERCHOOSEUPDATE);
							// Blocks this worker until a button in showUpdateChooseDialog sets the
							// flag.
							while (!mainTheadContiune) {
								Thread.sleep(200);
							}
							if (userSelectUpdate) {
								try {
									// A failed download is only printed, and startup goes on with
									// the installed version.
									updateApk();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						endT = System.currentTimeMillis();
						String memberId = AppConfig.getInstance().getStoreValue("MEMBER_ID");
						// This overwrites the login flag that validateMember set; unlike
						// validateMember, it uses AppMethod.isEmpty and has no "null" text check.
						if (!AppMethod.isEmpty(memberId)) {
							AppCache.setLogin(true);
							Log.w("是否登录", "是" + memberId);
						}else{
							AppCache.setLogin(false);
							Log.w("是否登录","否");
						}
						Log.w("update", "验证用户身份与检查更新时间" + (endT - startT));
						startT = System.currentTimeMillis();
						city = AppCache.getCity();
						endT = System.currentTimeMillis();
						Log.w("update", "获取城市时间" + (endT - startT));
						// With no city from the web API the start stops here and the wait screen stays.
						if (city == null) {
							return;
						}
						// Messages are handled in the order sent, so CACHEFINISH starts the login
						// report before FINISH leaves this screen.
						Message msgMessageCahce = new Message();
						msgMessageCahce.what = CACHEFINISH;
						xHandler.sendMessage(msgMessageCahce);
						Message msgMessage = new Message();
						msgMessage.what = FINISH;
						xHandler.sendMessage(msgMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			
			case FIRST_INIT_DATA:
				Toast.makeText(Leziyou.this,
						"正在加载初始化数据，可能需要2-3分钟，请耐心等待。。", Toast.LENGTH_SHORT)
						.show();
				textView.setText("正在加载打包数据，请稍候...");
				break;
			case SUCCESS:
				textView.setText("ALL success");

				break;
			case CITYSINFOFINISH:
				textView.setText("正在定位当前城市...");
				break;
			case FIXEDCITYFINISH:
				textView.setText("正在更新缓存数据...");
				break;
			case FINISH: {
				// On a first run, or when no city is held yet, the city from AppCache is saved as
				// CURRENT_CITY_ID and the main tabs open with the city-changed flag set.
				if (isFirst || city == null) {
					city = AppCache.getCity();
					AppConfig.getInstance().setStore("CURRENT_CITY_ID", city.getId().toString());
					AppCache.setCity(city);
					intent = new Intent();
					intent.setClass(Leziyou.this, MainTabActivity.class);
					startActivity(intent);		
					AppCache.setChangleCity(true);
					finish();
				break;
				}
				// When offline, the offline dialog is built and SelectCity is started right away,
				// and then this activity finishes.
				if (AppCache.isOffLine()) {
					selectOffLineModel();
					intent = new Intent(Leziyou.this, SelectCity.class);
					AppMethod.StartActivityWithAnimationEffects(Leziyou.this,
							intent);
					finish();
					break;
				}

				if (!AppCache.isOffLine()) {
					intent = new Intent(Leziyou.this, MainTabActivity.class);
					AppMethod.StartActivityWithAnimationEffects(Leziyou.this,
							intent);
					finish();
					break;
				}
				intent = new Intent(Leziyou.this,
						NoteTypeActivity.class);
				AppMethod.StartActivityWithAnimationEffects(Leziyou.this,
						intent);
				finish();
			}
				break;
			case NETFINISH:
				textView.setText("正在初始化数据...");
				// Asks for network-provider fixes with no time or distance limit; each fix goes to
				// findCityByLocation.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
						myLocationListener);
				break;
			case GPSFINISH:
				textView.setText("正在连接网络...");
				break;
			case CACHEFINISH:
				textView.setText("初始化完成...");
				// Starts the login report on its own thread, since this handler runs on the main
				// thread.
				loginInFoSubmit();
				break;
			case INITFINISH:
				textView.setText("正在获取城市信息...");
				break;
			case DBFINISH:
				textView.setText("数据库创建成功...");
				break;
			case NEEDUPDATE:
				textView.setText("正在下载更新包...");
				downBar.setVisibility(View.VISIBLE);
				break;
			case APKFINISH:
				String updateName = FileUtil.getAppRootPath() + "update.apk";
				// The downloaded file is installed only if its package name and signatures match
				// the installed app's; otherwise a toast is shown.
				if (isSignedAsInstalled(updateName)) {
					FileUtil.installApk(updateName, Leziyou.this);
				} else {
					AppMethod.getToast(Leziyou.this, "更新包校验失败，无法安装。")
					.show();
				}

				break;
			case USERCHOOSENETWORK:
				showNetWorkDialog();
				break;
			case USERCHOOSEUPDATE:
				StringBuilder updateMsg = new StringBuilder();
				// Builds the update prompt from the detected network type and the server version
				// kept by checkUpdate.
				if (networkType == 3) {
					updateMsg.append("发现中国乌镇新版本").append(netVersion)
							.append("，是否更新");
					showUpdateChooseDialog(updateMsg.toString());
				} else if (networkType == 2) {
					updateMsg
							.append("发现中国乌镇新版本")
							.append(netVersion)
							.append("，当前非wifi数据连接，需要2M左右的手机流量，")
							.append("是否更新！");
					showUpdateChooseDialog(updateMsg.toString());
				}  else if(networkType==-1) {
					AppMethod.getToast(Leziyou.this,
							"检查到更新，请到个人中心——>系统设置中更新软件。")
					.show();
				}
			break;

		}

		}
	};
	/**
	 * Computes the battery percentage from the level and scale extras and logs it, for example
	 * level 45 with scale 50 gives 90. It is registered only by checkPowerMode.
	 */
	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int pws = level * 100 / scale;
				Log.e("powers", pws + "");
				DecimalFormat tempdf = new DecimalFormat("0.0");
				float f = Float.parseFloat(tempdf.format(pws / 100));
				Log.e("pwslight", f + "");

			}
		}
	};

	/**
	 * 判断当前用户是否真正的登陆过这个应用
	 * 
	 */
	private void validateMember() {
		String memberId = AppConfig.getInstance().getStoreValue(
				"MEMBER_ID");
		// Counts as logged in only for a non-empty MEMBER_ID that does not contain the text
		// "null". The result goes into AppCache, and INITFINISH updates the status text.
		if (memberId != null && memberId.length() > 0
				&& !memberId.contains("null")) {
			AppCache.setLogin(true);
			Log.w("调试", "有登录信息");
		} else {
			AppCache.setLogin(false);
			Log.w("调试", "无登录信息");
		}
		xHandler.sendEmptyMessage(INITFINISH);
	}

	/**
	 * 初使化AppConfig接口地址
	 */
	private void initAppConfig() {
		String apiRoot = "http://api.travelguide.example/api/";
		String website = "http://www.travelguide.example/";
		AppConfig appConfig = AppConfig.getInstance();
		appConfig.setApiRoot(apiRoot);
		appConfig.setWebsite(website);
	}

	/**
	 * Returns false at the first table in LeziyouConstant.dbTables that is missing. If the check
	 * throws, the error is printed and true is returned, so the existing file is kept.
	 */
	public Boolean comfirmDb() {
		DBOperater dOperater = DBOperater.getInstance(AppConfig.getDBFilePath());
		try {
			for (String string : LeziyouConstant.dbTables) {
				if (!dOperater.isTableExists(string)) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 初使化数据库数据
	 */
	public void initDB() {
		// Opens or creates the database file before the DAOs create their tables in it.
		DBOperater.openOrCreateDB(AppConfig.getDBFilePath());
		try {
			// A DBException stops the remaining create calls, but DBFINISH is still sent below, so
			// startup continues with whatever tables exist.
			DaoFactory.getNoteDao().createTable();
			DaoFactory.getNoteTypeDao().createTable();
			DaoFactory.getHistroyNoteDao().createTable();
			DaoFactory.getAppStoreDao().createTable();
			DaoFactory.getCityDao().createTable();
			DaoFactory.getPersonalNoteDao().createTable();
			DaoFactory.getImgDao().createTable();
			DaoFactory.getUpdateConnectDao().createTable();
			DaoFactory.getHotspotDao().createTable();
			DaoFactory.getContentCountDao().createTable();
			DaoFactory.getHotspotTypeDao().createTable();
			DaoFactory.getMessageDao().createTable(); // 消息表
			DaoFactory.getConsultingDao().createTable();// 资讯表
			DaoFactory.getChannelDao().createTable();// 版块表
			DaoFactory.getCityPackageDao().createTable();// 城市套票表
			DaoFactory.getFavChannelDao().createTable();// 最爱版块版本
			DaoFactory.getTravelSpotDao().createRelationTable();//行程内景点关联表
			DaoFactory.getTravelSpotDao().createTable();//行程内景点表
			DaoFactory.getTravelLineDao().createTable();//行程表
			
			DaoFactory.getTravelLineDao().createTravelLineRationHotspot();
			DaoFactory.getHistoryCityDao().createTable();//历史城市表
		} catch (DBException e) {
			Log.e("dberror", e.toString());
			e.printStackTrace();
		}
		Message msgDbFinish = new Message();
		msgDbFinish.what = DBFINISH;
		xHandler.sendMessage(msgDbFinish);

	}

	private void checkPowerMode() {
		String mode = AppConfig.getInstance().getStoreValue(
				"POWER_SAVING_MODE");
		// The battery receiver is registered only when POWER_SAVING_MODE is stored as "1".
		if (mode != null && mode.equals("1")) {
			registerReceiver(mBatteryInfoReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		}
	}

	/*
	 * 开启网络
	 */
	private void openInternet() {

		boolean isOffLine = false;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// A connected mobile-data link wins over wifi. Wifi only needs to be enabled, not
		// connected. Offline means neither case applies, and networkType then stays -1.
		if (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {// GPRS网络是否可用
			AppCache.put("netType","vpn");
			networkType= 2;
		}
		else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			AppCache.put("netType","wifi");
			networkType= 3;

		} else {// 网络不可用
			isOffLine = true;
		}
		AppCache.setOffLine(isOffLine);

	}
	/**
	 * Turning on wifi or opening the wireless settings does not restart the worker thread; only
	 * the offline choice moves on from this dialog, through StartOffLineMode.
	 */
	public void showNetWorkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("未开启网络连接，请选择？");
		builder.setPositiveButton("开启WIFI", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WifiManager wifimanage = (WifiManager)getSystemService(Context.WIFI_SERVICE);//获取WifiManager  
				wifimanage.setWifiEnabled(true);
			}
		});
		builder.setNeutralButton("网络设置", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				AppMethod.StartActivityWithAnimationEffects(Leziyou.this,
						myIntent);
			}
		});
		builder.setNegativeButton("离线模式", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StartOffLineMode();
			}
		});

		builder.create().show();
	}

	private void selectOffLineModel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("对不起，未连接到服务器，是否进入离线模式？");
		// Cannot be cancelled, so the user must pick one of the three buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("进入", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StartOffLineMode();
			}
		});
		
		builder.setNeutralButton("重试", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setNegativeButton("退出", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				// The process is killed after finish() so no part of the app keeps running after
				// the user chooses to exit.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.create().show();
	}

	private void StartOffLineMode() {
		AppCache.setOffLine(true);
		Intent intent;
		try {
			Log.w("离线模式", "选择模式 ：离线模式,查询城市列表");
			// Any exception from here on, such as a failing city query or a CURRENT_CITY_ID that
			// is not a number in Long.valueOf, leads to the exit-only dialog below.
			List<City> citysList = DaoFactory.getCityDao().getList(null);
			if (AppConfig.getInstance().getStoreValue("CURRENT_CITY_ID") != null) {
				String current_city = AppConfig.getInstance().getStoreValue(
						"CURRENT_CITY_ID");
				// Restores the stored current city by matching its id against the local city list;
				// if none matches, AppCache keeps its previous city.
				for (City insidecity : citysList) {
					if (Long.valueOf(current_city).equals(insidecity.getId())) {
						AppCache.setCity(insidecity);
						Log.w("离线模式", "当前城市为：" + insidecity.getName());
					}
				}
			}
			intent = new Intent(Leziyou.this, SelectCity.class);
			AppMethod.StartActivityWithAnimationEffects(Leziyou.this,intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("没有离线数据，无法进入离线模式，是否退出软件？");
			builder.setCancelable(false);
			// 确认按钮
			builder.setNegativeButton("退出", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.create().show();
		}

	}

	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Opens the location settings only when the GPS provider is off; GPSFINISH is sent either
		// way.
		if (!alm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Intent myIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			AppMethod.StartActivityWithAnimationEffects(this, myIntent);
		}
		Message msgGpsFinish = new Message();
		msgGpsFinish.what = GPSFINISH;
		xHandler.sendMessage(msgGpsFinish);
	}
	
	/**
	 * Only onLocationChanged acts; the provider callbacks are left empty.
	 */
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			findCityByLocation(location);
		}
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	/**
	 * 定位得到当前城市
	 */
	public void findCityByLocation(Location location) {
		// The latest fix is kept under LOCATION, where loginInFoSubmit reads its coordinates.
		AppCache.put("LOCATION", location);
		if (location != null) {
			AppConfig.getInstance();
			if ("CURRENT_CITY_ID" == null) {
				try {
					GoogleAddress googleAddress = new GoogleAddress(GoogleGetCityByLocation
								.getCityByLocation(location));
					locationCityName=googleAddress.getCityName();
					locationManager.removeUpdates(myLocationListener);
					Log.d("locationCity",locationCityName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Sets this window's brightness to the given fraction of full brightness, the scale used by
	 * WindowManager.LayoutParams.screenBrightness.
	 */
	private void brightnessMax(float light) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = light;
		getWindow().setAttributes(lp);
	}

	public void showUpdateChooseDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		// Each button stores the choice before setting the release flag, so the waiting worker
		// reads the choice after it stops polling.
		builder.setNegativeButton("No", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				userSelectUpdate = false;
				mainTheadContiune = true;
			}
		});
		builder.setPositiveButton("Yes", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				userSelectUpdate = true;
				mainTheadContiune = true;
			}
		});
		builder.create().show();
	}
	private boolean checkUpdate() {
		boolean hasUpdate = false;
		Map result;
		try {
			result = VersionDataApi.getVersionInfo();
			if (result.get("version") != null) {
				netVersion = (String) result.get("version");
				String pName = "cn.com.zalvidor.android.leziyou.wuzhen";
				PackageManager pManager = this.getPackageManager();
				PackageInfo pinfo = pManager.getPackageInfo(pName,
						PackageManager.GET_CONFIGURATIONS);
				String appVersionStr = pinfo.versionName;
				String serverVersionStr = (String) result.get("version");
				Log.d("appVersion", appVersionStr + "-" + serverVersionStr);
				// Versions are compared as integers after removing the dots, for example server
				// "2.1.0" becomes 210 and app "2.0.5" becomes 205, so an update is reported.
				Integer serverVersion = Integer.valueOf(serverVersionStr
						.replace(".", ""));
				Integer appVersion = Integer.valueOf(appVersionStr.replace(".",
						""));
				if (serverVersion > appVersion) {
					updateUri = (String) result.get("updateUri");
					// The download path and update mode are kept only when the server version is
					// higher. Any exception, including a cast or number format failure, makes the
					// method return false.
					updateModel = (Integer) result.get("updateModel");
					hasUpdate = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return hasUpdate;
	}

	private boolean isSignedAsInstalled(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		// Rejects an unreadable archive, one with no signatures, or one whose package name differs
		// from this app's.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element and in order, so
			// both sets must match exactly.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	private void updateApk() throws IOException {
		Message msgNeedUpdate = new Message();
		msgNeedUpdate.what = NEEDUPDATE;
		// Shows the progress bar before the download blocks this worker thread. The file is
		// written to the same update.apk path that APKFINISH later checks and installs.
		xHandler.sendMessage(msgNeedUpdate);
		String updateName = FileUtil.getAppRootPath() + "update.apk";
		String updatePath = "http://www.travelguide.example/" + updateUri;
		FileUtil.download(updatePath, updateName, downBar);
		Message msgApkFinish = new Message();
		msgApkFinish.what = APKFINISH;
		xHandler.sendMessage(msgApkFinish);
	}
	
	public void loginInFoSubmit() {
		// Runs on a separate thread because it makes a network call; any exception ends the report
		// with a printed stack trace.
		new Thread(new Runnable() {
			public void run() {
				try {
					AppConfig appConfig = AppConfig.getInstance();
					long starttT = System.currentTimeMillis();
					LoginInfo info = new LoginInfo();
					String memberId = appConfig.getStoreValue("MEMBER_ID");
					// The member id is parsed as a Long, so the text must be numeric for the
					// report to be sent.
					if (memberId != null && !memberId.contains("null")) {
						info.setMemberId(Long.valueOf(appConfig
								.getStoreValue("MEMBER_ID")));
					}
					if (AppCache.get("LOCATION") != null) {
						Location tempLocation = (Location) AppCache.get("LOCATION");
						info.setLatitude(tempLocation.getLatitude() + "");
						info.setLongitude(tempLocation.getLongitude() + "");
					}
					TelephonyManager manager = (TelephonyManager) Leziyou.this
							.getSystemService(Context.TELEPHONY_SERVICE);
					// 取包信息
					String pName = "cn.com.zalvidor.android.leziyou.wuzhen";
					PackageManager pManager = Leziyou.this.getPackageManager();
					PackageInfo pinfo = pManager.getPackageInfo(pName,
							PackageManager.GET_CONFIGURATIONS);
					String appVersionStr = pinfo.versionName;
					String imsi = manager.getSubscriberId();
					// If the subscriber id is missing or blank, the device id is sent in its
					// place.
					if (imsi == null || (imsi != null && imsi.trim().length() < 1)) {
						imsi = manager.getDeviceId();// 取不到IMSI时改用设备号
						Log.w("imei", imsi);
					}
					info.setImsi(imsi);
					info.setType("1");
					info.setVersion(appVersionStr);
					String marketString = getResources().getString(
							R.string.market);
					if (marketString != null) {
						info.setMarket(marketString);
					}
					LoginDataApi.put(info);
					long endtT = System.currentTimeMillis();
					Log.w("login", "登陆统计时间" + (endtT - starttT));
					String className = "cn.net.inch.android.service.MessageService";
					// 自动推送
					String auto_push = AppConfig.getInstance()
							.getStoreValue("AUTO_PUSH_SERVICE");
					// The push service is started by intent action only when AUTO_PUSH_SERVICE is
					// stored as "1".
					if (auto_push != null && auto_push.equals("1")) {
						// 如果开启了自动推送 ,启动自动推送服务。
						Intent intent = new Intent();
						intent.setAction(className);
						startService(intent);
					} else {
						Log.w("start", "start");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}
}
