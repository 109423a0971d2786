/*
 * Reads travel lines from the travel_line endpoints: one line's details through viewLine, or a
 * city's lines through line. Both methods catch every exception and return null on failure, so
 * callers must handle null.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import android.util.Log;

import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecommentDataApi extends JsonDataApi{
	 
	private static final String ACTION_NAME = "travel_line";
    
	/**
	 *  查询线路详情
	 * @param lineId 线路Id
	 * @return 线路，失败时为null
	 */
	public TravelLine getDetail(Long lineId){
		TravelLine line = null;
		JsonDataApi dataApi = getInstance();
		// A null lineId is sent as the text "null" by the string concatenation.
		dataApi.addParam("lineId", ""+lineId);
        try {
        	Log.w("action_url", getUrl(ACTION_NAME, "viewLine"));
			// Reads root.travelLine from the response; when "root" is missing, the chained call
			// throws NullPointerException, which the catch turns into a null result.
			JSONObject jObject = dataApi.postForJsonResult(getUrl(ACTION_NAME, "viewLine")).getJSONObject("root").getJSONObject("travelLine");
			Log.w("action_url", getUrl(ACTION_NAME, JSON.toJSONString(jObject)));
			if(jObject!=null)
				line = new TravelLine(jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return line;
	}
	
	/**
	 *  查询线路列表
	 * @param city_id 城市Id
	 * @param sycDate 最近一次更新时间
	 * @return list
	 */
	public List<TravelLine> getList(Long city_id, String sycDate) {
		// Null both on failure and when the list is missing or empty, never an empty list.
		List<TravelLine> cList = null;
		JsonDataApi dataApi = getInstance();
		dataApi.addParam("city_id", ""+city_id);
		// sycDate is sent only when it is not empty (AppMethod.isEmpty); without it the server
		// returns the full list.
		if(!AppMethod.isEmpty(sycDate))
			dataApi.addParam("sycDate", sycDate);
        try {
			JSONArray jArray = dataApi.postForJsonResult(getUrl(ACTION_NAME, "line")).getJSONObject("root").getJSONArray("list");
			if(jArray != null && jArray.size() > 0){
				cList = new ArrayList<TravelLine>();
				for (Object object : jArray) {
					JSONObject jObject = (JSONObject)object;
					TravelLine travelLine = new TravelLine(jObject);
					cList.add(travelLine);
				}
				return cList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cList;
	}
    
}
