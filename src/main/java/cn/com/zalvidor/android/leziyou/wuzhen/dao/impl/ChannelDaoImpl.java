/*
 * Channel table access on BaseDao: lookups by id or by parent and city, plus several names for the
 * same insert-or-replace save, either single or as a batch in one transaction.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.ChannelDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;

import java.util.List;

public class ChannelDaoImpl extends BaseDao<Channel> implements ChannelDao {

	public ChannelDaoImpl() {
		super("Channel", Channel.class, "");
	}

	/** 父频道 parentId（0 为第一层）下该城市的频道，按 orderId 排序；没有时为空列表 */
	public List<Channel> getChannelList(Long parentId, Long cityId) throws DBException {
		return find(" WHERE parentId=? AND cityId=? ORDER BY orderId", parentId, cityId);
	}

	public Channel getChannelByCondition(Long id) throws DBException {
		return getObject(id);
	}

	public void saveOrUpdate(Channel channel) throws DBException {
		save(channel);
	}

	public void insertChannel(Channel channel) throws DBException {
		save(channel);
	}

	public void batchInsertChannels(List<Channel> channels) throws DBException {
		// The whole list is saved in one transaction, so if any row fails, none of the batch is
		// committed.
		saveAll(channels);
	}

	public void updateChannel(Channel channel) throws DBException {
		save(channel);
	}

	public void deleteById(Long id) throws DBException {
		delete(id);
	}
}
