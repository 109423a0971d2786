/*
 * Key-value settings stored in the AppStore table through BaseDao; the UNIQUE(key) clause added to
 * the table definition makes save replace any existing row that has the same key.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.AppStoreDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.AppStore;

/** 设置：一个键一行（key 唯一），update 按键覆盖 */
public class AppStoreDaoImpl extends BaseDao<AppStore> implements AppStoreDao {

	public AppStoreDaoImpl() {
		super("AppStore", AppStore.class, ",UNIQUE(key)");
	}

	public AppStore getObject(String key) throws DBException {
		return one(" WHERE key=?", key);
	}

	public void deteteByKeyWord(String keyWord) throws DBException {
		del(" WHERE key=?", keyWord);
	}
}
