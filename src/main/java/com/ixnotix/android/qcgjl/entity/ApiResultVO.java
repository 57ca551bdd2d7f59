/*
 * Holds one API reply. datas stays raw JSON text so each caller parses it into its own type, and
 * the result can be kept in content.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * The reply of the old API: errcode, errmsg and datas (a JSON string), plus the object an *Action read from datas.
 */
public class ApiResultVO {

	private String errCode;
	private String errMsg;
	private String datas;
	/**
	 * Untyped, so readers must cast to whatever type the filling code stored.
	 */
	private Object content;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getDatas() {
		return datas;
	}

	public void setDatas(String datas) {
		this.datas = datas;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
