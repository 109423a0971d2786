/*
 * Returns the root's version object as a map; request failures go to the caller.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import java.util.Map;

/**
 * 版本接口：version（String），updateUri（String），updateModel（Integer）
 */
public class VersionDataApi extends JsonDataApi {

	public static Map<String, Object> getVersionInfo() throws Exception {
		return root("version", "getVersionInfo").getJSONObject("version");
	}
}
