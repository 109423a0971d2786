/*
 * Shows a title and the map images that belong to one scenic area. It fetches images for the
 * current city, keeps those whose objId matches the SCENICAREAID extra, and draws them through
 * ImageActivity.showImgs.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Img;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.ScenicAreaDataApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区地图：景区标题和它的地图图片
 */
public class ScenicAreaInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		// 频道列表打开时不带"title"(收藏页带)：标题显示"景区地图"，查询只按城市名
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.info_title)).setText(title == null ? "景区地图" : title);
		// Any failure while fetching or filtering is printed, and the screen is left with only its
		// title.
		try {
			// 只显示本景区（SCENICAREAID）的图片
			Long areaId = getIntent().getLongExtra("SCENICAREAID", 0);
			// Filter on the client side. Images of other areas in the same city are dropped.
			List<Img> imgs = new ArrayList<Img>();
			for (Img img : new ScenicAreaDataApi().getScenicAreaImg(AppCache.getCity().getName(), title)) {
				// areaId holds the boxed extra, or 0 when the extra is missing. Long.equals is
				// false for a null objId, so such images are skipped.
				if (areaId.equals(img.getObjId())) {
					imgs.add(img);
				}
			}
			ImageActivity.showImgs(this, imgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
