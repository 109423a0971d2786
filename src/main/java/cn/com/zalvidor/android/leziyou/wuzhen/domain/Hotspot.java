/*
 * Holds a hotspot built either from JSON or from an Android Parcel, so it can be passed through a
 * Parcel. writeToParcel and the private Parcel constructor must keep the same fields in the same
 * order. distance is not in the JSON but is carried through the parcel.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

/**
 * 热点（景点、酒店、美食、购物、娱乐：hotspotTypeId 1..5）。latitude/longitude 为原始坐标（卫星图），
 * *Offset 为偏移后的坐标（地图）；distance 为 km，100.0 表示未知；level 为数字文本。
 */
public class Hotspot implements Parcelable {
	private Long id, cityId, hotspotTypeId, isDownload;
	private String name, audioPath, smaImg, titleTag, level, intro;
	private Double latitude, longitude, latitudeOffset, longitudeOffset;
	/**
	 * Kept as a primitive, so it is written with writeDouble rather than writeValue and can never
	 * be null.
	 */
	private double distance = 100.0;

	public Hotspot() {
	}

	/**
	 * distance is not read here and keeps 100.0.
	 */
	public Hotspot(JSONObject jo) {
		id = jo.getLong("id");
		cityId = jo.getLong("cityId");
		hotspotTypeId = jo.getLong("hotspotTypeId");
		isDownload = jo.getLong("isDownload");
		name = jo.getString("name");
		audioPath = jo.getString("audioPath");
		smaImg = jo.getString("smaImg");
		titleTag = jo.getString("titleTag");
		level = jo.getString("level");
		intro = jo.getString("intro");
		latitude = jo.getDouble("latitude");
		longitude = jo.getDouble("longitude");
		latitudeOffset = jo.getDouble("latitudeOffset");
		longitudeOffset = jo.getDouble("longitudeOffset");
	}

	/**
	 * Reads in exactly the order writeToParcel writes: fourteen tagged values, then the primitive
	 * distance. Only Long, String, Double or null come back, and Parcel encodes these by type tag,
	 * so no class loader is needed.
	 */
	private Hotspot(Parcel p) {
		id = (Long) p.readValue(null);
		cityId = (Long) p.readValue(null);
		hotspotTypeId = (Long) p.readValue(null);
		isDownload = (Long) p.readValue(null);
		name = (String) p.readValue(null);
		audioPath = (String) p.readValue(null);
		smaImg = (String) p.readValue(null);
		titleTag = (String) p.readValue(null);
		level = (String) p.readValue(null);
		intro = (String) p.readValue(null);
		latitude = (Double) p.readValue(null);
		longitude = (Double) p.readValue(null);
		latitudeOffset = (Double) p.readValue(null);
		longitudeOffset = (Double) p.readValue(null);
		distance = p.readDouble();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * writeValue tags each value with its type and accepts null, so null fields survive the round
	 * trip; a new field must be added here and in the Parcel constructor at the same position.
	 */
	public void writeToParcel(Parcel p, int flags) {
		for (Object o : new Object[] { id, cityId, hotspotTypeId, isDownload, name, audioPath, smaImg, titleTag, level, intro,
				latitude, longitude, latitudeOffset, longitudeOffset }) {
			p.writeValue(o);
		}
		p.writeDouble(distance);
	}

	/**
	 * Parcelable requires this exact name; Android looks it up to rebuild Hotspot objects from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<Hotspot> CREATOR = new Parcelable.Creator<Hotspot>() {
		public Hotspot createFromParcel(Parcel p) {
			return new Hotspot(p);
		}

		public Hotspot[] newArray(int size) {
			return new Hotspot[size];
		}
	};

	public Long getId() { return id; }
	public Long getHotspotTypeId() { return hotspotTypeId; }
	public Long getIsDownload() { return isDownload; }
	public void setIsDownload(Long isDownload) { this.isDownload = isDownload; }
	public String getName() { return name; }
	public String getAudioPath() { return audioPath; }
	public String getSmaImg() { return smaImg; }
	public String getTitleTag() { return titleTag; }
	public String getLevel() { return level; }
	public String getIntro() { return intro; }
	public Double getLatitude() { return latitude; }
	public Double getLongitude() { return longitude; }
	public Double getLatitudeOffset() { return latitudeOffset; }
	public Double getLongitudeOffset() { return longitudeOffset; }
	public double getDistance() { return distance; }
	public void setDistance(double distance) { this.distance = distance; }
}
