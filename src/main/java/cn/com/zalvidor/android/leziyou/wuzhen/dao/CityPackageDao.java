/*
 * Declares storage for CityPackage records: creating and dropping the table, a list taking a
 * CityPackage argument, save, updateCity, saveOrUpdata, and an existence check by id.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.CityPackage;

import java.util.List;

public interface CityPackageDao {
	public void createTable() throws DBException;

	public List<CityPackage> getList(CityPackage cp) throws DBException;

	public void save(CityPackage cp) throws DBException;

	public void updateCity(CityPackage cp) throws DBException;

	public void deleteTable() throws DBException;
	
	public Boolean isExistCity(Long cdId) throws DBException;
	
	public void saveOrUpdata(CityPackage cp) throws DBException;
	
}
