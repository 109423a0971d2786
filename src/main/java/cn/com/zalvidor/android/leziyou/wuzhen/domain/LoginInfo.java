/*
 * Holds the fields reported at start-up: member id, coordinates, imsi, type, version and market,
 * each with a getter and a setter and no checks.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 启动时上报的统计信息。
 */
public class LoginInfo {
	private Long memberId;
	/**
	 * Latitude and longitude are strings, not numbers, so callers supply text that is already
	 * formatted.
	 */
	private String latitude, longitude, imsi, type, version, market;

	public Long getMemberId() { return memberId; }
	public void setMemberId(Long memberId) { this.memberId = memberId; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getImsi() { return imsi; }
	public void setImsi(String imsi) { this.imsi = imsi; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getMarket() { return market; }
	public void setMarket(String market) { this.market = market; }
}
