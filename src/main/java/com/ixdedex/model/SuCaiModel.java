/*
 * Private-field holder for one material entry: an index, a file location, a style code and name,
 * and goods details such as id, source, link, title and image. Each field has a getter and setter
 * with no checks, and the class is not Serializable.
 */
package com.ixdedex.model;

public class SuCaiModel {

	private int id;// 标签索引
	private String filename;// 图片文件位置URL
	
	private int style; // 风格代码
	private String stylename;//风格名称

	private String goodid;

	/**
	 * Kept as text rather than a boolean, so no set of allowed values is enforced here.
	 */
	private String isUrl;
	
	private String android_url;
	private String goodfrom;
	private String title;
	/**
	 * Accessed as getGooodimage/setGooodimage, so any reflection- or JSON-based binding must use
	 * that exact spelling.
	 */
	private String gooodimage;

	public String getGoodfrom() {
		return goodfrom;
	}

	public void setGoodfrom(String goodfrom) {
		this.goodfrom = goodfrom;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getStylename() {
		return stylename;
	}

	public void setStylename(String stylename) {
		this.stylename = stylename;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getIsUrl() {
		return isUrl;
	}

	public void setIsUrl(String isUrl) {
		this.isUrl = isUrl;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGooodimage() {
		return gooodimage;
	}

	public void setGooodimage(String gooodimage) {
		this.gooodimage = gooodimage;
	}

}
