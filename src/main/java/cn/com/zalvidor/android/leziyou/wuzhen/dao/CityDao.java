/*
 * Declares storage for City records: creating and dropping the table, a list taking a City
 * argument, lookup, save, update and delete by id, a history list, changeCityLookTime for one city
 * id, and isExistCity returning a Boolean.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;

import java.util.List;

public interface CityDao{
	
	
	public void createTable() throws DBException;
	public List<City> getList(City city) throws DBException;
	public City getObject(Long id) throws DBException;
	public void save(City city) throws DBException;
	public void updateCity(City city) throws DBException;
	public void deleteTable() throws DBException;
	public void delete(Long id) throws DBException;
	public void changeCityLookTime(Long cid) throws DBException;
	
	public List<City> getHistroyList() throws DBException;
	
	public Boolean isExistCity(Long cdId) throws DBException;
}
