/*
 * Reads a city's messages, or a single message by id, from the server's specmes action.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.domain.SpecMes;

import java.util.List;

/**
 * 城市消息接口
 */
public class SpecMesDataApi extends JsonDataApi {

	/** 城市的消息，失败时为 null */
	public static List<SpecMes> getList(Long cityId) {
		try {
			return list(root("specmes", "getList", "cityId", cityId), SpecMes.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static SpecMes getSpecMes(Long id) throws Exception {
		// Returns null when the root lacks specMes; request errors go to the caller.
		return one(root("specmes", "getSpecMes", "id", id), "specMes", SpecMes.class);
	}
}
