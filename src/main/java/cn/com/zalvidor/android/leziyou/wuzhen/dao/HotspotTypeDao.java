/*
 * Declares storage for HotspotType records: table creation, batch add from a list, single insert
 * and update, lookup by id, and a list query taking a HotspotType argument.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.HotspotType;

import java.util.List;

public interface HotspotTypeDao {
	public void createTable() throws DBException;
	public void addHotspotTypes(List<HotspotType> types) throws DBException;
	public List<HotspotType> selectHotspotTypes(HotspotType type) throws DBException;
	public HotspotType selectHotspotType(Long id) throws DBException;
	public void updateHotspotType(HotspotType type) throws DBException;
	public void insertHotspotType(HotspotType type) throws DBException;
}
