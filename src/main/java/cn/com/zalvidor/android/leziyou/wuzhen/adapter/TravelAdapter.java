/*
 * Shows travel notes with their titles as row text, on top of ArrayAdapter and simple_list_item_1.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelNote;

import java.util.List;

/**
 * 游记列表，每行显示标题。持有调用方的列表，列表改动后 notifyDataSetChanged 即可。
 */
public class TravelAdapter extends ArrayAdapter<TravelNote> {

	public TravelAdapter(List<TravelNote> list, Context context) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the TextView. The text is then replaced with the title
		// instead of toString().
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setText(getItem(position).getTitle());
		return tv;
	}
}
