/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK and a device's position can't be
 * had here): while started, it reports the location it was given through setLocation, on the main
 * thread, at start and at each new location; with none given it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation location;
    private static final List<LocationClient> started = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    /** The position of this device (stand-in only: a test sets it); started clients report it. */
    public static void setLocation(double latitude, double longitude, float radius) {
        location = new BDLocation(latitude, longitude, radius);
        for (LocationClient client : new ArrayList<>(started)) {
            client.report();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // Stored but never read here. Baidu's client repeats fixes every scanSpan milliseconds,
        // but this one reports only on start and on setLocation.
        this.option = option;
    }

    public void start() {
        if (!started.contains(this)) {
            started.add(this);
        }
        report();
    }

    public void stop() {
        started.remove(this);
    }

    private void report() {
        final BDLocation fix = location;
        if (fix == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started.contains(LocationClient.this)) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }
}
