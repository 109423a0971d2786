/*
 * Holds a city filled either from a fastjson object, field by field, or through setters; the
 * two-argument constructor sets only id and name. Latitude and longitude stay as text, while
 * Channel and Hotspot keep them as Double.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * 城市。经纬度是文本；lookTime 是 CityDao.changeCityLookTime 记下的查看时间。
 */
public class City {
	private Long id, countryId, provinceId, lookTime;
	private String name, code, latitude, longitude, description, intro, thumbImg, weatherCity, pinyin, countryName, provinceName;
	private Date publishDate;
	private Integer isDownLoad, isPub, isValid;
	private List<Img> cityImgs;

	public City() {
	}

	/**
	 * Only id and name are set; every other field, cityImgs included, stays null.
	 */
	public City(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Keys must match the field names exactly; each absent key leaves its field null.
	 */
	public City(JSONObject jo) {
		id = jo.getLong("id");
		countryId = jo.getLong("countryId");
		provinceId = jo.getLong("provinceId");
		name = jo.getString("name");
		code = jo.getString("code");
		// Kept as the JSON text and not parsed as a number.
		latitude = jo.getString("latitude");
		longitude = jo.getString("longitude");
		description = jo.getString("description");
		intro = jo.getString("intro");
		thumbImg = jo.getString("thumbImg");
		weatherCity = jo.getString("weatherCity");
		pinyin = jo.getString("pinyin");
		countryName = jo.getString("countryName");
		provinceName = jo.getString("provinceName");
		// getDate converts the JSON value with fastjson's own date handling, so fastjson decides
		// which formats are accepted.
		publishDate = jo.getDate("publishDate");
		isDownLoad = jo.getInteger("isDownLoad");
		isPub = jo.getInteger("isPub");
		isValid = jo.getInteger("isValid");
		// The images keep the objType and objId from their own JSON, because a null objType tells
		// Img.list not to reassign them; a missing "cityImgs" array yields an empty list.
		cityImgs = Img.list(jo.getJSONArray("cityImgs"), null, null);
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getCountryId() { return countryId; }
	public void setCountryId(Long countryId) { this.countryId = countryId; }
	public Long getProvinceId() { return provinceId; }
	public void setProvinceId(Long provinceId) { this.provinceId = provinceId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setCode(String code) { this.code = code; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getIntro() { return intro; }
	public void setIntro(String intro) { this.intro = intro; }
	public void setThumbImg(String thumbImg) { this.thumbImg = thumbImg; }
	public void setWeatherCity(String weatherCity) { this.weatherCity = weatherCity; }
	public void setPinyin(String pinyin) { this.pinyin = pinyin; }
	public String getCountryName() { return countryName; }
	public String getProvinceName() { return provinceName; }
	public Date getPublishDate() { return publishDate; }
	public void setIsDownLoad(Integer isDownLoad) { this.isDownLoad = isDownLoad; }
	public void setIsPub(Integer isPub) { this.isPub = isPub; }
	public void setIsValid(Integer isValid) { this.isValid = isValid; }
	/**
	 * Returns the list object itself, so changes the caller makes show in this City.
	 */
	public List<Img> getCityImgs() { return cityImgs; }
}
