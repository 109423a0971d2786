/*
 * Contract for storing travel notes: table creation, lookup and deletion by id, deletion by city,
 * single insert, description update and batch insert; every call can fail with DBException.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;

import java.util.List;

/**
 * 游记。insert/updateDes 按 id 覆盖；updateDes(null) 不做任何事。
 */
public interface NoteDao {
	public void createTable() throws DBException;
	public void updateDes(Note note) throws DBException;
	public Note getObject(Long id) throws DBException;
	public void delete(Long id) throws DBException;
	public void insert(Note note) throws DBException;
	public void deleteByCityId(Long cityId) throws DBException;
	public void addNotesWithArgs(List<Note> notes) throws DBException;
}
