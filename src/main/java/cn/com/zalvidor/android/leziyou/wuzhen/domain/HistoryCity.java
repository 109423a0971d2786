/*
 * Holds a viewed city: its id, its name and the view time, each set through its own setter.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 查看过的城市；dateTime 为毫秒时间戳。
 */
public class HistoryCity {
	private Long cityId, dateTime;
	private String cityName;

	public void setCityId(Long cityId) { this.cityId = cityId; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public void setDateTime(Long dateTime) { this.dateTime = dateTime; }
}
