/*
 * Handles TravelSpot rows and, through the ration DAO, the Spot_r_hotspot rows that link spots to
 * hotspots.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.TravelSpotDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Spot_r_hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelSpot;

import java.util.List;

public class TravelSpotDaoImpl extends BaseDao<TravelSpot> implements TravelSpotDao {

	/**
	 * Link-table DAO whose third argument is a UNIQUE(spotId,hotspotId) clause; the TravelSpot DAO
	 * itself passes an empty string.
	 */
	private final BaseDao<Spot_r_hotspot> ration = new BaseDao<Spot_r_hotspot>("Spot_r_hotspot", Spot_r_hotspot.class,
			",UNIQUE(spotId,hotspotId)");

	public TravelSpotDaoImpl() {
		super("TravelSpot", TravelSpot.class, "");
	}

	/**
	 * Creates only the link table, through ration.
	 */
	public void createRelationTable() throws DBException {
		ration.createTable();
	}

	public void addTravelSpotList(List<TravelSpot> list) throws DBException {
		saveAll(list);
	}

	public void addRation(List<Spot_r_hotspot> list) throws DBException {
		ration.saveAll(list);
	}
}
