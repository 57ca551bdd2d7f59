// Stand-in for the Baidu map SDK's SDKInitializer: there is no map engine to start, so
// initialize() only lets the calling code go on.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // The stand-in map view needs no engine, key check or native library.
    }
}
