/*
 * City table access on BaseDao. Besides full lists and insert-or-replace, it stamps a city's
 * lookTime with the current time, and getHistroyList uses that time to list viewed cities newest
 * first.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.CityDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;

import java.util.List;

public class CityDaoImpl extends BaseDao<City> implements CityDao {

	public CityDaoImpl() {
		super("City", City.class, "");
	}

	/** 全部城市（参数不作筛选）；没有城市时为 null */
	public List<City> getList(City city) throws DBException {
		List<City> list = find(" ORDER BY id");
		return list.isEmpty() ? null : list;
	}

	public void updateCity(City city) throws DBException {
		save(city);
	}

	public void changeCityLookTime(Long cid) throws DBException {
		// lookTime is stored in epoch milliseconds; cities whose lookTime is null are left out of
		// getHistroyList.
		exec("UPDATE City SET lookTime=? WHERE id=?", System.currentTimeMillis(), cid);
	}

	/** 查看过的城市，最近的在前 */
	public List<City> getHistroyList() throws DBException {
		return find(" WHERE lookTime IS NOT NULL ORDER BY lookTime DESC");
	}

	public Boolean isExistCity(Long cdId) throws DBException {
		return getObject(cdId) != null;
	}
}
