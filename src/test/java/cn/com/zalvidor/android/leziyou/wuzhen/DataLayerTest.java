/*
 * Checks what the app writes to its database and reads back: the key-value store behind AppConfig,
 * the table set, channels, city history, hotspots, notes with their images, and view counts per
 * object. Each test calls startUp first. restart clears AppConfig's static instance before
 * startUp, so the values checked afterwards must come from the database rather than memory. The
 * sql and db calls read and change tables directly, to count rows or to make stored rows stale so
 * the refresh paths run.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.ChannelListActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ImageActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppData;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBOperater;
import cn.com.zalvidor.android.leziyou.wuzhen.common.LeziyouConstant;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1, 2, 7, 8, 11 and 19: what the app stores in its database and reads back. */
public class DataLayerTest extends AppTestBase {

	@Test
	public void startCreatesChecksAndRebuildsTheDatabase() throws Exception {
		startUp();
		assertTables();
		// Writing K twice leaves the last value and one AppStore row for K, so a second write
		// replaces the first.
		AppConfig.getInstance().setStore("K", "1");
		AppConfig.getInstance().setStore("K", "2");
		restart();
		assertEquals("2", AppConfig.getInstance().getStoreValue("K"));
		assertEquals("1", sql("SELECT COUNT(*) FROM AppStore WHERE key=?", "K"));
		// K is removed and then written again so that, after the rebuild at the end, its absence
		// shows the rebuild cleared AppStore too.
		AppConfig.getInstance().removeKeyWord("K");
		assertNull(AppConfig.getInstance().getStoreValue("K"));
		AppConfig.getInstance().setStore("K", "2");
		// After start, the current city is 800 and power-saving mode is "0".
		assertEquals("800 0", AppConfig.getInstance().getStoreValue(AppConfig.CURRENT_CITY_ID) + " "
				+ AppConfig.getInstance().getStoreValue(AppConfig.POWER_SAVING_MODE));
		// The update date survives a fresh AppConfig instance with second precision: 2013-03-01
		// 15:30:00 reads back equal.
		Date afternoon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-03-01 15:30:00");
		AppConfig.getInstance().setUpdateDate(afternoon);
		setStatic(AppConfig.class, "appConfig", null);
		assertEquals(afternoon, AppConfig.getInstance().getUpdateDate());
		// With one table missing, the next start rebuilds: every listed table exists again, and K,
		// written before the drop, is gone.
		db().execSQL("DROP TABLE Channel");
		restart();
		assertTables();
		assertNull(AppConfig.getInstance().getStoreValue("K"));
	}

	@Test
	public void channelsHistoryHotspotsAndViewCountsReadBackAsWritten() throws Exception {
		startUp();
		// A stale top-level channel with id 1 is stored first; both the cached list and the stored
		// rows then show the server's five names, so reading overwrote it.
		DaoFactory.getChannelDao().insertChannel(new Channel(JSON.parseObject("{id:1,parentId:0,cityId:800,channelName:'旧',orderId:9}")));
		assertEquals("[景点, 攻略, 美食, 天气, 购物]", names(AppCache.getFirstChannelList(800L)));
		assertEquals("[景点, 攻略, 美食, 天气, 购物]", names(DaoFactory.getChannelDao().getChannelList(0L, 800L)));
		// City 801 has nothing stored, so the list is empty rather than falling back to city 800.
		assertEquals("[]", names(DaoFactory.getChannelDao().getChannelList(0L, 801L)));

		long before = System.currentTimeMillis();
		int rows = Integer.parseInt(sql("SELECT COUNT(*) FROM HistoryCity"));
		AppCache.setCity(new City(801L, "嘉兴"));
		// Setting the same city twice adds two history rows; the newest row (highest rowid) is 801
		// 嘉兴.
		AppCache.setCity(new City(801L, "嘉兴"));
		assertEquals(rows + 2 + "", sql("SELECT COUNT(*) FROM HistoryCity"));
		assertEquals("801嘉兴", sql("SELECT cityId||cityName FROM HistoryCity ORDER BY rowid DESC"));
		// dateTime is stored as epoch milliseconds, so it is no smaller than the time taken before
		// the writes.
		assertTrue(Long.parseLong(sql("SELECT MAX(dateTime) FROM HistoryCity")) >= before);

		// A stale hotspot 101 named 旧 is stored; the first read returns the server name, and the
		// second makes no request.
		DaoFactory.getHotspotDao().insertHotspot(new Hotspot(JSON.parseObject("{id:101,cityId:800,name:'旧'}")));
		assertEquals("茅盾故居", AppData.getHotsopt(101L).getName());
		int asked = server.requests().size();
		Hotspot h = AppData.getHotsopt(101L);
		assertEquals(asked, server.requests().size());
		assertEquals("茅盾故居 1 15 30.7445 120.494 audio/h1.mp3", h.getName() + " " + h.getIsDownload() + " " + h.getLevel()
				+ " " + h.getLatitude() + " " + h.getLongitudeOffset() + " " + h.getAudioPath());
		assertEquals(100.0, h.getDistance(), 0);
		// Two reads, but the view count is 1: the read served from the stored row does not count.
		assertEquals("1", sql("SELECT count FROM ContentCount WHERE objId=101 AND type=2"));
		// Clearing isDownload makes the next read fetch again; the count rises to 2 and the
		// refetch updates the single Hotspot row instead of adding one.
		db().execSQL("UPDATE Hotspot SET isDownload=0");
		AppData.getHotsopt(101L);
		assertEquals("2", sql("SELECT count FROM ContentCount WHERE objId=101 AND type=2"));
		assertEquals("1", sql("SELECT COUNT(*) FROM Hotspot"));
		// An unknown city id gives a null city.
		AppCache.setCurrentCityId(999L); // no such city on the server
		assertNull(AppCache.getCity());
	}

	@Test
	public void noteWithImagesOpenedFromTheChannelListIsStored() throws Exception {
		startUp();
		// Channel id 3 comes in through the intent extra, as a grid click would pass it.
		ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, new Intent().putExtra("id", 3L)).setup().get();
		ListView view = (ListView) list.findViewById(R.id.listview_id);
		// Polls up to 100 × 50 ms until at least two rows have loaded.
		for (int i = 0; i < 100 && view.getAdapter().getCount() < 2; i++) {
			idle();
			Thread.sleep(50);
		}
		// Each pass opens row 1, the image note 202, then makes the stored note stale (old title
		// and date) so the second pass must refresh it; the view count goes 1 then 2, and Note
		// keeps one row.
		for (int open = 0; open < 2; open++) {
			list.onItemClick(view, null, 1, 0);
			assertEquals(ImageActivity.class.getName(), waitForStart(list).getComponent().getClassName());
			assertEquals("【图集】水乡夜色", DaoFactory.getNoteDao().getObject(202L).getTitle());
			List<Img> imgs = DaoFactory.getImgDao().getList(new Img(1, 202L));
			assertEquals("[img/note1.png, img/note2.png]", imgs.stream().map(Img::getMidImg).collect(Collectors.toList()).toString());
			assertEquals(open + 1 + "", sql("SELECT count FROM ContentCount WHERE objId=202 AND type=1"));
			db().execSQL("UPDATE Note SET title='旧', updateDate='2000-01-01 00:00:00'");
		}
		assertEquals("1", sql("SELECT COUNT(*) FROM Note"));
	}

	private void restart() throws Exception {
		setStatic(AppConfig.class, "appConfig", null);
		startUp();
	}

	private static void assertTables() {
		// Duplicate names in the table list would shrink the set below 21.
		assertEquals(21, new HashSet<String>(List.of(LeziyouConstant.dbTables)).size());
		for (String t : LeziyouConstant.dbTables) {
			assertTrue(t, DBOperater.getInstance(AppConfig.getDBFilePath()).isTableExists(t));
		}
	}

	private static String names(List<Channel> l) {
		return l.stream().map(Channel::getChannelName).collect(Collectors.toList()).toString();
	}
}
