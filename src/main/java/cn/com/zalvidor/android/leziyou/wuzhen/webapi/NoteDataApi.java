/*
 * Fetches one note by id from the server's note action and builds it from the root's note object.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;

/**
 * 攻略接口
 */
public class NoteDataApi extends JsonDataApi {

	/** 攻略详情（含图片），不存在时为 null */
	public static Note getNote(Long noteId) throws Exception {
		return one(root("note", "getNote", "id", noteId), "note", Note.class);
	}
}
