/*
 * Hotspot table access on BaseDao: a batch insert in one transaction, lookups by id, by city, or
 * by city and hotspot type, and deletion by id or by city. insertHotspot and updateHotspotDes are
 * the same insert-or-replace save, which writes every mapped field of the hotspot.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.HotspotDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;

import java.util.List;

public class HotspotDaoImpl extends BaseDao<Hotspot> implements HotspotDao {

	public HotspotDaoImpl() {
		super("Hotspot", Hotspot.class, "");
	}

	public void addHotspotsWithArgs(List<Hotspot> hotspots) throws DBException {
		saveAll(hotspots);
	}

	public List<Hotspot> getHotspotListByCity(Long cityId) throws DBException {
		return find(" WHERE cityId=?", cityId);
	}

	public List<Hotspot> getHotspotListByCityAndType(Long cityId, Long typeId) throws DBException {
		return find(" WHERE cityId=? AND hotspotTypeId=?", cityId, typeId);
	}

	public void deleteHotspotById(Long id) throws DBException {
		delete(id);
	}

	public void deleteHotspotByCityId(Long cityId) throws DBException {
		// Removes all of a city's hotspots in one DELETE; an unknown cityId deletes nothing.
		del(" WHERE cityId=?", cityId);
	}

	public Hotspot getHotspotById(Long id) throws DBException {
		return getObject(id);
	}

	/** 保存完整的热点（没有时插入） */
	public void updateHotspotDes(Hotspot hotspot) throws DBException {
		save(hotspot);
	}

	public void insertHotspot(Hotspot hotspot) throws DBException {
		save(hotspot);
	}
}
