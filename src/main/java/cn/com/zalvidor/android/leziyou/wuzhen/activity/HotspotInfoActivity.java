/*
 * Shows the name and intro of the hotspot whose id arrives in the HOTSPOTID extra. The lookup goes
 * through AppData.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppData;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;

/**
 * 景点：HOTSPOTID 的名称和介绍
 */
public class HotspotInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		// Any exception from the lookup or the views is printed. The screen then keeps its empty
		// layout instead of closing.
		try {
			// If the extra is missing, the id is 0.
			Hotspot hotspot = AppData.getHotsopt(getIntent().getLongExtra("HOTSPOTID", 0));
			((TextView) findViewById(R.id.info_title)).setText(hotspot.getName());
			((TextView) findViewById(R.id.info_content)).setText(hotspot.getIntro());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
