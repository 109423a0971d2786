/*
 * Calls the app's web API and data classes directly, with no activity on screen, against the
 * recording server held by the base class, and checks their parsed answers. ids maps a list
 * through a getter and prints it, so each result, including its order and the empty case, compares
 * as one string. location builds a GPS Location, and last returns the newest request line the
 * server recorded. callsWithoutAScreen also checks the local database and the offline mode, which
 * must answer without sending any new request.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.location.Location;

import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppData;
import cn.com.zalvidor.android.leziyou.wuzhen.common.DBOperater;
import cn.com.zalvidor.android.leziyou.wuzhen.common.FileUtil;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.dao.DaoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Channel;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.ChannelTag;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.GoogleAddress;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelLine;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelNote;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.ChannelDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.GoogleGetCityByLocation;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.PackDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.PrizeDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.RecommentDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.ScenicAreaDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.SigninDataApi;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.TravelNoteDataApi;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

/** Jobs 7, 9, 10, 17, 18, 1 (city of a position) and 19 through the app's web API classes. */
public class WebApiTest extends AppTestBase {

	@Test
	public void channelsOfACitySearchAndSort() throws Exception {
		ChannelDataApi api = new ChannelDataApi();
		// City 800's top-level channels come in the order 1, 3, 2, 4, 5, not in id order, so this
		// also checks that the answer's order is kept.
		assertEquals("[1, 3, 2, 4, 5]", ids(api.getChannelList(0L, 800L), Channel::getId));
		assertEquals("[131, 132]", ids(api.getChannelList(13L, 800L), Channel::getId));
		ChannelTag tag = api.getChannelListAndTags(1L, 800L);
		assertEquals("景区,古迹,线路,美食 [11, 12, 13, 14, 15, 16]", tag.getAllTag() + " " + ids(tag.getChList(), Channel::getId));
		// A keyword matches anywhere in the name, giving three channels here; a keyword with no
		// match gives an empty list, not null.
		assertEquals("[西栅, 东栅, 东栅漫步]", ids(api.searchChannel(800L, "栅"), Channel::getChannelName));
		assertEquals("[]", ids(api.searchChannel(800L, "xyz"), Channel::getChannelName));
		// Sort types 2 and 3 return the same six channels as the tag call above, only ordered
		// differently (15 first, then 11 before 12 for type 2 and 12 before 11 for type 3).
		assertEquals("[15, 11, 12, 13, 14, 16]", ids(api.getSortChannelList(1L, 800L, 2), Channel::getId));
		assertEquals("[15, 12, 11, 13, 14, 16]", ids(api.getSortChannelList(1L, 800L, 3), Channel::getId));
	}

	@Test
	public void signInByPositionAndByCode() throws Exception {
		setMember("1001");
		SigninDataApi api = new SigninDataApi();
		assertEquals("[101, 102, 107]", ids(api.getUnSignHotspotList("800"), Hotspot::getId));
		// A point about 9 km from every sign-in point gets the "none nearby" message, not an
		// error.
		assertEquals("附近没有签到点，请到签到点100米内再签到", api.signByGps(location(30.70, 120.40)));
		assertEquals("签到成功：茅盾故居", api.signByGps(location(30.7446, 120.4896)));
		assertEquals("签到成功：水上戏台", api.signByCode("WZ-SIGN-107"));
		assertEquals("无效的签到码", api.signByCode("WZ-SIGN-999"));
		// Of 101, 102 and 107, only 102 is left, because the GPS sign-in and the code sign-in each
		// removed their hotspot from this member's unsigned list.
		assertEquals("[102]", ids(api.getUnSignHotspotList("800"), Hotspot::getId));
	}

	@Test
	public void travelNotesOfAMemberBeforeAndAfterAnAdd() throws Exception {
		assertEquals("[西栅夜游, 茅盾故居签到]", ids(TravelNoteDataApi.getTravelNotesByMember(1001L), TravelNote::getTitle));
		// The added note is appended last, so it is read back at index 2 with its content kept.
		assertTrue(TravelNoteDataApi.addTravelNote(1001L, "东栅", "早茶"));
		List<TravelNote> notes = TravelNoteDataApi.getTravelNotesByMember(1001L);
		assertEquals("[西栅夜游, 茅盾故居签到, 东栅]", ids(notes, TravelNote::getTitle));
		assertEquals("早茶", notes.get(2).getContent());
		// A member without notes gets an empty list, not null.
		assertEquals("[]", ids(TravelNoteDataApi.getTravelNotesByMember(1002L), TravelNote::getTitle));
	}

	@Test
	public void cityOfAPositionAndPositionOfACity() throws Exception {
		assertEquals("乌镇", new GoogleAddress(GoogleGetCityByLocation.getCityByLocation(location(30.746, 120.487))).getCityName());
		// A position with no known city gives a null city name, not an exception.
		assertNull(new GoogleAddress(GoogleGetCityByLocation.getCityByLocation(location(39.9, 116.4))).getCityName());
		assertEquals(30.7522, GoogleGetCityByLocation.getLocationByCityName("嘉兴").getLatitude(), 1e-6);
	}

	@Test
	public void callsWithoutAScreen() throws Exception {
		startUp();
		try {
			// Before any member is set, a pack request is expected to fail with
			// NumberFormatException.
			PackDataApi.getPack(800L, 3);
			fail("a pack needs a member");
		} catch (NumberFormatException expected) {
		}
		setMember("1001");
		AppCache.setLogin(true);
		assertEquals("pack/800.zip", PackDataApi.getPack(800L, 3));
		// The request must carry the city id, the type and the member id as id, t and mid, in that
		// order at the end of the URL.
		assertTrue(last().endsWith(" id=800&t=3&mid=1001"));
		assertEquals(1, PackDataApi.QueryNew(null).size());
		// A sync date after every pack gives null rather than an empty list.
		assertNull(PackDataApi.QueryNew("2013-01-01 00:00:00"));
		File zip = new File(FileUtil.getAppRootPath(), "p.zip");
		Files.copy(new File("src/main/assets/pack/800.zip").toPath(), zip.toPath());
		assertTrue(PackDataApi.unPack(zip.getPath()));
		PackDataApi.delTemDir(zip.getPath());
		// delTemDir must remove both the zip and the folder named after it without the extension
		// ("p").
		assertFalse(zip.exists() || new File(FileUtil.getAppRootPath(), "p").exists());

		assertEquals("WZ2012-5-1001", new PrizeDataApi().getPrizeNumber(5L, "1001"));
		assertEquals("[乌镇一日游, 乌镇夜游]", ids(new RecommentDataApi().getList(800L, null), TravelLine::getName));
		assertEquals("[乌镇夜游]", ids(new RecommentDataApi().getList(800L, "2012-06-01 00:00:00"), TravelLine::getName));
		// A date after every line, like an unknown city, gives null rather than an empty list.
		assertNull(new RecommentDataApi().getList(800L, "2012-07-01 10:00:00"));
		assertNull(new RecommentDataApi().getList(999L, ""));
		assertEquals("[img/map1.png, img/map2.png]", ids(new ScenicAreaDataApi().getScenicAreaImg("乌镇", "西栅"), Img::getMidImg));
		assertEquals("[]", ids(new ScenicAreaDataApi().getScenicAreaImg("乌镇", "东栅"), Img::getMidImg));

		// The old row 9 is put in first; afterwards the table must hold only the one synced note,
		// so the sync replaces the local rows instead of adding to them.
		DBOperater.getInstance(AppConfig.getDBFilePath()).getDatabase().execSQL("INSERT INTO PersonalNote(id,title) VALUES(9,'旧')");
		assertEquals(1, AppCache.getPersonalNoteList().size());
		assertEquals("1 乌镇行前准备", sql("SELECT COUNT(*)||' '||MAX(title) FROM PersonalNote"));

		assertEquals("1001", AppData.getUserId());
		assertEquals("第一天游东栅，第二天住西栅看夜景。", AppData.getNote(201L).getContent());
		AppData.getHotsopt(105L);
		assertEquals(7, AppData.getHotspotListByCityId(800L).size());
		// With the local table emptied, the city 800 query must fetch again and store all 7
		// hotspots of the city, not only the three it returns.
		db().execSQL("DELETE FROM Hotspot");
		assertEquals("[101, 102, 103]", ids(AppData.getHotspotListByCityId(800L, 1L), Hotspot::getId));
		assertEquals("7", sql("SELECT COUNT(*) FROM Hotspot WHERE cityId=800"));
		AppCache.setOffLine(true);
		db().execSQL("DELETE FROM Hotspot WHERE id=101");
		// In offline mode, row 101 deleted locally stays gone (102 and 103; 6 in all), and the
		// request count must not change, so both answers come from the local database.
		int sent = server.requests().size();
		assertEquals("[102, 103]", ids(AppData.getHotspotListByCityId(800L, 1L), Hotspot::getId));
		assertEquals(6, AppData.getHotspotListByCityId(800L).size());
		assertEquals(sent, server.requests().size());
	}

	private static <T> String ids(List<T> l, Function<T, Object> f) {
		return l.stream().map(f).collect(Collectors.toList()).toString();
	}

	private static Location location(double lat, double lng) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	private String last() {
		List<String> r = server.requests();
		return r.get(r.size() - 1);
	}
}
