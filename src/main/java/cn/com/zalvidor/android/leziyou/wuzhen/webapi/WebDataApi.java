/*
 * The root is joined to the action with no separator, so it must end with '/'; getTestUrl returns
 * the same URL as getUrl.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.webapi;

import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;

/**
 * 接口地址：apiRoot + action + "/" + method，每次调用时读取 apiRoot（启动时会改写）
 */
public class WebDataApi {

	public static String getUrl(String action, String method) {
		return AppConfig.getInstance().getApiRoot() + action + "/" + method;
	}

	public static String getTestUrl(String action, String method) {
		return getUrl(action, method);
	}
}
