/*
 * Contract for the note category table: creating it, deleting a city's categories and adding a
 * batch; each call may throw DBException.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.NoteType;

import java.util.List;

/**
 * 游记类别。
 */
public interface NoteTypeDao {
	public void createTable() throws DBException;
	public void deleteByCityId(Long cityId) throws DBException;
	public void addNoteTypesWithArgs(List<NoteType> noteTypes) throws DBException;
}
