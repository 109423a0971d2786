/*
 * A BaseAdapter for channels that shows one padded TextView per channel. It keeps a reference to
 * the caller's list, so changes the caller makes in place show up after notifyDataSetChanged.
 * Subclasses change the row text by overriding getText.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;

import java.util.List;

/**
 * 频道格子：显示频道名称；持有调用方的列表，调用方就地更新后notifyDataSetChanged
 */
public class ChannelAdapter extends BaseAdapter {
	protected Context ctx;
	/**
	 * This is the caller's own list, not a copy. It must not be changed while the view is drawing.
	 */
	protected List<Channel> chList;

	public ChannelAdapter(Context ctx, List<Channel> chList, GridView grid) {
		this.ctx = ctx;
		this.chList = chList;
	}

	public int getCount() {
		return chList.size();
	}

	public Object getItem(int position) {
		return chList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused when one is passed in. Padding and text are set again every
		// time, so no old content carries over.
		TextView tv = convertView == null ? new TextView(ctx) : (TextView) convertView;
		tv.setPadding(10, 15, 10, 15);
		tv.setText(getText(chList.get(position)));
		return tv;
	}

	/**
	 * getView calls this for each row. Subclasses override it to change only the text.
	 */
	protected String getText(Channel ch) {
		return ch.getChannelName();
	}
}
