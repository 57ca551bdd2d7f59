/*
 * Describes a map app on the phone with public fields: name, package, version, whether it is
 * installed, and its icon.
 */
package com.ixnotix.android.qcgjl.vo;

import android.graphics.drawable.Drawable;

/**
 * 手机上安装了的地图信息
 *
 */

public class RouteMapInfoVo {
    /**
     * 地图名称
     */
    public String name;
    /**
     * 包名
     */
    public String pkg;
    
    /**
     * 版本号
     */
    public String version;
    
    /**
     * 是否已经安装
     */
    public boolean installed;
    /**
     * 该地图图标
     */
    public Drawable icon;
    
    public int type;
    
    /**
     * An ordinary void method, not a constructor; it only sets name on an instance that already
     * exists.
     */
    public void RouteMapInfo(String name) {
   
	this.name = name;

    }
}
