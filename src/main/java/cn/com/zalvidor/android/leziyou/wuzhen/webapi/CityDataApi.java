/*
 * Fetches one city or all cities from the server's city action as City objects.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;

import java.util.List;

/**
 * 城市接口
 */
public class CityDataApi extends JsonDataApi {

	/** 城市详情，失败或城市不存在时为 null */
	public City getCityInfo(String cityId) {
		try {
			return one(root("city", "getCityInfo", "cityId", cityId), "city", City.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 全部城市（服务器不区分两个参数，故不发送） */
	public static List<City> getAllCitys(Long countryId, Long provinceId) throws Exception {
		// The response's list becomes a mutable ArrayList, which is empty when the list is absent.
		return list(root("city", "getAllCitys"), City.class);
	}
}
