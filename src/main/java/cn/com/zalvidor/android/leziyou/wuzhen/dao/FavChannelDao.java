/*
 * Declares storage for members' favourite channels: creating and clearing the table, lookups,
 * single and batch inserts, updates, and several kinds of delete. One of them, noRealDelete, marks
 * a favourite as cancelled instead of removing the row, as its comment says.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.FavChannel;

import java.util.List;

public interface FavChannelDao {
	public void createTable() throws DBException;
	/**
	 * Takes a member id but returns Channel objects rather than FavChannel records.
	 */
	public List<Channel> getList(Long memberId) throws DBException;
	public FavChannel getObject(String channelId)throws DBException;
	public void insert(FavChannel fc)throws DBException;
	/**
	 *判断当前用户的收藏是否存在
	 * @param memberId 当前用户ID
	 * @param channelId 当前频道ID
	 */
	public Boolean isFavChannel(String memberId,String channelId) throws DBException;
	/**
	 * 如果存在收藏数据 将频道收藏改为取消收藏
	 * @param fc 频道收藏
	 */
	public void noRealDelete(FavChannel fc) throws DBException;
	/**
	 * 更新频道收藏
	 * @param fc 频道收藏
	 */
	public void update(FavChannel fc)throws DBException;
	public void deleteTable()throws DBException;
	/**
	 * Ids here are Long, while isFavChannel and getObject take them as String.
	 */
	public void delete(Long memberId,Long channelId)throws DBException;
	//根据用户ID和频道ID删除记录
	void deleteByMmeberIdAndChannel(Long memberId, Long channelId) throws DBException;
	/**
	 * 删除该用户的全部收藏
	 * @param memberId
	 * @throws DBException
	 */
	public void deteteByKeyWord(String memberId) throws DBException;
	void batchInsertInto(List<FavChannel> fc) throws DBException;
}
