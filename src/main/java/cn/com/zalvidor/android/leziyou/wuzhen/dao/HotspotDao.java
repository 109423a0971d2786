/*
 * Declares storage for Hotspot records: table creation, batch insert from a list, single insert,
 * lookup by id, lists by city id or by city and type id, deletion by id or by city id, and
 * updateHotspotDes taking a Hotspot.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;

import java.util.List;

public interface HotspotDao {
	public void createTable() throws DBException;
	public void addHotspotsWithArgs(List<Hotspot> hotspots) throws DBException;
	public List<Hotspot> getHotspotListByCity(Long cityId) throws DBException;
	public List<Hotspot> getHotspotListByCityAndType(Long cityId,Long typeId) throws DBException;
	public void deleteHotspotById(Long id) throws DBException;
	public void deleteHotspotByCityId(Long cityId) throws DBException;
	public Hotspot getHotspotById(Long id) throws DBException;
	public void updateHotspotDes(Hotspot hotspot) throws DBException;
	public void insertHotspot(Hotspot hotspot) throws DBException;
}
