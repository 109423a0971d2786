/*
 * Stores NoteType rows in the "NoteType" table through BaseDao: a list goes in with saveAll, and
 * deleteByCityId removes the rows matching cityId through a WHERE cityId=? clause.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.NoteTypeDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.NoteType;

import java.util.List;

public class NoteTypeDaoImpl extends BaseDao<NoteType> implements NoteTypeDao {

	public NoteTypeDaoImpl() {
		super("NoteType", NoteType.class, "");
	}

	public void deleteByCityId(Long cityId) throws DBException {
		del(" WHERE cityId=?", cityId);
	}

	public void addNoteTypesWithArgs(List<NoteType> noteTypes) throws DBException {
		saveAll(noteTypes);
	}
}
