package com.ixnotix.android.qcgjl.util;

/**
 * 桌面图标工具类
 * 
 */
public class ShortCutUtil {
}
