/*
 * Declares storage for HistoryCity records: create the table, insert one record and list them.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.HistoryCity;

import java.util.List;

public interface HistoryCityDao {

	public void createTable() throws DBException;
	
	public void insert(HistoryCity hc) throws DBException;
	
	public List<HistoryCity> getList() throws DBException;
}
