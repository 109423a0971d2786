/*
 * Shows the "title" and "content" strings passed in the Intent extras, with no network or cache
 * access.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;

/**
 * 游记详情：显示 Bundle 中的 "title" 和 "content"。
 */
public class TravelNoteInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);
		// getExtras returns null when the Intent has no extras. The next line then throws.
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.info_title)).setText(bundle.getString("title"));
		((TextView) findViewById(R.id.info_content)).setText(bundle.getString("content"));
	}
}
