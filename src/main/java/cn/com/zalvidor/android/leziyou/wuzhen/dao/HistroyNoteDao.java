/*
 * Declares storage for Note records, built as HistroyNoteDaoImpl by DaoFactory: table creation and
 * removal, insert, update, lookup and delete by id, and a list taking a Note argument.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;

import java.util.List;

public interface HistroyNoteDao {
	
	public void createTable() throws DBException;
	public void insert(Note note) throws DBException;
	public void update(Note note) throws DBException;
	public List<Note> getList(Note note) throws DBException;
	public Note getObject(Long id) throws DBException;
	public void delete(Long id) throws DBException;
	public void deleteTable() throws DBException;

}
