package com.ixnotix.android.qcgjl.vo;

/**
 * 新的未读标记
 */
public class PointStatusVo {
	public static final String KEY_LETTER = "hasNewLetter";
	public static final String KEY_COUPON = "hasNewCoupon";
	public static final String KEY_SECKILLORDER = "hasNewSeckillOrder";
	public static final String KEY_INVITE = "hasNewInvite";
    public static final String KEY_MINE = "hasNewMine";
    public static final String KEY_ATTENTION = "hasNewAttention";
    public static final String KEY_COLLOCATION= "hasNewCollocation";
    public static final String KEY_SUBJECT = "hasNewSubject";
    public static final String KEY_FIND = "hasNewFind";
    public static final String KEY_WELFARE = "hasNewWelfare";
	
	/**
	 * 是否有新的消息
	 */
	boolean hasNewLetter = false;
	/**
	 * 是否有新的优惠卷
	 */
	boolean hasNewCoupon = false;
	/**
	 * 是否有新的秒杀订单活动
	 */
	boolean hasNewSeckillOrder = false;
	/**
	 * 是否有新的社交圈邀请
	 */
	boolean hasNewInvite = false;
	/**
	 * 我的页面
	 */
	boolean hasNewMine=false;
	/**
	 * 关注
	 */
	boolean hasNewAttention=false;
	/**
	 * 搭配
	 */
	boolean hasNewCollocation=false;
	/**
	 * 专题
	 */
	boolean hasNewSubject=false;
	/**
	 * 发现
	 */
	boolean hasNewFind=false;
	/**
	 * 福利
	 */
	boolean hasNewWelfare=false;
	
	
	public boolean isHasNewLetter() {
		return hasNewLetter;
	}
	public void setHasNewLetter(boolean hasNewLetter) {
		this.hasNewLetter = hasNewLetter;
	}
	public boolean isHasNewCoupon() {
		return hasNewCoupon;
	}
	public void setHasNewCoupon(boolean hasNewCoupon) {
		this.hasNewCoupon = hasNewCoupon;
	}
	public boolean isHasNewSeckillOrder() {
		return hasNewSeckillOrder;
	}
	public void setHasNewSeckillOrder(boolean hasNewSeckillOrder) {
		this.hasNewSeckillOrder = hasNewSeckillOrder;
	}
	public boolean isHasNewInvite() {
		return hasNewInvite;
	}
	public void setHasNewInvite(boolean hasNewInvite) {
		this.hasNewInvite = hasNewInvite;
	}
	public boolean isHasNewMine() {
		return hasNewMine;
	}
	public void setHasNewMine(boolean hasNewMine) {
		this.hasNewMine = hasNewMine;
	}
	public boolean isHasNewAttention() {
		return hasNewAttention;
	}
	public void setHasNewAttention(boolean hasNewAttention) {
		this.hasNewAttention = hasNewAttention;
	}
	public boolean isHasNewCollocation() {
		return hasNewCollocation;
	}
	public void setHasNewCollocation(boolean hasNewCollocation) {
		this.hasNewCollocation = hasNewCollocation;
	}
	public boolean isHasNewSubject() {
		return hasNewSubject;
	}
	public void setHasNewSubject(boolean hasNewSubject) {
		this.hasNewSubject = hasNewSubject;
	}
	public boolean isHasNewFind() {
		return hasNewFind;
	}
	public void setHasNewFind(boolean hasNewFind) {
		this.hasNewFind = hasNewFind;
	}
	public boolean isHasNewWelfare() {
		return hasNewWelfare;
	}
	public void setHasNewWelfare(boolean hasNewWelfare) {
		this.hasNewWelfare = hasNewWelfare;
	}
	
}
