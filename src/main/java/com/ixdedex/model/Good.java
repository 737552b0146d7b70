package com.ixdedex.model;

/**
 * A shop product as listed by the server.
 */
public class Good {
	String goodfrom;
	String original;
	String price;
	String goodimg;
	String goodid;
	String andorid_url;
	String isUrl;
	String title;

	public String getGoodfrom() {
		return goodfrom;
	}

	public void setGoodfrom(String goodfrom) {
		this.goodfrom = goodfrom;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGoodimg() {
		return goodimg;
	}

	public void setGoodimg(String goodimg) {
		this.goodimg = goodimg;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getAndorid_url() {
		return andorid_url;
	}

	public void setAndorid_url(String andorid_url) {
		this.andorid_url = andorid_url;
	}

	public String getIsUrl() {
		return isUrl;
	}

	public void setIsUrl(String isUrl) {
		this.isUrl = isUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
