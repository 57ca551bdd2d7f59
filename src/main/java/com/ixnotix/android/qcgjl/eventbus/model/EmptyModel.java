/*
 * Empty event object; subscribers react to its type alone, as it holds no fields.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * 
 * <p>Title: EmptyModel</p>
 * <p>Description: 适配器设置空状态实体类</p>
 */
public class EmptyModel {

	public EmptyModel() {
	}

}
