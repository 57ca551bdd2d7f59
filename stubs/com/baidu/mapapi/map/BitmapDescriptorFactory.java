// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes map icons from drawables.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
