/*
 * Runs the home screen: a three-page pager (favourites, channel grid, city info) kept in step with
 * a label gallery, a city-switch button, a weather readout in the top bar and an auto-audio
 * toggle. Network and cache reads run on plain threads and hand their results to the UI thread
 * through the shared handler. onCreate must build the pager before the grid setup, because the
 * grid lives inside pager page 1. Returning from city selection reloads the grid, the city button
 * and the weather, and flags the city-info page to rebuild on its next display.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.adapter.ButtonGalleryAdapter;
import cn.com.zalvidor.android.leziyou.wuzhen.adapter.ChannelAdapter;
import cn.com.zalvidor.android.leziyou.wuzhen.adapter.LeziyouPagerAdapter;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.common.TouchLight;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;
import cn.com.zalvidor.android.leziyou.wuzhen.view.CityInfoView;
import cn.com.zalvidor.android.leziyou.wuzhen.view.FavView;
import cn.com.zalvidor.android.leziyou.wuzhen.view.LeziyouViewPager;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.WeatherDataApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteTypeActivity extends ParentActivity implements
		AdapterView.OnItemClickListener, OnClickListener {
	private LeziyouViewPager mPager;// 页卡内容
	private List<View> listViews;// Tab页面列表

	private ButtonGalleryAdapter galleryAdapter;
	private Gallery buttonGallery;
	/**
	 * Filled by the gallery adapter and looked up by position (boxed Integer keys) to recolour the
	 * labels.
	 */
	private Map<Object, TextView> buttonMap;
	private TextView tempBt;
	private City city;
	private List<Channel> chList;
	ColorStateList color_white;
	ColorStateList color_yellow;
	private boolean autoaudio;
	private Button btn_autoaudio;
	private ChannelAdapter channelAdapter;
	private GridView gridView;
	private View searchBt;
	private Thread getCity;
	private Button imgBt;
	private ImageView click_bg;
	/**
	 * Set to 1 after a new city is chosen; passed to the city-info page on its next selection,
	 * then reset to 0.
	 */
	private int ischange = 0;
	/**
	 * Created on the UI thread, so every post from a worker thread runs its UI work there.
	 */
	private Handler handler = new Handler();
	Animation animation = null;
	private String currentInfo, currentTemp;

	/**
	 * Fetches weather on a worker thread, then posts a UI update that writes the text and makes
	 * both labels open the weather screen for the current city.
	 */
	private void showWeatherOnTop() {
		if(!AppCache.isOffLine()){
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject obj = WeatherDataApi.getWeatherByCityId(AppCache.getCity()
								.getId());
						Log.w("调试", "天气  " + JSON.toJSONString(obj));
						currentInfo = obj.getString("currentInfo");
						currentTemp = obj.getString("currentTemp");
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								TextView tempTextView = (TextView) findViewById(R.id.topbar_weather_temp);
								TextView infoTextView = (TextView) findViewById(R.id.topbar_weather_info);
								tempTextView.setText(currentTemp);
								infoTextView.setText(currentInfo);
								tempTextView
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setClass(
														NoteTypeActivity.this,
														WeatherActivity.class);
												intent.putExtra("CITYID", AppCache
														.getCurrentCityId());
												startActivity(intent);
											}
										});
								infoTextView
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setClass(
														NoteTypeActivity.this,
														WeatherActivity.class);
												intent.putExtra("CITYID", AppCache
														.getCurrentCityId());
												startActivity(intent);
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			};
			new Thread(runnable).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_main);

		// 首页
		{
			buttonGallery = (Gallery) findViewById(R.id.bt_grallery);
			String galleryLabels[] = { "我的收藏", "城市导游", "旅游资讯" };

			buttonMap = new HashMap<Object, TextView>();
			galleryAdapter = new ButtonGalleryAdapter(galleryLabels, this, buttonMap);
			buttonGallery.setAdapter(galleryAdapter);

			btn_autoaudio = (Button) findViewById(R.id.btn_autoaudio);

			Resources resource = this.getBaseContext()
					.getResources();
			color_white = resource.getColorStateList(R.color.white);
			color_yellow = resource
					.getColorStateList(R.color.yellow);

			// This marker is read and removed in onResume, which switches the first resumed
			// display to the channel grid.
			AppCache.put("isSpec", "0");

			buttonGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Recolours every label: the selected position turns yellow and all
							// others white; positions with no map entry are skipped.
							for (int i = 0; i < galleryAdapter.getCount(); i++) {

								tempBt = buttonMap.get(i);
								if (tempBt != null) {
									if (arg2 != i) {
										tempBt.setTextColor(color_white);
									} else {

										tempBt.setTextColor(color_yellow);

									}
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							for (int i = 0; i < arg0.getChildCount(); i++) {
								tempBt = (Button) arg0.getChildAt(i);
								tempBt.setTextColor(color_white);
							}
						}
					});

			// Defaults to on; only a stored value of exactly "0" below turns it off, so a missing
			// or empty setting leaves it on.
			autoaudio = true;
			btn_autoaudio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each click flips the flag, persists "0" or "1" under the same key that is
					// read at startup, and refreshes the button image.
					if (autoaudio) {
						AppConfig.getInstance().setStore("AUTO_MAP_AUDIO", "0");
						autoaudio = false;
						setAutoAudioBackground();
					} else {
						AppConfig.getInstance().setStore("AUTO_MAP_AUDIO", "1");
						autoaudio = true;
						setAutoAudioBackground();
					}

				}
			});

			String audio = AppConfig.getInstance().getStoreValue(
					"AUTO_MAP_AUDIO");
			if (!AppMethod.isEmpty(audio)) {
				if (audio.equals("0")) {
					autoaudio = false;
				}
			}
			setAutoAudioBackground();

			// Must run before initNoteTypeView, which reads page 1 from listViews.
			InitViewPager();

			InitChangeCityView();
			// Page 1 of the pager holds the channel grid and search button.
			initNoteTypeView(listViews.get(1));

			if(!AppCache.isOffLine())
				this.showWeatherOnTop();
		}

	}

	private void setAutoAudioBackground() {
		if (autoaudio) {
			btn_autoaudio.setBackgroundResource(R.drawable.btn_autoaudio_allow);
		} else {
			btn_autoaudio
					.setBackgroundResource(R.drawable.btn_autoaudio_unallow);
		}
	}

	/**
	 * Records the last page reported by onPageSelected; onActivityResult uses it to decide whether
	 * to rebuild favourites.
	 */
	private int currentPageIndex = 1;

	/**
	 * Called again after each city selection, which replaces the click listener and starts a fresh
	 * thread to relabel the button.
	 */
	private void InitChangeCityView() {
		try {
			imgBt = (Button) this.findViewById(R.id.spBt_id); // 选择城市按钮
			imgBt.setText("切换城市");
			getCity = new Thread() {
				@Override
				public void run() {
					try {
						city = AppCache.getCity();
						if (city != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// For a city named 乌镇 the button reads 中国乌镇; any other city
									// shows its plain name.
									if (city.getName().equals("乌镇")) {
										imgBt.setText("中国" + city.getName());
									} else {
										imgBt.setText(city.getName());
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			imgBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Keeps repeated taps from launching several selection screens; the button is
					// re-enabled after 2000 ms whether or not the user has returned.
					imgBt.setEnabled(false); // 禁用原选城市按钮
					Intent intent = new Intent(NoteTypeActivity.this,
							SelectCity.class);
					intent.putExtra("selectCity", "1");
					// Request code 4 is the one onActivityResult treats as a finished city
					// selection.
					startActivityForResult(intent, 4);

					// 2S后开启选城市按钮
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							imgBt.setEnabled(true);
						}
					}, 2 * 1000);
				}
			});

			click_bg = (ImageView) this.findViewById(R.id.click_back); // 选择城市按钮背景
			imgBt.setOnTouchListener(new TouchLight()); // 按钮触发动画效果
			getCity.start(); // 线程启动 获取当前城市名称
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		// The page order added here (favourites, grid, city info) matches the three gallery
		// labels, so a page index is also a gallery position.
		mPager = (LeziyouViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.fav_content, null));
		listViews.add(mInflater.inflate(R.layout.note_type, null));
		listViews.add(mInflater.inflate(R.layout.city_info, null));

		mPager.setAdapter(new LeziyouPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Page order matches the gallery labels: 0 favourites, 1 channel grid, 2 city info. Page 0
		 * rebuilds its content each time it is shown, and page 2 after a city change.
		 */
		public void onPageSelected(int arg0) {
			Log.w("arg0", arg0 + "----");
			// Keeps the gallery highlight in step when the user swipes between pages.
			buttonGallery.setSelection(arg0, true);
			switch (arg0) {
			case 0:
				currentPageIndex=0;
				FavView.getInstance(NoteTypeActivity.this, listViews.get(arg0));

				break;
			case 1:
				currentPageIndex = 1;
				break;
			case 2:
				currentPageIndex=2;
				CityInfoView.getCityInstance(listViews.get(arg0),NoteTypeActivity.this,ischange,mPager);
				ischange=0;
				break;

			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.w("", arg0 + "----" + arg2);

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	private void initNoteTypeView(View view) {
		gridView=(GridView) view
				.findViewById(R.id.personalGridview);
		gridView.setOnItemClickListener(this);

		searchBt = (Button) view.findViewById(R.id.searchBt);
		searchBt.setOnClickListener(this);

		showGridView();
	}

	/**
	 * Starts with an empty list bound to the adapter so the grid can show immediately; the cached
	 * channels for the current city arrive later on a worker thread.
	 */
	private void showGridView() {
		chList = new ArrayList<Channel>();

		channelAdapter = new ChannelAdapter(NoteTypeActivity.this, chList,
				gridView);

		gridView.setAdapter(channelAdapter);

		new Thread() {
			public void run() {
				try {
					Long cityId = AppCache.getCurrentCityId();
					final List<Channel> cList = AppCache.getFirstChannelList(cityId);

					// A null or empty result posts nothing, so the grid stays empty rather than
					// being cleared.
					if (cList != null && cList.size() > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The adapter's list is filled and sorted inside the posted
								// runnable, on the UI thread, just before the adapter is notified,
								// so the grid redraws in the sorted order.
								chList.clear();
								chList.addAll(cList);
								sortByOrderID(chList);
								channelAdapter.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 排序 正序
	 *
	 * @param chList
	 */
	private void sortByOrderID(List<Channel> chList) {
		// Ascending by orderId, comparing int values; for example order ids 3, 1, 2 come out as 1,
		// 2, 3.
		Collections.sort(chList, new Comparator<Channel>() {
			@Override
			public int compare(Channel object1, Channel object2) {
				return object1.getOrderId().intValue() > object2.getOrderId().intValue() ? 1
						: (object1.getOrderId().intValue() < object2.getOrderId().intValue() ? -1 : 0);
			}
		});
	}

	@Override
	protected void onResume() {
		// The marker is present only after onCreate stored it, so this branch runs once per
		// creation: it jumps to the grid, disables the gallery and removes the marker so later
		// resumes skip it.
		if (AppCache.get("isSpec") != null) {

			buttonGallery.setSelection(1);
			buttonGallery.setEnabled(false);
			mPager.setCurrentItem(1);
			Log.w("mPager", AppCache.get("isSpec") + "");
			AppCache.remove("isSpec");
		} else {
			Log.w("ff", "null");
		}
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position indexes chList, the same list the grid adapter was built on.
		Channel channel = chList.get(position);
		Intent intent = new Intent();
		// Channel type 8 opens the weather screen for that channel's city; every other type opens
		// a channel list with the channel's id, name and display settings.
		switch (channel.getChannelType()) {
		case 8:
			intent.setClass(NoteTypeActivity.this, WeatherActivity.class);
			intent.putExtra("CITYID", channel.getCityId());
			startActivity(intent);
			break;

		default:
			Long channelId = channel.getId();
			String name = channel.getChannelName();
			intent.setClass(NoteTypeActivity.this, ChannelListActivity.class);
			intent.putExtra("id", channelId);
			intent.putExtra("title", name);
			intent.putExtra("SHOWTYPE", channel.getShowType());
			intent.putExtra("CHANNELTYPE", channel.getChannelType());
			intent.putExtra("TITLETAG", channel.getTitleTag());
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes it, so only the dialog's confirm button leaves
		// the app.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// The dialog takes the hosting parent activity as its context; any failure while
				// building it is caught and the key is still consumed.
				AlertDialog.Builder finishDialog = new AlertDialog.Builder(getParent());
				finishDialog.setMessage("确定退出中国乌镇吗？");
				finishDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								NoteTypeActivity.super.exit();
							}
						});
				finishDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				finishDialog.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.w("currentCity", AppCache.getCurrentCityId() + "-------------");
		// Request code 4 matches the city-selection launch: it reloads the grid and city button,
		// sets the change flag for the city-info page, refreshes the weather and returns to the
		// grid.
		if (requestCode == 4) {

			try {
				showGridView();
				InitChangeCityView();
				/**
				 * 选择城市更改标识
				 */
				ischange = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			showWeatherOnTop();
			mPager.setCurrentItem(1);

		} else if (requestCode == -1) {
			// Request code -1 moves the pager to the city-info page.
			mPager.setCurrentItem(2);
		} else if(requestCode == 1){
			Log.w("result", "resultOk"+currentPageIndex);
			// Favourites are rebuilt only while that page is the current one; otherwise they
			// rebuild when the page is next selected.
			if(currentPageIndex == 0 ){
				FavView.getInstance(NoteTypeActivity.this, listViews.get(0));

			}
		}
	}

	@Override
	public void onClick(View v) {
		// The search button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.searchBt:
			startActivity(new Intent(NoteTypeActivity.this,
					SearchActivity.class));
			break;
		}
	}

}
