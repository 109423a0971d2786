/*
 * Builds the main screen as four tabs. Each tab hosts its own activity, started by an Intent. The
 * TabHost is kept in a static field so other code can switch tabs through gotoTab.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 主界面：首页、签到、地图、游记四个标签
 */
public class MainTabActivity extends TabActivity {
	/**
	 * This is static so gotoTab can be called without a reference to the activity. It stays null
	 * until onCreate runs.
	 */
	private static TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		// The order of these calls fixes the tab indexes: 0 home, 1 sign-in, 2 map, 3 notes.
		// gotoTab uses these numbers.
		addTab("首页", NoteTypeActivity.class);
		addTab("签到", UnSignActivity.class);
		addTab("地图", LeziyouMap.class);
		addTab("游记", TravelNoteListActivity.class);
	}

	private void addTab(String label, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label)
				.setContent(new Intent(this, cls)));
	}

	/**
	 * 切换到第index个标签
	 */
	public static void gotoTab(int index) {
		// If the main screen has not been created yet, the call does nothing.
		if (tabHost != null) {
			tabHost.setCurrentTab(index);
		}
	}
}
