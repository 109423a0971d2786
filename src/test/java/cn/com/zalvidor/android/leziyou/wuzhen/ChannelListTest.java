/*
 * Drives the channel list screen from the home grid, the search screen and its own filters. It
 * checks which rows appear and in what order, what shows when the server has nothing or the app is
 * offline, and which detail screen each row opens. The fields home, list and rows carry state
 * between the helpers. open reuses one home screen for the whole test, and show replaces list and
 * rows with the newest list screen, so assertions after a later open or searchFor read that newer
 * screen. click and search press a control and then call idle, so posted work runs before the next
 * assertion.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.ChannelInfo;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ChannelListActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.HotspotInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ImageActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.NoteInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.NoteTypeActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.RecommendLine;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.ScenicAreaInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.SearchActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBOperater;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChannelListTest extends AppTestBase {
	/**
	 * Built on the first open call; serverSearchAndNoDataView assigns it directly so its later
	 * open calls click the same home.
	 */
	private NoteTypeActivity home;
	/**
	 * The newest list screen; each show overwrites it, so keep a separate reference to check an
	 * older one.
	 */
	private Activity list;
	private ListView rows;

	/** Opens the list of the home grid's channel at position, as the home tab starts it, once its rows are in. */
	private void open(int position) throws Exception {
		// Later calls click the same grid again, so each call starts one more list screen from a
		// single home.
		if (home == null) {
			home = openHome();
		}
		((GridView) home.findViewById(R.id.personalGridview)).performItemClick(null, position, 0);
		show(next(home, ChannelListActivity.class));
	}

	/**
	 * Builds the screen and blocks until its progress layout is GONE; asserting on rows before
	 * that would race the load.
	 */
	private void show(Intent intent) throws Exception {
		list = build(intent);
		rows = (ListView) list.findViewById(R.id.listview_id);
		// The tests treat a hidden progress layout as "rows are in".
		waitUntil(() -> list.findViewById(R.id.ProgessBar_layout).getVisibility() == View.GONE);
	}

	private void click(int id) {
		list.findViewById(id).performClick();
		idle();
	}

	/**
	 * Uses the list screen's own search bar, not the search screen; a blank keyword gives a toast
	 * instead of filtering.
	 */
	private void search(String keyword) {
		((EditText) list.findViewById(R.id.searchId)).setText(keyword);
		click(R.id.searchCom);
	}

	/** Clicks row i and builds the screen it starts. */
	private Activity item(int i, Class<?> c) throws Exception {
		// A null view and id 0 are enough for the click; only the position matters.
		rows.performItemClick(null, i, 0);
		// The one-element array lets the lambda keep the intent it polled, because a row may start
		// its screen only after background work.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
		assertEquals(c.getName(), next[0].getComponent().getClassName());
		return build(next[0]);
	}

	@Test
	public void channelListShowsStoredServerRowsAndFilters() throws Exception {
		open(0);
		assertEquals("景点", text(list, R.id.module_top_title));
		assertEquals("[西栅, 茅盾故居, 东栅, 一日游线路, 三白酒坊, 财神湾]", names(rows));
		// The six names shown are stored under parent 1 and city 800, so the list saves what the
		// server returned.
		assertEquals(6, DaoFactory.getChannelDao().getChannelList(1L, 800L).size());
		// Opening the tag list fills the panel with four tags; tapping the first narrows the six
		// rows to three.
		click(R.id.taglist);
		LinearLayout tags = (LinearLayout) list.findViewById(R.id.tagPanel);
		assertEquals("景区", ((TextView) tags.getChildAt(0)).getText());
		assertEquals(4, tags.getChildCount());
		tags.getChildAt(0).performClick();
		assertEquals("[西栅, 东栅, 财神湾]", names(rows));
		// A single space counts as no keyword: a toast appears and the rows stay as they were.
		search(" ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// Filtering matches part of a name, so "酒" keeps only 三白酒坊; no match empties the list and
		// shows a second toast.
		search("酒");
		assertEquals("[三白酒坊]", names(rows));
		search("xyz");
		assertEquals("[]", names(rows));
		assertEquals("没有你要找的记录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fourSortsOrderTheRows() throws Exception {
		open(0);
		click(R.id.conditional);
		assertEquals(View.VISIBLE, list.findViewById(R.id.conditonal_ll).getVisibility());
		// The recommend order differs from the server order above.
		click(R.id.recommendBt);
		assertEquals("[东栅, 三白酒坊, 财神湾, 西栅, 茅盾故居, 一日游线路]", names(rows));
		Location here = new Location("gps");
		here.setLatitude(30.7452);
		here.setLongitude(120.4880);
		// The distance sort reads the fix stored under "LOCATION"; at this point 一日游线路 is nearest,
		// at 0.00 km.
		AppCache.put("LOCATION", here);
		// Each pair is a server sort type ("3" popularity, "2" score) and the order the server
		// returns for it; every pass first resets to distance order.
		for (String[] sort : new String[][] {{"3", "[三白酒坊, 茅盾故居, 西栅, 东栅, 一日游线路, 财神湾]"},
				{"2", "[三白酒坊, 西栅, 茅盾故居, 东栅, 一日游线路, 财神湾]"}}) {
			String type = sort[0];
			click(R.id.byDistance);
			assertEquals("[一日游线路, 茅盾故居, 三白酒坊, 东栅, 西栅, 财神湾]", names(rows));
			assertEquals("一日游线路  0.00km", row0());
			// Counting requests before the press lets the check below look only at requests this
			// press made.
			int sent = server.requests().size();
			list.findViewById("3".equals(type) ? R.id.popularityBt : R.id.scoreBt).performClick();
			Handler h = (Handler) field(list, "handler");
			// Polls up to 500 × 20 ms, about 10 s, until message 0x111 is queued but not yet
			// handled.
			for (int i = 0; i < 500 && !h.hasMessages(0x111); i++) { // the answer waits for the UI thread
				Thread.sleep(20);
			}
			// While that message waits, the rows still show distance order; only handling it
			// replaces them.
			assertEquals("[一日游线路, 茅盾故居, 三白酒坊, 东栅, 西栅, 财神湾]", names(rows));
			waitUntil(() -> sort[1].equals(names(rows)));
			// Rows from a server sort no longer carry the distance suffix.
			assertFalse(row0().endsWith("km"));
			assertTrue(server.requests().subList(sent, server.requests().size()).stream()
					.anyMatch(r -> r.endsWith("getSortChannelList parentId=1&cityId=800&type=" + type)));
		}
	}

	private String row0() {
		// Builds the first row's view from the adapter with no view to reuse; the cast assumes the
		// row layout is a bare TextView.
		return ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString();
	}

	@Test
	public void serverSearchAndNoDataView() throws Exception {
		// Opened here rather than by open so that the later open(4) calls reuse this home.
		home = openHome();
		home.findViewById(R.id.searchBt).performClick();
		Activity search = build(next(home, SearchActivity.class));
		search.findViewById(R.id.search_go).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		searchFor(search, "栅");
		// Server search results use the keyword as the title and hide the in-list search bar.
		assertEquals("栅", text(list, R.id.module_top_title));
		assertEquals(View.GONE, list.findViewById(R.id.searchbar).getVisibility());
		// 东栅漫步 is not among the 景点 rows, so these rows come from the server search, not a local
		// filter.
		assertEquals("[西栅, 东栅漫步, 东栅]", names(rows));
		// Each search from the same search screen builds a new list screen; with no matches it
		// shows the no-data view.
		searchFor(search, "xyz");
		assertEquals("[]", names(rows));
		assertEquals(View.VISIBLE, list.findViewById(R.id.novalue_show).getVisibility());
		assertEquals("Ooh!没有数据", text(list, R.id.txt_novalue));
		open(4); // 购物: no sub-channels
		assertEquals(View.VISIBLE, list.findViewById(R.id.novalue_show).getVisibility());
		assertEquals("Ooh!没有数据", text(list, R.id.txt_novalue));
		assertEquals("对不起，暂时没有数据！", ShadowToast.getTextOfLatestToast());
		// Stored under parent 5, the parent of the fifth grid entry, whose server list is empty.
		DaoFactory.getChannelDao().insertChannel(new Channel(JSON.parseObject("{id:51,parentId:5,cityId:800,channelName:'丝绸店',channelType:5,orderId:1}")));
		open(4); // a row stored earlier, none on the server now
		// Waits for the list's background work to finish, so the rows reflect the empty server
		// answer as well as the stored row.
		waitUntil(() -> workers(list) == 0);
		assertEquals("[丝绸店]", names(rows));
		assertEquals(View.VISIBLE, rows.getVisibility());
	}

	@Test
	public void offlineListsShowTheStoredRows() throws Exception {
		open(0);
		// Offline, the list needs city 800 in the database.
		DaoFactory.getCityDao().save(new City(800L, "乌镇"));
		AppCache.setOffLine(true);
		// With the server stopped, any request fails; resetting toasts makes the count at the end
		// cover only the two offline opens.
		server.stop();
		ShadowToast.reset();
		open(0); // 景点: its sub-channels were stored by the first open
		// Kept because open(2) replaces list.
		Activity stored = list;
		open(2); // 美食: none stored
		assertEquals(View.VISIBLE, list.findViewById(R.id.novalue_show).getVisibility());
		assertEquals("对不起，暂时没有数据！", ShadowToast.getTextOfLatestToast());
		// The 美食 screen's no-data state and toast must not touch the earlier screen: it keeps its
		// six stored rows, and only one toast is shown in total.
		idle();
		assertEquals(View.VISIBLE, stored.findViewById(R.id.listview_id).getVisibility());
		assertEquals(View.GONE, stored.findViewById(R.id.novalue_show).getVisibility());
		assertEquals(6, ((ListView) stored.findViewById(R.id.listview_id)).getAdapter().getCount());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	private void searchFor(Activity search, String keyword) throws Exception {
		((EditText) search.findViewById(R.id.search_key)).setText(keyword);
		search.findViewById(R.id.search_go).performClick();
		show(next(search, ChannelListActivity.class));
	}

	@Test
	public void itemsOpenTheScreenOfTheirType() throws Exception {
		open(0);
		// Row type picks the screen: rows 0 and 5 open ScenicAreaInfoActivity, 1
		// HotspotInfoActivity, 2 ChannelInfo, 3 RecommendLine.
		Activity a = item(0, ScenicAreaInfoActivity.class);
		assertEquals("景区地图", text(a, R.id.info_title));
		assertTrue(((LinearLayout) a.findViewById(R.id.info_box)).getChildAt(3) instanceof ImageView);
		assertEquals(4, ((LinearLayout) a.findViewById(R.id.info_box)).getChildCount()); // 西栅: its two maps
		// Row 5 has one child fewer in its info box than 西栅.
		assertEquals(3, ((LinearLayout) item(5, ScenicAreaInfoActivity.class).findViewById(R.id.info_box)).getChildCount());
		a = item(1, HotspotInfoActivity.class);
		assertEquals("茅盾故居 文学家茅盾的故居。", text(a, R.id.info_title) + " " + text(a, R.id.info_content));
		assertEquals("东栅", text(item(2, ChannelInfo.class), R.id.info_title));
		a = item(3, RecommendLine.class);
		assertEquals("乌镇一日游 东栅—茅盾故居—林家铺子—西栅夜景", text(a, R.id.info_title) + " " + text(a, R.id.info_content));

		open(1);
		// Opens the same note twice: only one note/getNote request is made, so the second open
		// uses the stored copy, yet the view count for note 201 reaches 2.
		for (int i = 0; i < 2; i++) {
			a = item(0, NoteInfoActivity.class);
			assertEquals("乌镇两日游 第一天游东栅，第二天住西栅看夜景。", text(a, R.id.info_title) + " " + text(a, R.id.info_content));
		}
		assertEquals(1, server.requests().stream().filter(r -> r.contains("note/getNote")).count());
		assertEquals(2, DatabaseUtils.longForQuery(DBOperater.getInstance(AppConfig.getDBFilePath()).getDatabase(),
				"SELECT count FROM ContentCount WHERE type=1 AND objId=201", null));
		// Row 1 of the 攻略 list is an image note, shown by ImageActivity with an image at child
		// index 3.
		a = item(1, ImageActivity.class);
		assertEquals("水乡夜色", text(a, R.id.info_title));
		assertTrue(((LinearLayout) a.findViewById(R.id.info_box)).getChildAt(3) instanceof ImageView);
	}
}
