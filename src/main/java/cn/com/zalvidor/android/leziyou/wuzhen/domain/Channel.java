/*
 * Holds channel data built from a fastjson object by reading each named field, plus a distance
 * that the caller sets later.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 频道（版块）。parentId 为 0 的是城市的第一层频道；distance 为 km，100.0 表示未知。
 */
public class Channel {
	private Long id, parentId, cityId, objId;
	private String cityName, channelName, titleTag, sycDate;
	private Integer orderId, channelType, showType, isRecommend;
	private Double latitude, longitude;
	/**
	 * Not read from JSON: it stays 100.0, meaning unknown, until setDistance is called.
	 */
	private double distance = 100.0;

	public Channel() {
	}

	/**
	 * Each field is taken by its own key; fastjson's getLong, getString and similar return null
	 * for a missing key, so an absent field stays null instead of failing.
	 */
	public Channel(JSONObject jo) {
		id = jo.getLong("id");
		parentId = jo.getLong("parentId");
		cityId = jo.getLong("cityId");
		objId = jo.getLong("objId");
		cityName = jo.getString("cityName");
		channelName = jo.getString("channelName");
		titleTag = jo.getString("titleTag");
		sycDate = jo.getString("sycDate");
		orderId = jo.getInteger("orderId");
		channelType = jo.getInteger("channelType");
		showType = jo.getInteger("showType");
		isRecommend = jo.getInteger("isRecommend");
		// Coordinates are Double, so a missing latitude or longitude is null; code that unboxes
		// them must check first.
		latitude = jo.getDouble("latitude");
		longitude = jo.getDouble("longitude");
	}

	public Long getId() { return id; }
	public Long getCityId() { return cityId; }
	public Long getObjId() { return objId; }
	public String getCityName() { return cityName; }
	public String getChannelName() { return channelName; }
	public String getTitleTag() { return titleTag; }
	public String getSycDate() { return sycDate; }
	public Integer getOrderId() { return orderId; }
	public Integer getChannelType() { return channelType; }
	public Integer getShowType() { return showType; }
	public Integer getIsRecommend() { return isRecommend; }
	public Double getLatitude() { return latitude; }
	public Double getLongitude() { return longitude; }
	public double getDistance() { return distance; }
	public void setDistance(double distance) { this.distance = distance; }
}
