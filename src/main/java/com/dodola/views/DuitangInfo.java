/*
 * Plain holder for one image's fields, all strings that start empty rather than null. The fields
 * are package-private because OneInfo reads and writes them directly when parcelling. Several of
 * them, such as description and hot, have setters but no getters.
 */
package com.dodola.views;

/**
 * 瀑布流中一张图片的信息
 */
public class DuitangInfo {
	/**
	 * The twelve fields match the string array order in OneInfo.writeToParcel and
	 * createFromParcel; a new field must be added to both.
	 */
	String id = "";
	String photoId = "";
	String userId = "";
	String img = "";
	String bigImg = "";
	String description = "";
	String createTime = "";
	String hot = "";
	String link = "";
	String text = "";
	String popular = "";
	String pcate = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPopular(String popular) {
		this.popular = popular;
	}

	public String getPcate() {
		return pcate;
	}

	public void setPcate(String pcate) {
		this.pcate = pcate;
	}
}
