/*
 * Holds one style entry: an index, an order number, a page image address, a style name and four
 * lock-related strings. It is a plain holder with a getter and setter for each field and no
 * validation. Unlike the other model classes here it does not implement Serializable, so Java
 * serialization cannot write it as it stands.
 */
package com.ixdedex.model;

public class SuCaiDirectory {
	int id;// 标签索引
	/**
	 * Nothing here keeps this order number unique or within a range.
	 */
	int styleno;//风格顺序
	String styleimage;//风格效果册页面的图片地址
	String stylename;//风格名称

	String lockpara;//风格lock
	String sucailock;// 风格类型标签lock

	String locktitle;
	String lockicon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStyleno() {
		return styleno;
	}

	public void setStyleno(int styleno) {
		this.styleno = styleno;
	}

	public String getStyleimage() {
		return styleimage;
	}

	public void setStyleimage(String styleimage) {
		this.styleimage = styleimage;
	}

	public String getStylename() {
		return stylename;
	}

	public void setStylename(String stylename) {
		this.stylename = stylename;
	}

	public String getLockpara() {
		return lockpara;
	}

	public void setLockpara(String lockpara) {
		this.lockpara = lockpara;
	}

	public String getSucailock() {
		return sucailock;
	}

	public void setSucailock(String sucailock) {
		this.sucailock = sucailock;
	}

	public String getLocktitle() {
		return locktitle;
	}

	public void setLocktitle(String locktitle) {
		this.locktitle = locktitle;
	}

	public String getLockicon() {
		return lockicon;
	}

	public void setLockicon(String lockicon) {
		this.lockicon = lockicon;
	}

}
