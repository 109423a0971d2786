/*
 * Handles TravelLine rows and, through a second BaseDao held in ration, the TravelLine_r_hotspot
 * rows that link lines to hotspots.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.TravelLineDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine_r_hotspot;

import java.util.List;

public class TravelLineDaoImpl extends BaseDao<TravelLine> implements TravelLineDao {

	/**
	 * Second DAO for the link table; its third argument carries a UNIQUE(lineId,hotspotId) clause,
	 * where the TravelLine DAO passes an empty string.
	 */
	private final BaseDao<TravelLine_r_hotspot> ration = new BaseDao<TravelLine_r_hotspot>("TravelLine_r_hotspot",
			TravelLine_r_hotspot.class, ",UNIQUE(lineId,hotspotId)");

	public TravelLineDaoImpl() {
		super("TravelLine", TravelLine.class, "");
	}

	/**
	 * Runs createTable on the link DAO only, not on the TravelLine table.
	 */
	public void createTravelLineRationHotspot() throws DBException {
		ration.createTable();
	}

	public void addTravelLineRationHotspot(List<TravelLine_r_hotspot> list) throws DBException {
		ration.saveAll(list);
	}

	public void addTravelLineList(List<TravelLine> list) throws DBException {
		saveAll(list);
	}
}
