/*
 * Reads a keyword and opens the channel list with it in the "keyword" extra. An empty keyword only
 * shows a toast.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.R;

/**
 * 搜索：关键字交给频道列表(服务器搜索模式)
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findViewById(R.id.search_go).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The keyword is trimmed, so input made only of spaces counts as empty.
		String keyword = ((EditText) findViewById(R.id.search_key)).getText().toString().trim();
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_LONG).show();
		} else {
			// The channel list gets the trimmed keyword under "keyword".
			startActivity(new Intent(this, ChannelListActivity.class).putExtra("keyword", keyword));
		}
	}
}
