/*
 * Holds one key and its value as a row of a settings table; neither constructor sets id.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 键值设置，一个键一行。
 */
public class AppStore {
	private Long id;
	private String key, value;

	public AppStore() {
	}

	public AppStore(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() { return key; }
	public String getValue() { return value; }
}
