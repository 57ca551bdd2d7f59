/*
 * HttpRequest.HttpAction with every lifecycle and error callback left empty, so subclasses
 * override only what they need. Unlike BaseHttpAction, errors here stay silent.
 */
package com.ixnotix.android.qcgjl.net.util;

/** 
 * <p> 
 * <ul> 
 * HttpAction实现，空事件监听基础类
 * </ul> 
 * </p> 
 */
public abstract class EmptyHttpAction implements HttpRequest.HttpAction {

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestOver() {
	}

	@Override
	public void onErrcodeIsNot0(String responseMessage, String errcode) {
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onDataOver() {
	}
}
