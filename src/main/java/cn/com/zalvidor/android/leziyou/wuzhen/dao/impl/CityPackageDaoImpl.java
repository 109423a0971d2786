/*
 * City pack records on BaseDao. isExistCity looks a pack up by its cityId column rather than by
 * its own id, getList ignores its argument, and every save method inserts or replaces by id.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.CityPackageDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.CityPackage;

import java.util.List;

public class CityPackageDaoImpl extends BaseDao<CityPackage> implements CityPackageDao {

	public CityPackageDaoImpl() {
		super("CityPackage", CityPackage.class, "");
	}

	public List<CityPackage> getList(CityPackage cp) throws DBException {
		return getList();
	}

	public void updateCity(CityPackage cp) throws DBException {
		save(cp);
	}

	public Boolean isExistCity(Long cdId) throws DBException {
		return one(" WHERE cityId=?", cdId) != null;
	}

	public void saveOrUpdata(CityPackage cp) throws DBException {
		save(cp);
	}
}
