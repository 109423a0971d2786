/*
 * Shows hotspots as single-line rows with name and distance, built from the caller's list.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;

import java.util.List;

/**
 * 热点列表：每行是热点名称和距离（千米；距离未知即 100.0 时不显示）。
 * The list is the caller's own and is refilled in place; listView is not needed.
 */
public class HotspotAdapter extends BaseAdapter {
	private final Context context;
	private final List<Hotspot> hotspots;

	public HotspotAdapter(Context context, List<Hotspot> hotspots, ListView listView) {
		this.context = context;
		this.hotspots = hotspots;
	}

	public int getCount() {
		return hotspots.size();
	}

	public Object getItem(int position) {
		return hotspots.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. A new row is inflated from the platform's simple_list_item_1,
		// whose root is a TextView.
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
				.inflate(android.R.layout.simple_list_item_1, parent, false));
		Hotspot h = hotspots.get(position);
		// 100.0 is compared exactly, so only a value of exactly 100.0 hides the distance. Example:
		// 2.5 gives "name  2.50km".
		row.setText(h.getDistance() == 100.0 ? h.getName()
				: h.getName() + "  " + String.format("%.2f", h.getDistance()) + "km");
		return row;
	}
}
