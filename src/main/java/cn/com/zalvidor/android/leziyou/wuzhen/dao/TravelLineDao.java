/*
 * Contract for travel lines and their links to hotspots: each of the two tables has its own create
 * call and its own batch add, and every call may throw DBException.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine_r_hotspot;

import java.util.List;

/**
 * 行程（线路）表及行程与热点的关联表。
 */
public interface TravelLineDao {
	public void createTable() throws DBException;
	public void createTravelLineRationHotspot() throws DBException;
	public void addTravelLineRationHotspot(List<TravelLine_r_hotspot> list) throws DBException;
	public void addTravelLineList(List<TravelLine> list) throws DBException;
}
