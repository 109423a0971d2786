/*
 * Returns a city's weather object from the root, or null if it is absent; request errors go to the
 * caller.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import com.alibaba.fastjson.JSONObject;

/**
 * 天气接口：currentInfo，currentTemp，forecast（[{date, info, temp}]）
 */
public class WeatherDataApi extends JsonDataApi {

	public static JSONObject getWeatherByCityId(Long cityId) throws Exception {
		return root("weather", "getWeatherByCityId", "cityId", cityId).getJSONObject("weather");
	}
}
