/*
 * Sends check-in requests to the server's signin action. Each request carries the member id read
 * from AppConfig at call time.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import android.location.Location;

import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;

import java.util.List;

/**
 * 签到接口，会员为已保存的 MEMBER_ID
 */
public class SigninDataApi extends JsonDataApi {

	private static String memberId() {
		// Read on every call, so a member who logs in later is picked up; a null id is simply not
		// sent.
		return AppConfig.getInstance().getStoreValue("MEMBER_ID");
	}

	/** 按位置签到，返回服务器的提示；失败时为 null */
	public String signByGps(Location loc) {
		try {
			// Returns the root's msg text; a missing msg also gives null, like a failed request.
			return root("signin", "signByGps", "latitude", loc.getLatitude(), "longitude", loc.getLongitude(), "memberId", memberId()).getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按二维码签到，返回服务器的提示；失败时为 null */
	public String signByCode(String code) {
		try {
			return root("signin", "signByCode", "code", code, "memberId", memberId()).getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 城市中会员尚未签到的签到点 */
	public List<Hotspot> getUnSignHotspotList(String cityId) throws Exception {
		return list(root("signin", "getUnSignHotspotList", "cityId", cityId, "memberId", memberId()), Hotspot.class);
	}
}
