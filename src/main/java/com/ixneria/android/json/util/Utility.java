/*
 * Reads typed values out of org.json objects and hands back a fallback instead of throwing. Most
 * getters check has(name), call the matching typed getter, and print and swallow any
 * JSONException. A missing or unreadable value therefore gives -1 for int and long, SPACE for
 * strings, 0 for double, false for boolean, or null for lists, arrays, objects and unparsable
 * text. apiIsSuccess compares an API result code string to "0".
 */
package com.ixneria.android.json.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON结果集取值工具
 */
public class Utility {
	/**
	 * Fallback returned by getJsonStringResult whenever no string could be read.
	 */
	private static final String SPACE = "";
	
	/**
	 * 取出json结果集中的某一个Int值
	 * @param jsonObject 结果集JSONObject
	 * @param name 结果集中key值
	 * @return 结果集key对应的数值
	 */
	public int getJsonIntegerResult(JSONObject jsonObject, String name) {
		// -1 stands for both "key absent" and "not readable as an int", so a stored -1 can't be
		// told apart from a missing key.
		int ret = -1;
		try {
			if (jsonObject.has(name)) {
				// getInt throws JSONException when the value can't be coerced to an int, and the
				// catch then leaves ret at -1.
				ret = jsonObject.getInt(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 取出json结果集中的某一个long值
	 * @param jsonObject 结果集JSONObject
	 * @param name 结果集中key值
	 * @return 结果集key对应的数值
	 */
	public long getJsonLongResult(JSONObject jsonObject, String name) {
		long ret = -1;
		try {
			if (jsonObject.has(name)) {
				ret = jsonObject.getLong(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 取出json结果集中的某一个String值
	 * @param jsonObject 结果集JSONObject
	 * @param name 结果集中key值
	 * @return 结果集key对应的数值
	 */
	public String getJsonStringResult(JSONObject jsonObject, String name) {
		String ret = SPACE;
		try {
			if (jsonObject.has(name) && !jsonObject.isNull(name)) {
				ret = jsonObject.getString(name);
			}else if(jsonObject.getString(name).toString().equals("null")){
				ret = SPACE;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 取出json结果集中的某一个Double值
	 * @param jsonObject 结果集JSONObject
	 * @param name 结果集中key值
	 * @return 结果集key对应的数值
	 */
	public double getJsonDoubleResult(JSONObject jsonObject, String name) {
		// Unlike the int and long getters, a missing or unreadable double yields 0, not -1.
		double ret = 0;
		try {
			if (jsonObject.has(name)) {
				ret = jsonObject.getDouble(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 取出json结果集中的某一个List<String>值
	 * @param jsonObject 结果集JSONObject
	 * @param name 结果集中key值
	 * @return 结果集key对应的数值
	 */
	public List<String> getJsonStringListResult(JSONObject jsonObject, String name) {
		List<String> ret = null;
		JSONArray jsonArray = null;
		try {
			if (jsonObject.has(name)) {
				jsonArray = jsonObject.getJSONArray(name);
			}
			
			// An empty array gives null rather than an empty list; for example, [] and a missing
			// key both return null.
			if (jsonArray != null && jsonArray.length() > 0) {
				ret = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					ret.add(jsonArray.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A single unreadable element discards the whole partly built list.
			ret = null;
		}
		return ret;
	}
	
	/**
	 * 获取json结果集中的特定JSONArray对象
	 * @param jsonObject 结果集
	 * @param name array对应的key
	 * @return JSONArray对象
	 */
	public JSONArray getJsonArrayResult(JSONObject jsonObject, String name){
		JSONArray jsonArray = null;
		try {
			if(jsonObject.has(name)){
				jsonArray = jsonObject.getJSONArray(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * 获取json结果集中特定的JSONObject对象
	 * @param jsonObject 结果集
	 * @param name 对应key名
	 * @return JSONObject对象
	 */
	public JSONObject getJsonObjectResult(JSONObject jsonObject, String name){
		JSONObject result = null;
		try{
			if(jsonObject.has(name)){
				result = jsonObject.getJSONObject(name);
			}
		}catch(JSONException e ){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据String获取一个JSONObject对象
	 */
	public JSONObject getJsonObjectByJsonStr(String jsonStr){
		JSONObject root = null;
		try {
			root = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}
	
	/**
	 * 取出json结果集中的某一个boolean值
	 */
	public boolean getJsonBooleanResult(JSONObject jsonObject,String name){
		boolean ret=false;
		try {
			if(jsonObject.has(name)){
				ret=jsonObject.getBoolean(name);
			}	
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/** 接口返回是否成功：0为正常，其他为失败 */
	public boolean apiIsSuccess(String ret) {
		// This is an exact string match: "0" is success, while "00", " 0" or "1" are failures, and
		// a null ret throws NullPointerException.
		return ret.equals("0") ? true : false;
	}
}
