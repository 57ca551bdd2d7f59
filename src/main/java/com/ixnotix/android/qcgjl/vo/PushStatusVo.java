package com.ixnotix.android.qcgjl.vo;

/**
 * 友盟推送，自定义消息实体类
 */
public class PushStatusVo {
	public static final String KEY_SECKILLORDER_TIME = "seckillOrderTime";
	public static final String KEY_COUPON_TIME = "couponTime";
	public static final String KEY_MINE_TIME = "mineTime";
	public static final String KEY_ATTENTION_TIME="attentionTime";
	public static final String KEY_COLLOCATION_TIME="collocationTime";
	public static final String KEY_SUBJECT_TIME="subjectTime";
	public static final String KEY_FIND_TIME="findTime";
	public static final String KEY_WELFARE_TIME="welfareTime";
	public static final String KEY_INVITE_TIME = "inviteTime";
    public static final String KEY_MSG_TIME = "msgTime";
	
	public static final String KEY_COUPON_PUSHSTATUS = "couponPushStatus";
	public static final String KEY_ACTIVITY_PUSHSTATUS = "activityPushStatus";
	public static final String KEY_DISCOUNT_PUSHSTATUS = "discountPushStatus";
	public static final String KEY_ORDER_PUSHSTATUS = "orderPushStatus";
	public static final String KEY_INVITE_PUSHSTATUS = "invitePushStatus";
	
	
	public static final int PUSH_STATUS_COUPON = 1;//优惠卷
	public static final int PUSH_STATUS_ACTIVITY = 2;//活动
	public static final int PUSH_STATUS_DISCOUNT = 3;//优惠
	public static final int PUSH_STATUS_ORDER = 4;//订单通知
	public static final int PUSH_STATUS_INVITE = 5;//同住邀请通知
	/**
	 * 秒杀订单
	 */
	private long seckillOrderTime;
	/**
	 * 优惠卷
	 */
	private long couponTime;
	/**
	 * 同住邀请通知->发现
	 */
	private long inviteTime;
	/**
	 * 我页面
	 */
	private long mineTime;
	/**
	 * 关注时间
	 */
	private long attentionTime;
	
	/**
	 * 收藏时间
	 */
	private long collocationTime;
	/**
	 * 专题时间
	 */
	private long subjectTime;
	/**
	 * 发现时间
	 */
	private long findTime;
	/**
	 * 福利时间
	 */
	private long welfareTime;
	
	/**
	 * 消息“我”时间
	 */
	private long msgTime;
	/**
	 * 优惠卷推送
	 */
	private String couponPushStatus;
	/**
	 * 活动推送
	 */
	private String activityPushStatus;
	/**
	 * 优惠推送
	 */
	private String discountPushStatus;
	/**
	 * 订单推送
	 */
	private String orderPushStatus;
	/**
	 * 同住邀请签推送
	 */
	private String invitePushStatus;

	
	public long getAttentionTime() {
		return attentionTime;
	}
	public void setAttentionTime(long attentionTime) {
		this.attentionTime = attentionTime;
	}
	public long getCollocationTime() {
		return collocationTime;
	}
	public void setCollocationTime(long collocationTime) {
		this.collocationTime = collocationTime;
	}
	public long getSubjectTime() {
		return subjectTime;
	}
	public void setSubjectTime(long subjectTime) {
		this.subjectTime = subjectTime;
	}
	public long getFindTime() {
		return findTime;
	}
	public void setFindTime(long findTime) {
		this.findTime = findTime;
	}
	public long getWelfareTime() {
		return welfareTime;
	}
	public void setWelfareTime(long welfareTime) {
		this.welfareTime = welfareTime;
	}
	public long getCouponTime() {
		return couponTime;
	}
	public void setCouponTime(long couponTime) {
		this.couponTime = couponTime;
	}
	public long getInviteTime() {
		return inviteTime;
	}
	public void setInviteTime(long inviteTime) {
		this.inviteTime = inviteTime;
	}
	public long getSeckillOrderTime() {
		return seckillOrderTime;
	}
	public void setSeckillOrderTime(long seckillOrderTime) {
		this.seckillOrderTime = seckillOrderTime;
	}
    public long getMsgTime() {
        return msgTime;
    }
    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
    public long getMineTime() {
        return mineTime;
    }
    public void setMineTime(long mineTime) {
        this.mineTime = mineTime;
    }
	public String getCouponPushStatus() {
		return couponPushStatus;
	}
	public void setCouponPushStatus(String couponPushStatus) {
		this.couponPushStatus = couponPushStatus;
	}
	public String getActivityPushStatus() {
		return activityPushStatus;
	}
	public void setActivityPushStatus(String activityPushStatus) {
		this.activityPushStatus = activityPushStatus;
	}
	public String getDiscountPushStatus() {
		return discountPushStatus;
	}
	public void setDiscountPushStatus(String discountPushStatus) {
		this.discountPushStatus = discountPushStatus;
	}
	public String getOrderPushStatus() {
		return orderPushStatus;
	}
	public void setOrderPushStatus(String orderPushStatus) {
		this.orderPushStatus = orderPushStatus;
	}
	public String getInvitePushStatus() {
		return invitePushStatus;
	}
	public void setInvitePushStatus(String invitePushStatus) {
		this.invitePushStatus = invitePushStatus;
	}
    @Override
	public String toString() {
		return "activityPushStatus="+ getActivityPushStatus() + 
			   "\ncouponPushStatus=" + getCouponPushStatus() + 
			   "\ndiscountPushStatus=" + getDiscountPushStatus() + 
			   "\ninvitePushStatus="+ getInvitePushStatus() +"\norderPushStatus="+ getOrderPushStatus();
	}
    
}
