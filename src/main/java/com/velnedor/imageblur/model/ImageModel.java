/*
 * Describes one image record: its text, size, URL, counts, author and description details, plus
 * attached tags. The getters and setters read and write each field with no checks, so any value,
 * including null or negative, is kept as given. toString joins them all into one line.
 */
package com.velnedor.imageblur.model;

import java.util.List;

public class ImageModel extends BaseModel {

	private static final long serialVersionUID = 5347830821180879461L;
	private long id;							// 图片ID
	private String pubTime;						// 发布时间
	private String word;						// 词
	private String desc;						// 图片描述
	/**
	 * Width and height have no unit or source given in this class; they are stored and returned
	 * unchanged.
	 */
	private int width;
	private int height;
	private String imgUrl;						// 图片地址
	private String createAtTime;				// 图片创建时间
	private int viewTimes;						// 浏览次数
	private int upTimes;						// 赞的次数
	private long authorId;						// 所属生产者UID
	private String author;						// 生产者名字
	private String authorLink;					// 生产者网址
	private String authorPhoto;					// 作者头像
	private long descId;						// 描述UID
	private String descPhoto;					// 描述头像
	private String descUserName;				// 描述姓名
	private String nativeDesc;					// 描述内容，本地文案
	/**
	 * This flag only records the choice. Nothing in this class swaps nativeDesc in for desc, so
	 * readers must check the flag themselves.
	 */
	private boolean isNativeDescUsed;			// 使用本地文案作为描述
	private String nativeUserName;				// 本地描述姓名
	private List<ImageTagModel> imageTagList;	// 图片标签
	
	public String getAuthor() {
		return author;
	}
	public long getAuthorId() {
		return authorId;
	}

	public String getAuthorLink() {
		return authorLink;
	}

	public String getAuthorPhoto() {
		return authorPhoto;
	}

	public String getCreateAtTime() {
		return createAtTime;
	}
	public String getDesc() {
		return desc;
	}

	public long getDescId() {
		return descId;
	}

	public String getDescPhoto() {
		return descPhoto;
	}

	public String getDescUserName() {
		return descUserName;
	}

	public int getHeight() {
		return height;
	}


	/**
	 * id is a long and stays zero until setId is called, as authorId and descId do.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this model; it is null if
	 * never set.
	 */
	public List<ImageTagModel> getImageTagList() {
		return imageTagList;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getNativeDesc() {
		return nativeDesc;
	}
	public String getNativeUserName() {
		return nativeUserName;
	}
	public String getPubTime() {
		return pubTime;
	}
	/**
	 * The counts are plain ints stored as given; nothing here increments or bounds them.
	 */
	public int getUpTimes() {
		return upTimes;
	}

	public int getViewTimes() {
		return viewTimes;
	}

	public int getWidth() {
		return width;
	}

	public String getWord() {
		return word;
	}
	
	public boolean isNativeDescUsed() {
		return isNativeDescUsed;
	}
	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	public void setAuthorLink(String authorLink) {
		this.authorLink = authorLink;
	}

	public void setAuthorPhoto(String authorPhoto) {
		this.authorPhoto = authorPhoto;
	}

	public void setCreateAtTime(String createAtTime) {
		this.createAtTime = createAtTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setDescId(long descId) {
		this.descId = descId;
	}

	public void setDescPhoto(String descPhoto) {
		this.descPhoto = descPhoto;
	}

	public void setDescUserName(String descUserName) {
		this.descUserName = descUserName;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setId(long id) {
		this.id = id;
	}
	/**
	 * Keeps the caller's list reference without copying it, so later edits by the caller show up
	 * here.
	 */
	public void setImageTagList(List<ImageTagModel> imageTagList) {
		this.imageTagList = imageTagList;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setNativeDesc(String nativeDesc) {
		this.nativeDesc = nativeDesc;
	}
	/**
	 * The parameter shares the field's name, so the this prefix is what writes the field.
	 */
	public void setNativeDescUsed(boolean isNativeDescUsed) {
		this.isNativeDescUsed = isNativeDescUsed;
	}
	public void setNativeUserName(String nativeUserName) {
		this.nativeUserName = nativeUserName;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public void setUpTimes(int upTimes) {
		this.upTimes = upTimes;
	}
	public void setViewTimes(int viewTimes) {
		this.viewTimes = viewTimes;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	public void setWord(String word) {
		this.word = word;
	}
	/**
	 * Prints every field in a fixed order that differs slightly from the declaration order, with
	 * imageTagList right after createAtTime. The list prints through its own toString, and null
	 * fields print as null.
	 */
	@Override
	public String toString() {
		return "ImageModel [id=" + id + ", pubTime=" + pubTime + ", word=" + word
				+ ", desc=" + desc + ", width=" + width + ", height=" + height
				+ ", imgUrl=" + imgUrl + ", createAtTime=" + createAtTime
				+ ", imageTagList=" + imageTagList + ", viewTimes=" + viewTimes
				+ ", upTimes=" + upTimes + ", authorId=" + authorId + ", author="
				+ author + ", authorLink=" + authorLink + ", authorPhoto="
				+ authorPhoto + ", descId=" + descId + ", descUserName="
				+ descUserName + ", descPhoto=" + descPhoto + ", nativeDesc="
				+ nativeDesc + ", isNativeDescUsed=" + isNativeDescUsed
				+ ", nativeUserName=" + nativeUserName + "]";
	}
	
}
