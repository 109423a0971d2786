/*
 * Reports a login with its member, position, imsi, type, version and market. Null fields are left
 * out and the response is ignored.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.LoginInfo;

/**
 * 登录统计
 */
public class LoginDataApi extends JsonDataApi {

	public static void put(LoginInfo info) throws Exception {
		root("login", "put", "memberId", info.getMemberId(), "latitude", info.getLatitude(), "longitude", info.getLongitude(),
				"imsi", info.getImsi(), "type", info.getType(), "version", info.getVersion(), "market", info.getMarket());
	}
}
