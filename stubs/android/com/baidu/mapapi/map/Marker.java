/* Stand-in for the Baidu map SDK's Marker (the SDK can't be had here): a marker drawn on a MapView. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    private final LatLng position;
    private int zIndex;
    /** The icon drawn for it on the MapView; tapping it calls the map's marker listener. */
    View view;

    Marker(LatLng position) {
        this.position = position;
    }

    public void setZIndex(int zIndex) {
        // Ignored in drawing here, where Baidu stacks higher zIndex on top.
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public LatLng getPosition() {
        return position;
    }
}
