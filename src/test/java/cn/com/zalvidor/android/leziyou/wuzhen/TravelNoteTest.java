/*
 * Drives the travel-notes tab of the main tab screen through Robolectric. The first test checks a
 * member's listed notes, opening one of them, the empty-title check on the add screen, and the
 * list after a save. The second test checks the empty-list message, and that a tab opened with no
 * member set leaves no uncaught exception on any thread. notesTab builds the main tab activity and
 * opens tab index 3, and titles turns a list's adapter into its note titles so one string
 * comparison covers both content and order.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.AddTravelNote;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.TravelNoteInfoActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.TravelNoteListActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelNote;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TravelNoteTest extends AppTestBase {
	@Test
	public void listsOpensAndAddsNotes() throws Exception {
		TravelNoteListActivity t = notesTab("1001");
		ListView list = (ListView) t.findViewById(R.id.list_travel);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("[西栅夜游, 茅盾故居签到]", titles(list));
		// Position 1 is the second row, "茅盾故居签到", so the info screen built next must show that
		// note's title and content.
		list.performItemClick(null, 1, 1);
		// The intent the list just started is taken from its shadow, so the detail activity is
		// built with whatever extras the click put in it.
		TravelNoteInfoActivity info = Robolectric.buildActivity(TravelNoteInfoActivity.class,
				shadowOf(t).getNextStartedActivity()).setup().get();
		assertEquals("茅盾故居签到 在故居门口签到成功。", text(info, R.id.info_title) + " " + text(info, R.id.info_content));
		t.findViewById(R.id.module_top_right).performClick();
		AddTravelNote add = Robolectric.buildActivity(AddTravelNote.class, shadowOf(t).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.travel_save).performClick();
		// An empty title must stop the save with a toast and keep the add screen open; only after
		// both fields are filled is the screen expected to finish.
		assertEquals("请输入游记标题", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((TextView) add.findViewById(R.id.travel_title)).setText("东栅晨景");
		((TextView) add.findViewById(R.id.travel_content)).setText("清晨的石桥。");
		add.findViewById(R.id.travel_save).performClick();
		waitUntil(add::isFinishing);
		// The list activity is resumed by hand so that it can reload; the new note is then
		// expected as the third and last row.
		getInstrumentation().callActivityOnResume(t);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("[西栅夜游, 茅盾故居签到, 东栅晨景]", titles(list));
	}

	@Test
	public void noNotesSaysSoAndNoMemberDoesNotCrash() throws Exception {
		// Exceptions thrown on any thread, including background loaders, land in this list instead
		// of being lost, so the final check can see them; the old handler is put back in finally
		// so later tests are unaffected.
		List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((th, e) -> errors.add(e));
		try {
			AppCache.put("addfinish", Boolean.TRUE); // a note was added by a member no longer stored
			// A null member skips setMember, so the tab opens without this test setting a member,
			// while the flag from the line above is set.
			TravelNoteListActivity gone = notesTab(null);
			// Waits until the tab's background work has finished, so any exception it throws is
			// already in errors before the check below.
			waitUntil(() -> workers(gone) == 0);
			// The flag is cleared so that the next tab, for member 1002, is opened without it.
			AppCache.remove("addfinish");
			TextView none = (TextView) notesTab("1002").findViewById(R.id.travel_none);
			waitUntil(() -> none.getVisibility() == View.VISIBLE);
			assertEquals("当前没有记录！", none.getText().toString());
			// An empty list means no thread threw while either tab loaded.
			assertEquals("[]", errors.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	private static TravelNoteListActivity notesTab(String member) {
		if (member != null) {
			setMember(member);
		}
		// Tab index 3 is the one whose activity is a TravelNoteListActivity; the cast happens in
		// openTab.
		return openTab(Robolectric.buildActivity(MainTabActivity.class).setup().get(), 3);
	}

	private static String titles(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			l.add(((TravelNote) list.getAdapter().getItem(i)).getTitle());
		}
		return l.toString();
	}
}
