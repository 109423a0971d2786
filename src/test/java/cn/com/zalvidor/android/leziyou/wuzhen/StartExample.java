/*
 * Starts the app and prints what each stage shows. It launches Leziyou, waits for the start screen
 * to hand over to the main tabs, and builds MainTabActivity from that intent. It opens home tab 0
 * and waits until the home screen has loaded its data. Then it prints the city button, each
 * channel in the grid and the weather.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.Leziyou;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start example (not one of the tests): Robolectric plays the host. It starts the stand-in
 * server, launches Leziyou, lets the start-up run to the main tabs and prints what they show.
 * Run it with: mvn -q test -Dtest=StartExample
 */
public class StartExample extends AppTestBase {
	@Test
	public void start() throws Exception {
		ActivityController<Leziyou> leziyou = Robolectric.buildActivity(Leziyou.class).setup();
		// The status text is printed once before start-up and once after it, to show how the start
		// screen changed.
		System.out.println("start screen: " + text(leziyou.get().findViewById(R.id.statusText)));
		Intent next = waitForStart(leziyou.get());
		System.out.println("start screen: " + text(leziyou.get().findViewById(R.id.statusText)));
		System.out.println("opened: " + next.getComponent().getShortClassName());
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		idle();
		android.app.Activity home = openTab(tabs, 0);
		System.out.println("home tab: " + home.getClass().getSimpleName());
		GridView grid = (GridView) home.findViewById(R.id.personalGridview);
		// Home counts as ready when three things hold: the grid has channels, the temperature text
		// is non-empty, and the city button no longer shows its placeholder 切换城市.
		waitUntil(() -> grid.getAdapter().getCount() > 0 && text(home.findViewById(R.id.topbar_weather_temp)).length() > 0
				&& !"切换城市".contentEquals(text(home.findViewById(R.id.spBt_id))));
		System.out.println("city button: " + ((Button) home.findViewById(R.id.spBt_id)).getText());
		// Channels are printed in adapter order; each grid item is a Channel.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("channel: " + ((Channel) grid.getAdapter().getItem(i)).getChannelName());
		}
		System.out.println("weather: " + text(home.findViewById(R.id.topbar_weather_info)) + " "
				+ text(home.findViewById(R.id.topbar_weather_temp)));
	}

	private static CharSequence text(android.view.View v) {
		return ((TextView) v).getText();
	}
}
