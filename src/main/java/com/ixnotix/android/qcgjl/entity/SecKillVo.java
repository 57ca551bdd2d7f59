/*
 * Holds one flash-sale order for display and payment: goods data, order number and status, prices,
 * quantity, the consignee and a payment timeout. The String fields start as empty strings rather
 * than null, while consignee and createTime start as null. getAddress builds a one-line delivery
 * address from the consignee, so call it only after setConsignee has been given a non-null value.
 */
package com.ixnotix.android.qcgjl.entity;

import java.io.Serializable;
import java.sql.Date;

/**
 * 正在秒杀的商品
 */
public class SecKillVo implements Serializable {

	/**
	 * Instances serialize only if AddressVo is also Serializable, because consignee is a
	 * non-transient field.
	 */
	private static final long serialVersionUID = -1729504287442547910L;
	private String goodsImgUrl = "";  //商品图片url
    private String goodsName = "";    //商品名称
    private String orderNo = "";      //订单号
    
	private int buyNum;               //购买数量
    private int orderStatus;          //订单状态
    /**
     * This is java.sql.Date, which keeps a millisecond timestamp but whose toString prints only
     * the date part.
     */
    private Date createTime;          //下单时间
    
    private double origPrice;         //原价
    private double secondKillPrice;   //秒杀价
    private double freight;           //运费
    /**
     * The value is stored as received; nothing in this class checks it against price, quantity or
     * freight.
     */
    private double needPayPrice;      //实付金额
    
    private String goodsId = "";      //商品id
    
    private AddressVo consignee;       //收货人信息
    
    private int payTimeout;     // 后天返回的秒数
    
    private int isNeedAddress;     // 是否需要收货地址
	
	public String getGoodsImgUrl() {
		return goodsImgUrl;
	}
	public void setGoodsImgUrl(String goodsImgUrl) {
		this.goodsImgUrl = goodsImgUrl;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public double getOrigPrice() {
		return origPrice;
	}
	public void setOrigPrice(double origPrice) {
		this.origPrice = origPrice;
	}
	public double getSecondKillPrice() {
		return secondKillPrice;
	}
	public void setSecondKillPrice(double secondKillPrice) {
		this.secondKillPrice = secondKillPrice;
	}
	public double getFreight() {
		return freight;
	}
	public void setFreight(double freight) {
		this.freight = freight;
	}
	public double getNeedPayPrice() {
		return needPayPrice;
	}
	public void setNeedPayPrice(double needPayPrice) {
		this.needPayPrice = needPayPrice;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public AddressVo getConsignee() {
		return consignee;
	}
	public void setConsignee(AddressVo consignee) {
		this.consignee = consignee;
	}
	
	public String getAddress(){
		// Only the province is followed by a space; city, district and street are joined directly,
		// so province P, city C, district D and address A give "P CDA". A null consignee throws
		// NullPointerException.
		String addStr = consignee.getProvince() + " " + consignee.getCity() + consignee.getDistrict() + consignee.getConsigneeAddress();
		return addStr;
	}
	public int getPayTimeout() {
		return payTimeout;
	}
	public void setPayTimeout(int payTimeout) {
		this.payTimeout = payTimeout;
	}
	public int getIsNeedAddress() {
		return isNeedAddress;
	}
	public void setIsNeedAddress(int isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

}
