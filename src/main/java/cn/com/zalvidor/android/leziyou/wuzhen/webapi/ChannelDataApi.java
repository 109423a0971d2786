/*
 * Wraps the server's channel action. Each call posts its parameters through JsonDataApi.root and
 * turns the root's list into Channel objects.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.ChannelTag;

import java.util.List;

/**
 * 频道接口
 */
public class ChannelDataApi extends JsonDataApi {

	/** 某城市某父频道下的频道，失败时为 null */
	public List<Channel> getChannelList(Long parentId, Long cityId) {
		try {
			return list(root("channel", "getChannelList", "parentId", parentId, "cityId", cityId), Channel.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按关键字搜索城市内的频道 */
	public List<Channel> searchChannel(Long cityId, String keyword) throws Exception {
		// Unlike the list getters, this method passes failures to the caller instead of returning
		// null.
		return list(root("channel", "searchChannel", "cityId", cityId, "keyword", keyword), Channel.class);
	}

	/** 子频道及其全部标签（逗号分隔） */
	public ChannelTag getChannelListAndTags(Long parentId, Long cityId) throws Exception {
		// ChannelTag is built from the whole root object, not from its list.
		return new ChannelTag(root("channel", "getChannelListAndTags", "parentId", parentId, "cityId", cityId));
	}

	/** 服务器排序：type 2 评分，3 人气；失败时为 null */
	public List<Channel> getSortChannelList(Long parentId, Long cityId, int type) {
		try {
			// The int type is sent as its decimal text, like every non-null parameter.
			return list(root("channel", "getSortChannelList", "parentId", parentId, "cityId", cityId, "type", type), Channel.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
