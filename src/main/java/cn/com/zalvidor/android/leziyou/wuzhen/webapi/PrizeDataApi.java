/*
 * Requests a prize code for a member in an activity from signin/prizeNumber, logs the whole
 * response and returns its "prizeCode" field; unlike the static methods of the other API classes,
 * this is an instance method.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PrizeDataApi extends JsonDataApi{


	
	public String getPrizeNumber(Long activityId ,String memberId) throws Exception{
		JsonDataApi dataApi = getInstance();
		dataApi.addParam("activityId", activityId.toString());
		dataApi.addParam("memberId", memberId);
		JSONObject result = dataApi.postForJsonResult(getUrl("signin", "prizeNumber"));
	    Log.w("result", JSON.toJSONString(result));
		return result.getString("prizeCode");
	}
}
