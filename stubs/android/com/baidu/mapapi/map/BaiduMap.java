/*
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK can't be had here): the map of a MapView. It
 * keeps its markers as icon views inside the MapView, placed around the map's centre; tapping one
 * calls the marker listener, and an info window is a view shown over its point.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private int mapType;
    private MyLocationConfiguration locationConfiguration;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        // Stored only. With no tiles nothing is redrawn, where Baidu's map switches its map style.
        this.mapType = mapType;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        // Kept only while enabled and never drawn here, where Baidu's map shows the own-position
        // dot.
        if (myLocationEnabled) {
            this.myLocationData = data;
        }
    }

    /** Moves the centre at once and tells the status listener, as the end of an animation does. */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus from = status;
        LatLng target = update.status.target != null ? update.status.target : from.target;
        status = new MapStatus(target, update.status.zoom);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(from);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
        mapView.requestLayout();
    }

    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options.position);
        ImageView icon = new ImageView(mapView.getContext());
        if (options.icon != null) {
            icon.setImageBitmap(options.icon.bitmap);
        }
        icon.setTag(marker);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        marker.view = icon;
        markers.add(marker);
        mapView.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** The markers now on the map, in the order they were added (stand-in only, for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    /** Places each marker's icon (bottom centre) and the info window at their points, the centre in the middle. */
    void place(int width, int height) {
        // One linear scale serves both axes, 256·2^zoom pixels per 360 degrees, so latitude is not
        // stretched as on Baidu's Mercator map. At zoom 12 that is 256·4096/360, about 2913 pixels
        // per degree, so a marker 0.01 degree east of the centre sits about 29 pixels right of the
        // middle.
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        for (Marker marker : markers) {
            position(marker.view, marker.getPosition(), 0, width, height, pixelsPerDegree);
        }
        if (infoWindow != null) {
            position(infoWindow.view, infoWindow.position, infoWindow.yOffset, width, height, pixelsPerDegree);
        }
    }

    private void position(View view, LatLng point, int yOffset, int width, int height, double pixelsPerDegree) {
        double x = width / 2.0 + (point.longitude - status.target.longitude) * pixelsPerDegree;
        double y = height / 2.0 - (point.latitude - status.target.latitude) * pixelsPerDegree;
        view.setTranslationX((float) (x - view.getWidth() / 2.0));
        view.setTranslationY((float) (y - view.getHeight() + yOffset));
    }
}
