/*
 * Supplies one Button per label for a gallery of tab labels. Each Button is stored in a map owned
 * by the caller, keyed by its Integer position, so the caller can find and recolor the selected
 * one later.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;

/**
 * 首页分页标签：每项是一个Button，按位置(Integer)存入buttonMap，供选中时改色
 */
public class ButtonGalleryAdapter extends BaseAdapter {
	private String[] labels;
	private Context ctx;
	/**
	 * The caller owns this map and reads it too. Keys are Integer positions, so a lookup must use
	 * Integer and not Long.
	 */
	private Map<Object, TextView> buttonMap;

	public ButtonGalleryAdapter(String[] labels, Context ctx, Map<Object, TextView> buttonMap) {
		this.labels = labels;
		this.ctx = ctx;
		this.buttonMap = buttonMap;
	}

	public int getCount() {
		return labels.length;
	}

	public Object getItem(int position) {
		return labels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/** 每个位置只有一个Button（重复使用），选中时改色的正是显示着的那个 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored. Each position returns its own cached Button, so a color the
		// caller sets on it stays in place.
		TextView bt = buttonMap.get(Integer.valueOf(position));
		if (bt == null) {
			bt = new Button(ctx);
			bt.setText(labels[position]);
			// 透明背景：文字显示在标签栏的深色背景上
			bt.setBackgroundColor(Color.TRANSPARENT);
			// Only the first call for a position creates a Button. Later calls keep the old text,
			// even if labels has changed.
			buttonMap.put(Integer.valueOf(position), bt);
		}
		return bt;
	}
}
