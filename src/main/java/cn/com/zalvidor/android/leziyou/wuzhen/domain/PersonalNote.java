/*
 * Holds a member's note with id, title, content and city name, set through setters only; nothing
 * here reads them back.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 会员的个人攻略（与服务器同步）。
 */
public class PersonalNote {
	private Long id;
	private String title, content, cityName;

	public void setId(Long id) { this.id = id; }
	public void setTitle(String title) { this.title = title; }
	public void setContent(String content) { this.content = content; }
	public void setCityName(String cityName) { this.cityName = cityName; }
}
