/*
 * Lists a member's travel notes and adds a new note through the server's travel_note action.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelNote;

import java.util.List;

/**
 * 会员游记接口
 */
public class TravelNoteDataApi extends JsonDataApi {

	/** 会员的游记（可修改的列表） */
	public static List<TravelNote> getTravelNotesByMember(Long memberId) throws Exception {
		return list(root("travel_note", "getTravelNotesByMember", "memberId", memberId), TravelNote.class);
	}

	public static boolean addTravelNote(Long memberId, String title, String content) throws Exception {
		// getBooleanValue gives false when result is missing, so only an explicit true counts as
		// success.
		return root("travel_note", "add", "memberId", memberId, "title", title, "content", content).getBooleanValue("result");
	}
}
