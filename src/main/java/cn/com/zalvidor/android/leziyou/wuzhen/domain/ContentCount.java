/*
 * Counts views, keyed by object id and type; the two constants are the type values for notes and
 * for hotspots.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 内容浏览次数，按 (objId, type) 计。
 */
public class ContentCount {
	public static final Integer NOTE_CONTENT_TYPE = 1;
	public static final Integer HOTSPOT_CONTENT_TYPE = 2;

	private Long objId;
	private Integer type, count;

	public Long getObjId() { return objId; }
	public void setObjId(Long objId) { this.objId = objId; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
}
