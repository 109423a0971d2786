package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.WeatherDataApi;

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
			JSONObject obj = WeatherDataApi.getWeatherByCityId(getIntent().getLongExtra("CITYID", 0));
			((TextView) findViewById(R.id.info_content)).setText(obj.getString("currentTemp") + "  "
					+ obj.getString("currentInfo") + "\n" + obj.getString("forecast"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
