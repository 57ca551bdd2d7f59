/*
 * Holds a goods item from the chat server; toMsgContent maps it into a MsgContent goods card.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A goods item as the chat server describes it, turned into the content of a goods card message.
 */
public class MsgGoodsVo {

	/** 商品编号 */
	private String no;
	private String name;
	private String logo_img;
	private String price;

	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo_img() {
		return logo_img;
	}
	public void setLogo_img(String logo_img) {
		this.logo_img = logo_img;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * The card shows the name, picture and price; productID opens the goods page.
	 */
	public MsgContent toMsgContent() {
		// Each call builds a new MsgContent. thumbImagePath is left null, and no field is checked,
		// so nulls here pass straight into the card.
		MsgContent content = new MsgContent();
		content.setText(name);
		content.setImagePath(logo_img);
		content.setPrice(price);
		content.setProductID(no);
		return content;
	}
}
