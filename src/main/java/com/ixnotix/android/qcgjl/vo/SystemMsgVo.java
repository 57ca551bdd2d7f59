/*
 * Models one system message: a numeric type and a content object. getTitle and getMyContent each
 * switch on type to pick fixed Chinese text for the title and the body. Most body texts also
 * splice in the text from content. Both methods share the same twelve type codes, so a new message
 * type needs a case in each switch.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 系统消息
 *
 */
public class SystemMsgVo {

	
	/**
	 * An int field, so it reads 0 until set, and 0 matches no type constant.
	 */
	private int type;
	/**
	 * Read only by getMyContent, and only for the types whose text splices it in.
	 */
	private SystemMsgContent content;
	
	/**
	 * Codes 201 to 212, one per message kind. getTitle and getMyContent both switch on these
	 * values, so they must stay the same in both.
	 */
	private static final int TYPE_QCG = 201;
	private static final int TYPE_DIS_OD = 202;
	private static final int TYPE_COP_OD = 203;
	private static final int TYPE_COP_NEW = 204;
	private static final int TYPE_ACT = 205;
	private static final int TYPE_BRAND_NEW = 206;
	private static final int TYPE_BRAND = 207;
	private static final int TYPE_MALL = 208;
	private static final int TYPE_UPDATE = 209;
	private static final int TYPE_ACTICLE = 210;
	private static final int TYPE_INVITE = 211;
	private static final int TYPE_ORDER = 212;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public SystemMsgContent getContent() {
		return content;
	}
	public void setContent(SystemMsgContent content) {
		this.content = content;
	}
	/**
	 * 返回系统消息类型对应的标题
	 */
	public String getTitle(){
		// Starts empty so that an unmatched type returns "". For example, a message whose type was
		// never set (0) gets an empty title.
		String temp = "";
		// Doesn't read content, so it works even when content is null.
		switch (type) {
		case TYPE_QCG:
			temp = "心动新专题上线，就在全城购！";
			break;
		case TYPE_DIS_OD:
			temp = "您收藏的折扣信息快到期啦！";
			break;
		case TYPE_COP_OD:
			temp = "您有一张优惠券快到期啦！";
			break;
		case TYPE_COP_NEW:
			temp = "新券上线，大大的优惠求围观~";
			break;
		case TYPE_ACT:
			temp = "全城逛街又有新活动啦~";
			break;
		case TYPE_BRAND_NEW:
			temp = "Hi，您关注的品牌又有新优惠啦~";
			break;
		case TYPE_BRAND:
			temp = "什么？你没关注过这个品牌？！" ;
			break;
		case TYPE_MALL:
			temp = "您关注的商场有新活动哦！";
			break;
		case TYPE_UPDATE:
			temp = "亲爱的小主~今天的我长这样！";
			break;
		case TYPE_ACTICLE:
			temp = "Take it easy，看篇文章休息下~";
			break;
		case TYPE_INVITE:
			temp = "邀请好友成功，我要拉帮结派，我要大红包！";
			break;
		case TYPE_ORDER:
			temp = "您有一个未支付的订单即将超时！";
			break;
		default:
			break;
		}
		return temp;
	}
	/**
	 * 返回对应的消息内容
	 */
	public String getMyContent(){
		// Types 203, 209 and 212 use fixed text. All other known types read content, which
		// throws NullPointerException if content is null and prints "null" if its text is null. An
		// unknown type returns an empty string.
		String temp = "";
		switch (type) {
		case TYPE_QCG:
			temp = "内容："+content.getContent()+"，过来看看有你爱的吗？";
			break;
		case TYPE_DIS_OD:
			temp = "内容："+content.getContent()+"即将到期，错过可惜！";
			break;
		case TYPE_COP_OD:
			temp = "内容：要过期啦，赶快使用呀~";
			break;
		case TYPE_COP_NEW:
			temp = "内容："+content.getContent()+"已上线，独家优惠早体验！";
			break;
		case TYPE_ACT:
			temp = "内容："+content.getContent()+"，快去看看吧！";
			break;
		case TYPE_BRAND_NEW:
			temp = "内容：您爱的，我都有！"+content.getContent()+"就在这里！";
			break;
		case TYPE_BRAND:
			temp = "内容：身为逛街达人，一定要懂"+content.getContent();
			break;
		case TYPE_MALL:
			temp = "内容："+content.getContent()+"，热闹活动趴，来陪我逛逛嘛~";
			break;
		case TYPE_UPDATE:
			temp = "内容：人家的版本更新啦，求关注么么哒~";
			break;
		case TYPE_ACTICLE:
			temp = "内容："+content.getContent();
			break;
		case TYPE_INVITE:
			temp = "内容：是TA就是TA，手机尾号为"+content.getContent()+"的好友已加入全城逛街~";
			break;
		case TYPE_ORDER:
			temp = "内容：亲爱的，您有一个未支付的订单即将超时，快去看看吧，不然就可惜了！";
			break;
		default:
			break;
		}
		return temp;
	} 
	
	 
	 
}
