/*
 * HistoryCity table access using only what BaseDao provides: create, clear, insert-or-replace,
 * list, and lookup or delete by id.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.dao.HistoryCityDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.HistoryCity;

/** 城市历史：只插入和全部列出 */
public class HistoryCityDaoImpl extends BaseDao<HistoryCity> implements HistoryCityDao {

	public HistoryCityDaoImpl() {
		super("HistoryCity", HistoryCity.class, "");
	}
}
