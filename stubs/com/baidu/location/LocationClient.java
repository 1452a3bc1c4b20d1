// Stand-in for the Baidu location SDK (served by no registry; a device service): reports the position
// that StandInPosition reads from the system properties to its listeners, on the main thread, once
// after start() and then every scan span (when it is 1000 ms or more) until stop(). While no position
// is set it reports nothing, like a device that has no fix yet.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = fix();
            if (fix != null) {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is not kept; the Baidu client uses it to bind its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void startIndoorMode() {
        // indoor positioning has nothing more to offer than the set position
    }

    public void stopIndoorMode() {
    }

    private BDLocation fix() {
        StandInPosition position = StandInPosition.current();
        if (position == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(position.latitude);
        location.setLongitude(position.longitude);
        location.setRadius(10);
        if (option.needAddress || option.needPoiList) {
            location.setCity(position.city);
        }
        if (option.needPoiList) {
            ArrayList<Poi> pois = new ArrayList<>();
            if (!position.name.isEmpty()) {
                pois.add(new Poi(position.latitude + "," + position.longitude, position.name, position.address));
            }
            location.setPoiList(pois);
        }
        return location;
    }
}
