/*
 * Exercises the home tab: the city name, the channel grid and weather in the top bar, the
 * auto-audio toggle kept across restarts, the three pager pages (favourites, city guide, travel
 * news), and changing city through the picker. Detail screens are reached by clicking on home,
 * taking the started intent with next and building it. Setting AppConfig's static instance to null
 * before openHome makes the next home load its settings from the database.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.ChannelInfo;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ImageActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.NoteInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.NoteTypeActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.SelectCity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.WeatherActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.FavChannelDao;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.FavChannel;
import cn.com.zalvidor.android.leziyou.wuzhen.view.LeziyouViewPager;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.ChannelDataApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

	@Test
	public void homeShowsCityChannelsAndWeather() throws Exception {
		NoteTypeActivity home = openHome();
		// The top-bar city button names the current city, 800.
		assertEquals("中国乌镇", text(home, R.id.spBt_id));
		GridView grid = (GridView) home.findViewById(R.id.personalGridview);
		assertEquals("[景点, 攻略, 美食, 天气, 购物]", names(grid));
		// Weather arrives after the screen is built, so the test waits for the text before reading
		// the temperature.
		waitUntil(() -> "多云".equals(text(home, R.id.topbar_weather_info)));
		assertEquals("18℃", text(home, R.id.topbar_weather_temp));
		home.findViewById(R.id.topbar_weather_temp).performClick();
		Activity weather = build(next(home, WeatherActivity.class));
		// The weather screen shows the current temperature and state, then today, tomorrow and the
		// day after with their ranges.
		assertEquals("18℃  多云\n今天  多云  15~22℃\n明天  小雨  14~19℃\n后天  晴  16~24℃", text(weather, R.id.info_content));
		// Grid position 3 (天气) starts the weather screen with CITYID 800.
		grid.performItemClick(null, 3, 0);
		assertEquals(800L, next(home, WeatherActivity.class).getLongExtra("CITYID", 0));
		AppCache.setOffLine(true); // offline the city comes from the database, where none is stored
		// Tab 0 of a new MainTabActivity is the home; with no city stored offline, the button
		// shows its "切换城市" label, yet the weather entry still passes city 800.
		NoteTypeActivity offline = openTab(Robolectric.buildActivity(MainTabActivity.class).setup().get(), 0);
		waitUntil(() -> workers(offline) == 0);
		assertEquals("切换城市", text(offline, R.id.spBt_id));
		((GridView) offline.findViewById(R.id.personalGridview)).performItemClick(null, 3, 0);
		assertEquals(800L, next(offline, WeatherActivity.class).getLongExtra("CITYID", 0));
		AppCache.setOffLine(false);
		LeziyouViewPager pager = (LeziyouViewPager) home.findViewById(R.id.vPager);
		// Pages 0, 2 and 1 map to the favourites, city guide and news labels; each wait lasts
		// until the shown page's label is yellow and the others are white.
		for (int page : new int[] {0, 2, 1}) {
			pager.setCurrentItem(page);
			String shown = new String[] {"我的收藏", "城市导游", "旅游资讯"}[page];
			waitUntil(() -> labels(home, shown));
		}
	}

	/** Every label on screen is apart from the next, the shown page's yellow, the others white. */
	private static boolean labels(Activity home, String shown) {
		ViewGroup g = (ViewGroup) home.findViewById(R.id.bt_grallery);
		boolean found = false;
		for (int i = 0; i < g.getChildCount(); i++) {
			TextView label = (TextView) g.getChildAt(i);
			found |= shown.equals(label.getText().toString());
			// Labels must not overlap: each one starts at or after the right edge of the one
			// before.
			assertTrue(i == 0 || g.getChildAt(i - 1).getRight() <= label.getLeft());
			int colour = shown.equals(label.getText().toString()) ? R.color.yellow : R.color.white;
			// Returns false on the first wrong colour so the caller can poll again once the pager
			// has redrawn.
			if (label.getCurrentTextColor() != home.getResources().getColor(colour)) {
				return false;
			}
		}
		// False also when no label carries the shown page's text.
		return found;
	}

	@Test
	public void autoAudioStateSurvivesRestart() throws Exception {
		View bt = openHome().findViewById(R.id.btn_autoaudio);
		assertEquals("自动语音", ((TextView) bt).getText());
		// The button starts in the allowed state; a click switches its background to the
		// not-allowed drawable.
		assertEquals(R.drawable.btn_autoaudio_allow, shadowOf(bt.getBackground()).getCreatedFromResId());
		bt.performClick();
		assertEquals(R.drawable.btn_autoaudio_unallow, shadowOf(bt.getBackground()).getCreatedFromResId());
		// With the static instance cleared, the next home must read the not-allowed state from the
		// database.
		setStatic(AppConfig.class, "appConfig", null);
		bt = openHome().findViewById(R.id.btn_autoaudio);
		assertEquals(R.drawable.btn_autoaudio_unallow, shadowOf(bt.getBackground()).getCreatedFromResId());
		bt.performClick();
		// Toggling back stores "1" under AUTO_MAP_AUDIO.
		assertEquals("1", AppConfig.getInstance().getStoreValue("AUTO_MAP_AUDIO"));
	}

	@Test
	public void favouritesPageListsMembersFavourites() throws Exception {
		NoteTypeActivity home = openHome();
		LeziyouViewPager pager = (LeziyouViewPager) home.findViewById(R.id.vPager);
		pager.setCurrentItem(0);
		// With no member set, the empty-favourites view shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.fav_none).getVisibility());
		setMember("1001");
		FavChannelDao dao = DaoFactory.getFavChannelDao();
		dao.insert(fav(1001, 3));
		dao.insert(fav(1001, 1));
		dao.insert(fav(1001, 2));
		dao.insert(fav(1002, 4));
		// The soft-deleted channel 2 and member 1002's row are both left out, so member 1001 sees
		// two channels.
		dao.noRealDelete(fav(1001, 2));
		// Moving away and back reloads the favourites page for the current member.
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		ListView list = (ListView) home.findViewById(R.id.fav_list);
		assertEquals("[景点, 攻略]", names(list));
		assertEquals(View.GONE, home.findViewById(R.id.fav_none).getVisibility());
		list.performItemClick(null, 1, 0);
		assertEquals("攻略", text(build(next(home, ChannelInfo.class)), R.id.info_title));

		// Stores the server's sub-channels of channel 3 so that favourites 31 and 32 resolve to
		// names.
		DaoFactory.getChannelDao().batchInsertChannels(new ChannelDataApi().getChannelList(3L, 800L));
		dao.insert(fav(1002, 31));
		dao.insert(fav(1002, 32));
		setMember("1002");
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		assertEquals("[乌镇两日游攻略, 水乡夜色图集, 天气]", names(list));
		list.performItemClick(null, 0, 0);
		Activity note = build(next(home, NoteInfoActivity.class));
		assertEquals("【攻略】乌镇两日游 第一天游东栅，第二天住西栅看夜景。", text(note, R.id.info_title) + " " + text(note, R.id.info_content));
		// Row 1 is note 202: across both opens only one note/getNote request is made, and each
		// time the screen shows its title, content and an image at child index 3.
		for (int i = 0; i < 2; i++) { // from the web, then the stored copy with its images
			list.performItemClick(null, 1, 0);
			note = build(next(home, ImageActivity.class));
			assertEquals("【图集】水乡夜色 西栅的灯火与石桥。", text(note, R.id.info_title) + " " + text(note, R.id.info_content));
			LinearLayout box = (LinearLayout) note.findViewById(R.id.info_box);
			assertTrue(box.getChildCount() == 4 && box.getChildAt(3) instanceof ImageView);
		}
		assertEquals(1, server.requests().stream().filter(r -> r.contains("note/getNote id=202")).count());
	}

	@Test
	public void cityPageAndCityChange() throws Exception {
		NoteTypeActivity home = openHome();
		LeziyouViewPager pager = (LeziyouViewPager) home.findViewById(R.id.vPager);
		pager.setCurrentItem(2);
		// Page 2 shows the current city's name, its introduction and a decoded image.
		assertEquals("乌镇", text(home, R.id.info_title));
		assertTrue(text(home, R.id.info_content).startsWith("乌镇地处浙江桐乡北端"));
		assertNotNull(((BitmapDrawable) ((ImageView) home.findViewById(R.id.city_img)).getDrawable()).getBitmap());
		waitUntil(() -> "多云".equals(text(home, R.id.topbar_weather_info)));

		home.findViewById(R.id.spBt_id).performClick();
		Intent pick = next(home, SelectCity.class);
		ListView cities = (ListView) build(pick).findViewById(R.id.city_list);
		assertEquals("嘉兴", cities.getAdapter().getItem(1));
		cities.performItemClick(null, 1, 0);
		// Choosing 嘉兴 stores city 801 at once, before home gets any result.
		assertEquals("801", AppConfig.getInstance().getStoreValue("CURRENT_CITY_ID"));
		// The picker's result is handed to home by hand; home then reloads the name, the weather
		// and the grid for 801.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
		waitUntil(() -> "嘉兴".equals(text(home, R.id.spBt_id)) && "晴".equals(text(home, R.id.topbar_weather_info)));
		home.findViewById(R.id.topbar_weather_info).performClick();
		assertEquals("20℃  晴\n今天  晴  16~24℃\n明天  阴  15~21℃\n后天  小雨  14~18℃",
				text(build(next(home, WeatherActivity.class)), R.id.info_content));
		// City 801 has only two channels in its grid.
		waitUntil(() -> "[景点, 天气]".equals(names((GridView) home.findViewById(R.id.personalGridview))));
		pager.setCurrentItem(2);
		assertEquals("嘉兴", text(home, R.id.info_title));
	}

	private static FavChannel fav(long member, long channel) {
		// SupportNonPublicField lets fastjson fill FavChannel's non-public fields.
		return JSON.parseObject("{memberId:" + member + ",channelId:" + channel + "}", FavChannel.class,
				Feature.SupportNonPublicField);
	}
}
