/*
 * Lets the user write a travel note and saves it without blocking the screen. A click on save
 * checks the title, then starts a worker thread that reads the stored member id and calls the web
 * API. The worker reports back through the handler with 1 for success and 0 for failure. On
 * success the handler sets the cache flag and closes the screen; on failure it shows a toast.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.TravelNoteDataApi;

/**
 * 新增游记：保存成功后放入 AppCache "addfinish"，TravelNoteListActivity 回来时据此重新加载。
 */
public class AddTravelNote extends Activity {
	private EditText titleEt;
	private EditText contentEt;

	/**
	 * The handler is created along with the activity, so handleMessage runs on the UI thread,
	 * where finish and Toast are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Put the flag before finish so the list screen can read it when it comes back to
				// the front.
				AppCache.put("addfinish", Boolean.TRUE);
				finish();
			} else {
				Toast.makeText(AddTravelNote.this, "保存失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_travel_note);
		titleEt = (EditText) findViewById(R.id.travel_title);
		contentEt = (EditText) findViewById(R.id.travel_content);
		findViewById(R.id.travel_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the title is trimmed. A title of spaces alone is rejected, while the
				// content is sent exactly as typed.
				final String title = titleEt.getText().toString().trim();
				final String content = contentEt.getText().toString();
				if (title.length() == 0) {
					Toast.makeText(AddTravelNote.this, "请输入游记标题", Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread() {
					public void run() {
						boolean ok = false;
						try {
							// If MEMBER_ID is missing or not a number, Long.valueOf throws. The
							// catch below then leaves ok false, so the user sees the failure
							// toast.
							Long memberId = Long.valueOf(AppConfig.getInstance().getStoreValue("MEMBER_ID"));
							ok = TravelNoteDataApi.addTravelNote(memberId, title, content);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This line is reached after either success or an exception, so the
						// handler always gets exactly one message per save.
						handler.sendEmptyMessage(ok ? 1 : 0);
					}
				}.start();
			}
		});
	}
}
