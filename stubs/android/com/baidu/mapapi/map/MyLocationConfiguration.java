/* Stand-in for the Baidu map SDK's MyLocationConfiguration (the SDK can't be had here): how the own position is shown. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    final LocationMode mode;
    final boolean directionEnabled;
    final BitmapDescriptor icon;

    public MyLocationConfiguration(LocationMode mode, boolean directionEnabled, BitmapDescriptor icon) {
        this.mode = mode;
        this.directionEnabled = directionEnabled;
        this.icon = icon;
    }
}
