/*
 * Fetches a member's personal travel notes from the personal_note/syncNoteInfo endpoint and maps
 * each entry to a PersonalNote with id, title, content and city name; it returns null when the
 * server sends no notes and logs the call's duration in milliseconds.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import android.util.Log;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.PersonalNote;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用户个人攻略访问类
 */
public class PersonalNoteDataApi extends JsonDataApi {

	private static final String ACTION_NAME = "personal_note";
	
	/**
	 * 功能：同步用户个人攻略
	 */
	public static List<PersonalNote> syncPersonalNote(Long memberId) throws Exception{
		List<PersonalNote> result = null;
		// Start time in milliseconds, used only for the timing log at the end.
		long pTimeS = System.currentTimeMillis();
		JsonDataApi dataApi = getInstance();
		// memberId must not be null, because toString is called on it.
		dataApi.addParam("memberId", memberId.toString());
		JSONArray personalNoteArray = dataApi.postForJsonResult(getUrl(ACTION_NAME, "syncNoteInfo")).getJSONArray("personalNoteList");
		if(personalNoteArray != null && personalNoteArray.size()>0){
			result = new ArrayList<PersonalNote>();
			for(int i=0; i<personalNoteArray.size(); i++){
				PersonalNote personalNote = new PersonalNote();
				JSONObject jsonObject = (JSONObject)personalNoteArray.get(i);
				personalNote.setId(jsonObject.getLong("id"));
				personalNote.setTitle(jsonObject.getString("title"));
				personalNote.setContent(jsonObject.getString("content"));
				personalNote.setCityName(jsonObject.getString("cityName"));
				result.add(personalNote);
			}
		}
		Log.d("getJsonDataTime", String.valueOf((System.currentTimeMillis()-pTimeS)));
		return result;
	}
}
