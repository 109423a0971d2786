/*
 * Stores chat messages (Msg) in the Msg table; getList filters by roomJid and getAllList returns
 * every row, both without any ORDER BY.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.ConsultingDao;
import cn.com.zalvidor.android.leziyou.wuzhen.socket.Msg;

import java.util.List;

public class ConsultingDaoImpl extends BaseDao<Msg> implements ConsultingDao {

	public ConsultingDaoImpl() {
		super("Msg", Msg.class, "");
	}

	public List<Msg> getList(String key) throws DBException {
		return find(" WHERE roomJid=?", key);
	}

	public List<Msg> getAllList() throws DBException {
		return getList();
	}
}
