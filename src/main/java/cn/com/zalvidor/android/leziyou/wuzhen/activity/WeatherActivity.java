/*
 * Shows the weather for the city in the CITYID extra. The first line has the current temperature
 * and conditions. Each following line has one forecast day.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.WeatherDataApi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 城市天气：当前天气、温度和预报
 */
public class WeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		((TextView) findViewById(R.id.info_title)).setText("天气");
		try {
			// If CITYID is missing, the id is 0. Any exception here or below is caught, and only
			// the title "天气" stays.
			JSONObject obj = WeatherDataApi.getWeatherByCityId(getIntent().getLongExtra("CITYID", 0));
			// Example: currentTemp "25℃" and currentInfo "晴" give "25℃  晴".
			StringBuilder text = new StringBuilder(obj.getString("currentTemp") + "  " + obj.getString("currentInfo"));
			// 预报：每天一行（日期、天气、温度）
			JSONArray forecast = obj.getJSONArray("forecast");
			// A null forecast is skipped and only the current line is shown. A missing field is
			// appended as the text "null".
			for (int i = 0; forecast != null && i < forecast.size(); i++) {
				JSONObject day = forecast.getJSONObject(i);
				text.append("\n").append(day.getString("date")).append("  ").append(day.getString("info"))
						.append("  ").append(day.getString("temp"));
			}
			((TextView) findViewById(R.id.info_content)).setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
