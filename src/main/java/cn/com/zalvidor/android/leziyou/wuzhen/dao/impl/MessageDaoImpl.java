/*
 * Keeps SpecMes messages in the "SpecMes" table through BaseDao: it adds a list, reads every row
 * with getList, or removes one row by id.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.MessageDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.SpecMes;

import java.util.List;

public class MessageDaoImpl extends BaseDao<SpecMes> implements MessageDao {

	public MessageDaoImpl() {
		super("SpecMes", SpecMes.class, "");
	}

	public void addMsg(List<SpecMes> msgs) throws DBException {
		saveAll(msgs);
	}

	public List<SpecMes> getMsg() throws DBException {
		return getList();
	}

	/**
	 * Uses the inherited delete by id, not del with a WHERE clause.
	 */
	public void deleteById(Long id) throws DBException {
		delete(id);
	}
}
