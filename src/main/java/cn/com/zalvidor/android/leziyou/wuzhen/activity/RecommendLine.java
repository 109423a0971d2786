/*
 * Shows the name and intro of a recommended line, loaded by the id in the LINEID extra.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.RecommentDataApi;

/**
 * 推荐线路：LINEID 的名称和介绍
 */
public class RecommendLine extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		// The detail is fetched on the calling thread inside onCreate. If the extra is missing,
		// the id is 0.
		TravelLine line = new RecommentDataApi().getDetail(getIntent().getLongExtra("LINEID", 0));
		// When no line comes back, the layout stays empty.
		if (line != null) {
			((TextView) findViewById(R.id.info_title)).setText(line.getName());
			((TextView) findViewById(R.id.info_content)).setText(line.getIntro());
		}
	}
}
