/*
 * Records a member's favourite channel; only the two ids have getters, and isCancel has none.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 会员收藏的频道；isCancel 为 1 表示已取消收藏。
 */
public class FavChannel {
	private Long memberId, channelId;
	private Integer isCancel;

	public Long getMemberId() { return memberId; }
	public Long getChannelId() { return channelId; }
}
