/*
 * Contract for sync records: creating the table and deleting the records that match a given one;
 * both may throw DBException.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.UpdateConnect;

/**
 * 同步记录。
 */
public interface UpdateConnectDao {
	public void createTable() throws DBException;
	/** 删除 objId 与 connectUrl 都相同的记录 */
	public void deleteByObj(UpdateConnect uc) throws DBException;
}
