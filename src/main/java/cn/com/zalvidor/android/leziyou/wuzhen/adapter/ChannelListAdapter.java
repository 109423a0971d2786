/*
 * Channel rows that can also show each channel's distance. The row text comes from the getText
 * hook of ChannelAdapter, switched by a 0/1 flag.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.adapter;

import android.content.Context;
import android.widget.ListView;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;

import java.util.List;

/**
 * 频道列表：频道名称，按距离排序后(1)再显示距离(公里)
 */
public class ChannelListAdapter extends ChannelAdapter {
	/**
	 * The default is 0, so distances stay hidden until setIsShowDiantce(1) is called.
	 */
	private int isShowDistance = 0;

	public ChannelListAdapter(Context ctx, List<Channel> chList, ListView listView, Integer showtype) {
		super(ctx, chList, null);
	}

	/** 1 显示距离，0 不显示 */
	public void setIsShowDiantce(int isShow) {
		isShowDistance = isShow;
	}

	@Override
	protected String getText(Channel ch) {
		if (isShowDistance == 1) {
			// Example: a distance of 1.234 gives "name  1.23km". The caller must call
			// notifyDataSetChanged after changing the flag.
			return ch.getChannelName() + "  " + String.format("%.2fkm", ch.getDistance());
		}
		return ch.getChannelName();
	}
}
