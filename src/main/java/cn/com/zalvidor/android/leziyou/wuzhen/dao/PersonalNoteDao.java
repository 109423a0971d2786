/*
 * Contract for the personal guide table: creating it and replacing its contents with a list from
 * the server.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.PersonalNote;

import java.util.List;

/**
 * 个人攻略。
 */
public interface PersonalNoteDao {
	public void createTable() throws DBException;
	/** 用服务器上的列表替换本地的全部个人攻略 */
	public void syncNotesUpdate(List<PersonalNote> notes) throws DBException;
}
