package cn.com.zalvidor.android.leziyou.wuzhen.dao;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;

import java.util.List;

/**
 * Channel persistence. Get the shared instance from DaoFactory.getChannelDao(). Every method
 * reports storage failure with the checked DBException, so callers must catch or declare it.
 */
public interface ChannelDao{
	
	/**
	 * 新建表格
	 * @throws DBException
	 */
	public void createTable() throws DBException;
	
	/**
	 * 对应频道条件查询
	 * @param parentId
	 * @param cityId
	 * @return
	 * @throws DBException
	 */
	public List<Channel> getChannelList(Long parentId,Long cityId) throws DBException;
	
	/**
	 * 根据频道ID查询频道
	 * @param id
	 * @return
	 * @throws DBException
	 */
	public Channel getChannelByCondition(Long id) throws DBException;
	
	/**
	 * 保存或者更新
	 * @param channel
	 * @throws DBException
	 */
	public void saveOrUpdate(Channel channel) throws DBException;
	
	/**
	 * 插入频道
	 * @param channel
	 * @throws DBException
	 */
	public void insertChannel(Channel channel) throws DBException;
	
	/**
	 * 批量插入数据
	 * @param channels
	 * @throws DBException
	 */
	public void batchInsertChannels(List<Channel> channels) throws DBException;
	
	/**
	 * 更新对应频道
	 * @param channel
	 * @throws DBException
	 */
	public void updateChannel(Channel channel) throws DBException;
	
	/**
	 * 刪除对应ID的频道
	 * @param id
	 * @throws DBException
	 */
	public void deleteById(Long id) throws DBException;
	
}
