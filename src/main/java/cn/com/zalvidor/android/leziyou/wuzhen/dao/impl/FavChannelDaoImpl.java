/*
 * Favourite channels per member, kept in FavChannel. Cancelling through noRealDelete only sets
 * isCancel to 1. The lookups for live favourites count a null or 0 isCancel as active. getObject
 * and the delete methods ignore the flag.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.dao.impl;

import cn.com.zalvidor.android.leziyou.wuzhen.common.DBException;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.FavChannelDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.FavChannel;

import java.util.List;

/** 收藏：(memberId, channelId) 唯一；isCancel 为 1 的是已取消的收藏 */
public class FavChannelDaoImpl extends BaseDao<FavChannel> implements FavChannelDao {

	private static final String WHERE_MEMBER_CHANNEL = " WHERE memberId=? AND channelId=?";

	public FavChannelDaoImpl() {
		super("FavChannel", FavChannel.class, ",UNIQUE(memberId,channelId)");
	}

	/** 会员未取消的收藏频道（Channel 表中存在的） */
	public List<Channel> getList(Long memberId) throws DBException {
		// The join returns Channel rows, so a favourite whose channel is not in the Channel table
		// drops out; selecting only c.* keeps every column matched to a Channel field.
		return query(Channel.class, "SELECT c.* FROM Channel c JOIN FavChannel f ON c.id=f.channelId"
				+ " WHERE f.memberId=? AND IFNULL(f.isCancel,0)=0 ORDER BY c.orderId", memberId);
	}

	/** 按频道 ID 取一条收藏 */
	public FavChannel getObject(String channelId) throws DBException {
		// UNIQUE covers only (memberId, channelId), so several members can have rows for one
		// channelId; one returns the first of them.
		return one(" WHERE channelId=?", channelId);
	}

	public Boolean isFavChannel(String memberId, String channelId) throws DBException {
		return one(WHERE_MEMBER_CHANNEL + " AND IFNULL(isCancel,0)=0", memberId, channelId) != null;
	}

	public void noRealDelete(FavChannel fc) throws DBException {
		exec("UPDATE FavChannel SET isCancel=1" + WHERE_MEMBER_CHANNEL, fc.getMemberId(), fc.getChannelId());
	}

	public void delete(Long memberId, Long channelId) throws DBException {
		del(WHERE_MEMBER_CHANNEL, memberId, channelId);
	}

	public void deleteByMmeberIdAndChannel(Long memberId, Long channelId) throws DBException {
		del(WHERE_MEMBER_CHANNEL, memberId, channelId);
	}

	/** 删除该会员的全部收藏 */
	public void deteteByKeyWord(String memberId) throws DBException {
		del(" WHERE memberId=?", memberId);
	}

	public void batchInsertInto(List<FavChannel> fc) throws DBException {
		saveAll(fc);
	}
}
