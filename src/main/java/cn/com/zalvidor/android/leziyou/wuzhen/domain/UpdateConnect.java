/*
 * Pairs an object id with the connection URL it was last synced from; both fields have plain
 * getters and setters.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 某对象（如城市）最近一次从某接口地址同步的记录。
 */
public class UpdateConnect {
	private Long objId;
	private String connectUrl;

	public Long getObjId() { return objId; }
	public void setObjId(Long objId) { this.objId = objId; }
	public String getConnectUrl() { return connectUrl; }
	public void setConnectUrl(String connectUrl) { this.connectUrl = connectUrl; }
}
