/*
 * Stores HotspotType rows through BaseDao under the table name "HotspotType", with an empty third
 * constructor argument; each method hands straight to one inherited call, so insert and update
 * both go through save.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.HotspotTypeDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.HotspotType;

import java.util.List;

public class HotspotTypeDaoImpl extends BaseDao<HotspotType> implements HotspotTypeDao {

	public HotspotTypeDaoImpl() {
		super("HotspotType", HotspotType.class, "");
	}

	public void addHotspotTypes(List<HotspotType> types) throws DBException {
		saveAll(types);
	}

	/** 全部类别（参数不作筛选） */
	public List<HotspotType> selectHotspotTypes(HotspotType type) throws DBException {
		return getList();
	}

	public HotspotType selectHotspotType(Long id) throws DBException {
		return getObject(id);
	}

	/**
	 * Uses the same save call as insertHotspotType, so the two differ only in name.
	 */
	public void updateHotspotType(HotspotType type) throws DBException {
		save(type);
	}

	public void insertHotspotType(HotspotType type) throws DBException {
		save(type);
	}
}
