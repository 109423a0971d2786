package cn.com.zalvidor.android.leziyou.wuzhen.adapter;

import android.content.Context;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		Button bt = new Button(ctx);
		bt.setText(labels[position]);
		buttonMap.put(Integer.valueOf(position), bt);
		return bt;
	}
}
