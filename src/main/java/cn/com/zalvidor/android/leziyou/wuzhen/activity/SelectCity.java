/*
 * Lists the cities from AppCache by name and makes the tapped one current. The choice is stored
 * under CURRENT_CITY_ID, put in AppCache, and the city-changed flag is set. After that the screen
 * either returns RESULT_OK to its caller or opens the main tabs, depending on the "selectCity"
 * extra.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：在线取服务器的城市列表，离线取本地保存的城市
 */
public class SelectCity extends Activity {
	/**
	 * This starts as an empty list, so the screen still shows, with no rows, when loading fails or
	 * returns null.
	 */
	private List<City> cities = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_city);
		((TextView) findViewById(R.id.module_top_title)).setText("选择城市");
		findViewById(R.id.module_top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// An exception or a null result leaves cities empty.
			List<City> list = AppCache.getCityList();
			if (list != null) {
				cities = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// names is built in the same order as cities, so a row's position is also the index of its
		// City.
		List<String> names = new ArrayList<String>();
		for (City city : cities) {
			names.add(city.getName());
		}
		ListView listView = (ListView) findViewById(R.id.city_list);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(cities.get(position));
			}
		});
	}

	/**
	 * 设为当前城市并保存；从首页进入时返回结果，否则进入主界面
	 */
	private void selectCity(City city) {
		// The id is stored as a string. city.getId() must not be null here.
		AppConfig.getInstance().setStore("CURRENT_CITY_ID", city.getId().toString());
		AppCache.setCity(city);
		// The flag marks a city change for other screens that read it.
		AppCache.setChangleCity(true);
		// Only the presence of the extra matters; its value is ignored.
		if (getIntent().hasExtra("selectCity")) {
			setResult(RESULT_OK);
		} else {
			startActivity(new Intent(this, MainTabActivity.class));
		}
		// The screen closes in both cases, so going back never returns to the city list.
		finish();
	}
}
