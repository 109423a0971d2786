/*
 * Holds a note read from JSON, with its images built alongside and tagged as belonging to this
 * note.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 游记（攻略）。isMoreImg 为 0 时按文字显示，否则按图片显示；imgs 不存入 Note 表（见 ImgDao）。
 */
public class Note {
	private Long id, cityId;
	private String title, content, updateDate;
	private Integer isMoreImg, isDownload;
	private List<Img> imgs;

	public Note() {
	}

	/** "imgs" 数组中的图片归到本游记（objType 1） */
	public Note(JSONObject jo) {
		id = jo.getLong("id");
		cityId = jo.getLong("cityId");
		title = jo.getString("title");
		content = jo.getString("content");
		updateDate = jo.getString("updateDate");
		isMoreImg = jo.getInteger("isMoreImg");
		isDownload = jo.getInteger("isDownload");
		// Runs after id is read, so each image gets this note's id as objId and objType 1; a null
		// id gives the images a null objId.
		imgs = Img.list(jo.getJSONArray("imgs"), 1, id);
	}

	public Long getId() { return id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public String getUpdateDate() { return updateDate; }
	public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
	public Integer getIsMoreImg() { return isMoreImg; }
	public void setIsDownload(Integer isDownload) { this.isDownload = isDownload; }
	public List<Img> getImgs() { return imgs; }
	/**
	 * Replaces the list reference; nothing here sets the images' objType or objId, unlike the JSON
	 * constructor.
	 */
	public void setImgs(List<Img> imgs) { this.imgs = imgs; }
}
