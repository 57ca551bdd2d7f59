/*
 * Holds the parts of one chat message and turns them into JSON text. Only the fields a message
 * kind uses are set; the rest stay null.
 */
package com.ixnotix.android.qcgjl.vo;

import com.alibaba.fastjson.JSON;

/**
 * The content of a chat message, carried as JSON text in ChatVo.content. A text message uses
 * text; a picture uses imagePath and thumbImagePath; a goods card uses text (the goods name),
 * imagePath, price and productID.
 */
public class MsgContent {

	private String text;
	private String imagePath;
	private String thumbImagePath;
	private String price;
	private String productID;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getThumbImagePath() {
		return thumbImagePath;
	}
	public void setThumbImagePath(String thumbImagePath) {
		this.thumbImagePath = thumbImagePath;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	/**
	 * fastjson leaves null fields out by default, so a text message's JSON carries only its text.
	 * Names come from the getters, so getProductID is written as productID.
	 */
	public String toJsonString() {
		return JSON.toJSONString(this);
	}
}
