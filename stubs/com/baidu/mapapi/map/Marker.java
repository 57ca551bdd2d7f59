// Stand-in for the Baidu map SDK's Marker: a marker put on the map from MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
    }
}
