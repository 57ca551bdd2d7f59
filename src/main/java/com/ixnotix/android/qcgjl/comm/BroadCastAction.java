/*
 * Action strings for intents broadcast inside the app. A receiver matches on the exact,
 * case-sensitive string, so each value must stay unique and unchanged wherever it is both sent and
 * registered. For example, MyApplication.refreshPersoncenter sends PERSONCENTER.
 */
package com.ixnotix.android.qcgjl.comm;

public class BroadCastAction {
	
	
	/**
	 * Sent by MyApplication.refreshPersoncenter.
	 */
	public static final String PERSONCENTER="personCenter";
	public static final String PERSONEDIT="personEdit";
	public static final String UNREGISTER="unregister";
	public static final String LOGIN_OK="loginOk";
	public static final String MATCH_FAVOR_REFRESH="matchFavorRefresh";
	public static final String BRAND_ATTENTION_REFRESH="refreshBrandAttention";
	/**
	 * Capitalised unlike most actions; the match is case-sensitive, so senders and receivers must
	 * use this constant and not retype the text.
	 */
	public static final String MAIN_RESTART="MainRestart";
	public static final String WECHAT_PAY_SUCCESS="paySuccess";
	public static final String WECHAT_PAY_FAIL="payFail";
	/**
	 * The qcim actions below all end in "_c", which keeps them apart from similar names such as
	 * "loginOk".
	 */
	public static final String REFRESH_ORDER_TIME_OUT="refresh_order_time_out";
	//刷新Html5页面
	public static final String REFRESH_H5="refreshH5";
	//刷新购物车
	public static final String SHOPCART_NUM="shopcartNum";
	//刷新积分
	public static final String POINT="point";
	//定位成功
	public static final String LBS_SUCCESS = "LBSOK";
	//区域改变
	public static final String AREACHANGED = "areaChanged";
	//城市改变
	public static final String CITYCHANGED="citychanged";
	//隐藏小红点_消息广播
	public static final String HIDE_BRO_MSG = "hide_broadcast_msg";
	//隐藏小红点_系统消息
	public static final String HIDE_SYS_MSG = "hide_system_msg";
	/************************************ qcim 更新界面广播 start *********************************/ 
    /**************  聊天消息 **************/
    // 消息数据变化，刷新页面
    public static final String CHAT_DATA_CHANGE = "chat_data_change_c";
    // 收到新消息
    public static final String RECEIVE_MESSAGE = "receive_message_c";
    // 有未读的消息数
    public static final String UNREAD_MESSAGE = "unread_message_c";
	
	
	/**************  发送消息广播 **************/
	// 消息发送成功
	public static final String MSG_SEND_SUCCESS = "msg_send_success_c";
	// 连接服务器成功
	public static final String MSG_CLIENT_OPEN = "msg_client_open_c";
	// 登录成功
	public static final String MSG_LOGIN_SUCCESS = "msg_login_success_c";
	/************************************ qcim 更新界面广播 end *********************************/ 


}
