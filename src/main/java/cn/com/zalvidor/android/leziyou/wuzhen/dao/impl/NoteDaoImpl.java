/*
 * Writes Note rows to the "Note" table through BaseDao, and removes a city's notes with a WHERE
 * cityId=? delete.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.NoteDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;

import java.util.List;

public class NoteDaoImpl extends BaseDao<Note> implements NoteDao {

	public NoteDaoImpl() {
		super("Note", Note.class, "");
	}

	/**
	 * A null note is skipped without error; otherwise the whole note goes to save.
	 */
	public void updateDes(Note note) throws DBException {
		if (note != null) {
			save(note);
		}
	}

	public void deleteByCityId(Long cityId) throws DBException {
		del(" WHERE cityId=?", cityId);
	}

	public void addNotesWithArgs(List<Note> notes) throws DBException {
		saveAll(notes);
	}
}
