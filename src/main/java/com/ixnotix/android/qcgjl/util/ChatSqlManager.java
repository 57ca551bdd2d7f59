/*
 * Stores chat messages in a local SQLite table through xUtils DbUtils, keyed by message id.
 * Incoming messages are upserted: a known id only gets status 1 and a new time, and an unknown id
 * has its whole record saved. Database errors are printed and swallowed, so callers get false,
 * null or 0, or the write simply does not happen, instead of an exception.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.ixnotix.android.qcgjl.vo.ChatVo;

import java.util.List;

public class ChatSqlManager {
	DbUtils dbUtils;
	/**
	 * The raw SQL in changeStatusById targets this name, so it has to be the table DbUtils uses
	 * for ChatVo.
	 */
	private static final String TABLE_NAME = "com_ixnotix_android_qcgjl_vo_ChatVo";
	public ChatSqlManager(Context mContext) {
		dbUtils = DbUtils.create(mContext);
		try {
			dbUtils.createTableIfNotExist(ChatVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public boolean hasMessageById(String messageID){
		try {
			ChatVo vo=dbUtils.findById(ChatVo.class,messageID);
			if(vo!=null){
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void changeStatusById(String messageID,int status,Long time){
		try {
			// status and time are concatenated into the SQL text and only messageID is bound as a
			// parameter. A null time becomes the text "time = null".
			dbUtils.execNonQuery(new SqlInfo("Update "+TABLE_NAME+" set status = "+status+" , time = "+time+ " where message_id = ?", messageID));

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void save(ChatVo vo){
		try {
			dbUtils.save(vo);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void saveOffLineData(List<ChatVo> vos){
		// A null or empty list does nothing.
		if(vos!=null&&vos.size()!=0){
			for(ChatVo vo:vos){
				if(hasMessageById(vo.getMessage_id())){
					changeStatusById(vo.getMessage_id(), 1, vo.getTime());
				}else{
					save(vo);
				}
			}
		}
	}

	public void saveReciveMessage(ChatVo vo){
		if(hasMessageById(vo.getMessage_id())){
			changeStatusById(vo.getMessage_id(), 1, vo.getTime());
		}else{
			save(vo);
		}
	}

	public List<ChatVo> selectByRoomId(String roomId) {
		List<ChatVo> list = null;
		try {
			list = dbUtils.findAll(Selector.from(ChatVo.class).where("room_id","==",roomId).orderBy("time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Null when the query fails.
		return list;
	}
	public int selectByRoomIdAndTimme(String roomId,String time1) {
		List<ChatVo> list = null;
		try {
			WhereBuilder builder = WhereBuilder.b("room_id", "==", roomId).and("time",">",time1);
			list = dbUtils.findAll(Selector.from(ChatVo.class).where(builder).orderBy("time", true));
			// Returns only the number of rows in the room newer than time1, and 0 on a database
			// error.
			return list.size();
		} catch (DbException e) {
			return 0;
		}
	}

	/**
	 * 清表数据
	 */
	public void DeleteDb() {
		try {

			dbUtils.deleteAll(ChatVo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 清除系统消息
	 */
	public void DeleteSysDb() {
		try {
			WhereBuilder whereBuilder=WhereBuilder.b("message_type", "=", "system");
			// Removes only rows whose message_type is "system"; ordinary chat rows stay.
			dbUtils.delete(ChatVo.class, whereBuilder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
