/*
 * Replaces the stored PersonalNote rows with a given list.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.PersonalNoteDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.PersonalNote;

import java.util.List;

public class PersonalNoteDaoImpl extends BaseDao<PersonalNote> implements PersonalNoteDao {

	public PersonalNoteDaoImpl() {
		super("PersonalNote", PersonalNote.class, "");
	}

	/**
	 * Order matters: deleteTable runs first, and only then does saveAll write the given notes.
	 */
	public void syncNotesUpdate(List<PersonalNote> notes) throws DBException {
		deleteTable();
		saveAll(notes);
	}
}
