/*
 * Fills a home page with the current city's name, text and first image. The page's tag marks it as
 * filled, so later calls return at once unless ischange is 1. A fill clears AppCache.cityImgs and
 * calls downloadCityImg; if images are then present, it decodes the first one's mid-size file from
 * local storage.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.common.PathManager;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.City;

/**
 * 首页第2页：当前城市的名称、介绍和图片。页面第一次显示或切换城市后(ischange==1)才加载
 */
public class CityInfoView {

	public static void getCityInstance(View page, Activity ctx, int ischange, LeziyouViewPager pager) {
		if (page.getTag() != null && ischange != 1) {
			return;
		}
		try {
			City city = AppCache.getCity();
			page.setTag(city);
			((TextView) page.findViewById(R.id.info_title)).setText(city.getName());
			((TextView) page.findViewById(R.id.info_content)).setText(
					AppMethod.isEmpty(city.getIntro()) ? city.getDescription() : city.getIntro());
			ImageView img = (ImageView) page.findViewById(R.id.city_img);
			// Cleared first so that a city without images does not keep the previous city's
			// picture.
			img.setImageBitmap(null);
			AppCache.cityImgs.clear();
			AppCache.downloadCityImg(city);
			if (!AppCache.cityImgs.isEmpty()) {
				img.setImageBitmap(BitmapFactory.decodeFile(PathManager.getImgLocalPath(
						AppCache.cityImgs.get(0).getMidImg())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
