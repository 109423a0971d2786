/*
 * Shows the title and content of the Note that the caller stored in AppCache under "selectNote".
 * ImageActivity extends this screen and adds the note's images.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Note;

/**
 * 文章：AppCache "selectNote" 的标题和内容
 */
public class NoteInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		// The caller must put a Note under "selectNote" before starting this screen or any
		// subclass of it.
		Note note = (Note) AppCache.get("selectNote");
		((TextView) findViewById(R.id.info_title)).setText(note.getTitle());
		((TextView) findViewById(R.id.info_content)).setText(note.getContent());
	}
}
