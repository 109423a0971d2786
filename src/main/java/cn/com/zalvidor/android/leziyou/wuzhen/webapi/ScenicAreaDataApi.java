/*
 * Queries map_img/queryMap on the test URL for images matching a city name and title, and maps
 * root.list into Img objects.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ScenicAreaDataApi extends JsonDataApi{
	
	public static final String ACTION_NAME = "map_img";
	
	public List<Img> getScenicAreaImg(String cityName, String title){
		List<Img> iList = null;
		JsonDataApi dataApi = getInstance();
		dataApi.addParam("cityName", cityName);
		dataApi.addParam("title", title);
		try {
			// Any exception before the next line leaves iList null. After it, the result is at
			// least an empty list: a missing "root" returns it empty, and a missing "list" makes
			// the for-each throw, whose catch returns the list as it stands.
			JSONObject impJObject = dataApi.postForJsonResult(getTestUrl(ACTION_NAME, "queryMap")).getJSONObject("root");
			iList = new ArrayList<Img>();
			if(impJObject!=null){
				JSONArray jArray = impJObject.getJSONArray("list");
				for (Object object : jArray) {
					JSONObject jObject = (JSONObject)object;
					Img img = new Img(jObject);
					iList.add(img);
				}
				return iList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iList;
	}
	
}
