/*
 * Holds one city's note category, with name, image and local image text, order and display type,
 * each set field by field through setters.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 游记类别。
 */
public class NoteType {
	/**
	 * Only id and cityId can be read back; the other fields have setters alone.
	 */
	private Long id, cityId;
	private String name, img, localImg;
	private Integer orderId, displayType;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getCityId() { return cityId; }
	public void setCityId(Long cityId) { this.cityId = cityId; }
	public void setName(String name) { this.name = name; }
	public void setImg(String img) { this.img = img; }
	public void setLocalImg(String localImg) { this.localImg = localImg; }
	public void setOrderId(Integer orderId) { this.orderId = orderId; }
	public void setDisplayType(Integer displayType) { this.displayType = displayType; }
}
