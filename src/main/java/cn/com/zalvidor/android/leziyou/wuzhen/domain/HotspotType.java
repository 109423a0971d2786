/*
 * Hotspot category holding an id and a name, with no accessors.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 热点类别。
 */
public class HotspotType {
	private Long id;
	private String name;
}
