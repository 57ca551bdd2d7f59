// Stand-in for the Baidu location SDK's LocationClient (the location device). The position comes
// from the System properties location.latitude, location.longitude and location.city (read at
// each fix; defaults 31.2304, 121.4737 and 上海市). start() hands one fix to the listeners
// registered at that moment, on the main thread. A latitude or longitude that is not a number
// gives a failed fix (no position).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static final String PROPERTY_LATITUDE = "location.latitude";
    private static final String PROPERTY_LONGITUDE = "location.longitude";
    private static final String PROPERTY_CITY = "location.city";

    private static final String DEFAULT_LATITUDE = "31.2304";
    private static final String DEFAULT_LONGITUDE = "121.4737";
    private static final String DEFAULT_CITY = "上海市";
    /** The result type of a request that could not fix a position. */
    private static final int TYPE_NO_FIX = 62;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        // The stand-in reads its position from System properties, not from the context.
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(System.getProperty(PROPERTY_LATITUDE, DEFAULT_LATITUDE).trim());
            longitude = Double.parseDouble(System.getProperty(PROPERTY_LONGITUDE, DEFAULT_LONGITUDE).trim());
        } catch (NumberFormatException e) {
            return new BDLocation(TYPE_NO_FIX, Double.MIN_VALUE, Double.MIN_VALUE, null);
        }
        String city = option.isNeedAddress() ? System.getProperty(PROPERTY_CITY, DEFAULT_CITY) : null;
        return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, city);
    }
}
