/*
 * Tests the sign-in tab (UnSignActivity) on its own and through the camera QR flow. signTab logs
 * in member 1001 with city 800 and opens main tab 1. It then waits until the list holds three
 * hotspots and the activity's locationManager field is set, so later position fixes reach a ready
 * listener. The GPS test feeds positions with fix and reads the list order and toasts. The QR test
 * hands CaptureActivity a camera result built by picture.
 */
package cn.com.zalvidor.android.leziyou.wuzhen;

import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.zalvidor.android.leziyou.wuzhen.activity.MainTabActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.activity.UnSignActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.zxing.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {
	@Test
	public void listsUnsignedNearestFirstAndSignsByGps() throws Exception {
		UnSignActivity u = signTab();
		assertEquals("[茅盾故居, 林家铺子, 水上戏台]", names(u));
		assertEquals("立即签到", text(u, R.id.module_top_title));
		// The sign tab shows no back button at the top left.
		assertNull(u.findViewById(R.id.module_top_left));
		u.findViewById(R.id.gps).performClick();
		// Without a fix, clicking GPS only toasts that the position is still being found.
		assertEquals("正在定位当前位置...请稍后重试", ShadowToast.getTextOfLatestToast());
		getInstrumentation().callActivityOnPause(u);
		getInstrumentation().callActivityOnResume(u);
		// No click follows this fix, yet the success toast is awaited, so a fix within range signs
		// in by itself and re-sorts the list.
		fix(u, 30.7465, 120.4795);
		assertEquals("[水上戏台, 茅盾故居, 林家铺子]", names(u));
		waitForToast("签到成功：水上戏台");
		// A position near no hotspot followed by a click gives the toast about the 100 m limit.
		fix(u, 30.70, 120.40);
		u.findViewById(R.id.gps).performClick();
		waitForToast("附近没有签到点，请到签到点100米内再签到");
	}

	@Test
	public void qrPictureSignsByCodeAndNoCodeStays() throws Exception {
		UnSignActivity u = signTab();
		u.findViewById(R.id.scan).performClick();
		getInstrumentation().callActivityOnPause(u);
		// CaptureActivity is built from the intent the sign tab started, and at once asks the
		// camera for a picture for a result.
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, shadowOf(u).getNextStartedActivity()).setup().get();
		Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An all-white picture gives the no-QR-code toast and leaves the capture screen open for
		// another try.
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(null)));
		assertEquals("图片中没有找到二维码，请重新拍照", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		// A picture holding the code WZ-SIGN-107 finishes capture; the sign-in toast comes only
		// after the sign tab resumes.
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture("WZ-SIGN-107")));
		assertTrue(c.isFinishing());
		getInstrumentation().callActivityOnResume(u);
		waitForToast("签到成功：水上戏台");
	}

	private UnSignActivity signTab() throws Exception {
		setMember("1001");
		AppConfig.getInstance().setStore(AppConfig.CURRENT_CITY_ID, "800");
		UnSignActivity u = openTab(Robolectric.buildActivity(MainTabActivity.class).setup().get(), 1);
		waitUntil(() -> list(u).getCount() == 3 && field(u, "locationManager") != null);
		return u;
	}

	private static ListAdapter list(Activity a) {
		return ((ListView) a.findViewById(R.id.activity_hotspotlist_id)).getAdapter();
	}

	/**
	 * Gives the hotspot names in adapter order in List.toString form, for example "[a, b, c]".
	 */
	private static String names(Activity a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list(a).getCount(); i++) {
			l.add(((Hotspot) list(a).getItem(i)).getName());
		}
		return l.toString();
	}

	private static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A null code leaves all 200x200 pixels white, as the m != null loop test skips the loop.
	 * Otherwise pixel i is module (i % n, i / n); for example i = 205 is column 5, row 1, and dark
	 * modules turn black.
	 */
	private static Bitmap picture(String code) throws Exception {
		int n = 200;
		int[] px = new int[n * n];
		Arrays.fill(px, Color.WHITE);
		BitMatrix m = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, n, n);
		for (int i = 0; m != null && i < px.length; i++) {
			if (m.get(i % n, i / n)) {
				px[i] = Color.BLACK;
			}
		}
		return Bitmap.createBitmap(px, n, n, Bitmap.Config.ARGB_8888);
	}
}
