/*
 * Holds one chat message. content is raw JSON whose shape depends on message_type, and the two
 * parse methods turn it into MsgContent or SystemMsgVo on demand without keeping the result. time
 * comes from the server, while nativeTime and status track the local send. toJsonObject builds the
 * socket frame from the routing and body fields only.
 */
package com.ixnotix.android.qcgjl.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * A chat message. It is stored by xUtils' DbUtils in the table com_ixnotix_android_qcgjl_vo_ChatVo,
 * one column per field, with message_id as the key, and goes to other screens in an Intent.
 * Times are in seconds.
 */
public class ChatVo implements Serializable {

	/**
	 * A fixed value, so an instance serialized before a field was added still deserializes;
	 * without it Java would compute a new value from the class shape and reject older data.
	 */
	private static final long serialVersionUID = -4870923361248805373L;

	/**
	 * Marks message_id as the table key, so every stored message needs a distinct id.
	 */
	@Id
	private String message_id;
	private String room_id;
	/** 发送者 id */
	private String send_id;
	/** 发送者类型, e.g. "consumer" */
	private String send_type;
	/** 发送者昵称 */
	private String name;
	/** 消息帧类型, e.g. "say" */
	private String type;
	/** "text", "img", "product" 或 "system" */
	private String message_type;
	/** MsgContent JSON, or SystemMsgVo JSON for a system message */
	private String content;
	/** 服务器时间 */
	private long time;
	/** 本机发送时间 */
	private long nativeTime;
	/** 0 发送中, 1 已发送 */
	private int status;

	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getRoom_id() {
		return room_id;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getSend_id() {
		return send_id;
	}
	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}
	public String getSend_type() {
		return send_type;
	}
	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMessage_type() {
		return message_type;
	}
	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getNativeTime() {
		return nativeTime;
	}
	public void setNativeTime(long nativeTime) {
		this.nativeTime = nativeTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * content parsed as a MsgContent; a new object on each call.
	 */
	public MsgContent getMsgContentObject() {
		// Parses again on every call, so a caller that reads several fields should keep the
		// returned object rather than calling again.
		return JSON.parseObject(content, MsgContent.class);
	}
	/**
	 * content parsed as a SystemMsgVo, for messages of type "system".
	 */
	public SystemMsgVo getSysMsgObject() {
		// Use only when message_type is "system"; for other messages content has the MsgContent
		// shape instead.
		return JSON.parseObject(content, SystemMsgVo.class);
	}
	/**
	 * The frame sent on the chat socket for this message.
	 */
	public JSONObject toJsonObject() {
		// time, nativeTime and status are left out of the frame, so none of them is sent by this
		// method.
		JSONObject obj = new JSONObject();
		obj.put("type", type);
		obj.put("message_id", message_id);
		obj.put("room_id", room_id);
		obj.put("send_id", send_id);
		obj.put("send_type", send_type);
		obj.put("name", name);
		obj.put("message_type", message_type);
		obj.put("content", content);
		return obj;
	}
}
