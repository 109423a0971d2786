/*
 * Removes UpdateConnect rows from the "UpdateConnect" table by the pair (objId, connectUrl).
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.UpdateConnectDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.UpdateConnect;

public class UpdateConnectDaoImpl extends BaseDao<UpdateConnect> implements UpdateConnectDao {

	public UpdateConnectDaoImpl() {
		super("UpdateConnect", UpdateConnect.class, "");
	}

	/**
	 * Both fields of uc are bound to the placeholders in order: objId first, then connectUrl.
	 */
	public void deleteByObj(UpdateConnect uc) throws DBException {
		del(" WHERE objId=? AND connectUrl=?", uc.getObjId(), uc.getConnectUrl());
	}
}
