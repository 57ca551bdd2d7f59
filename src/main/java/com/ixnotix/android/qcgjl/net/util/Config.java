/*
 * Fixed client identifiers plus DEBUG, which Api reads once when it first loads.
 */
package com.ixnotix.android.qcgjl.net.util;

/**
 * <p> 
 * <ul> 
 * 常量配置类
 * </ul> 
 * </p> 
 */
public class Config {

	public static final String OS_TYPE = "android";
	public static final String APP_TYPE = "consumer";
	public static final String APP_VERSION = "4.3";

	static       boolean        DEBUG       = false;
}
