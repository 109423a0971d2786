/*
 * Shows the title and content of the city message whose id arrives as a String extra named "id".
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.SpecMes;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.SpecMesDataApi;

/**
 * 城市消息：Bundle "id"（String）所指的消息的标题和内容。
 */
public class SpecMesInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);
		try {
			// A missing or non-numeric "id" makes Long.valueOf throw. The catch prints the error
			// and leaves the layout empty.
			SpecMes mes = SpecMesDataApi.getSpecMes(Long.valueOf(getIntent().getStringExtra("id")));
			((TextView) findViewById(R.id.info_title)).setText(mes.getTitle());
			((TextView) findViewById(R.id.info_content)).setText(mes.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
