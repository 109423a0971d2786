/*
 * Persistence contract for the key/value rows behind AppConfig: getList feeds its startup load,
 * getObject with insert or update gives setStore its upsert, and deteteByKeyWord backs
 * removeKeyWord.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.AppStore;

import java.util.List;

public interface AppStoreDao {
	
	public void insert(AppStore as) throws DBException;
	public void update(AppStore as) throws DBException;
	public List<AppStore> getList() throws DBException;
	public AppStore getObject(String key) throws DBException;
	public void createTable() throws DBException;
	public void deleteTable() throws DBException;
	public void delete(Long id) throws DBException;
	/**
	 * 根据对应KeyWord删除数据库的值
	 * @param keyWord
	 */
	public void deteteByKeyWord(String keyWord)throws DBException;
}
