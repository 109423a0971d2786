/*
 * Stores viewed notes in their own HistroyNote table, using the Note class for its columns;
 * getList ignores its argument and returns all rows.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.HistroyNoteDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;

import java.util.List;

/** 看过的游记，与 Note 表同样的列 */
public class HistroyNoteDaoImpl extends BaseDao<Note> implements HistroyNoteDao {

	public HistroyNoteDaoImpl() {
		super("HistroyNote", Note.class, "");
	}

	public List<Note> getList(Note note) throws DBException {
		return getList();
	}
}
