/*
 * Contract for the spots in a trip and their hotspot links: separate create calls for the spot
 * table and the relation table, and a batch add for each.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Spot_r_hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelSpot;

import java.util.List;

/**
 * 行程内景点表及景点与热点的关联表。
 */
public interface TravelSpotDao {
	public void createRelationTable() throws DBException;
	public void createTable() throws DBException;
	public void addTravelSpotList(List<TravelSpot> list) throws DBException;
	public void addRation(List<Spot_r_hotspot> list) throws DBException;
}
