// Stand-in for the Baidu search SDK (served by no registry; an online geocoder that can't be had): a
// reverse lookup that knows one place, the one the location setting names (see
// com.baidu.location.StandInPosition): found when it lies within the radius of the point, else the
// answer is RESULT_NOT_FOUND. Answers arrive on the main thread, and none after destroy().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        StandInPosition place = StandInPosition.placeNear(option.location.latitude, option.location.longitude,
                option.radius, null);
        if (place != null) {
            found.add(PoiInfo.of(place));
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(found);
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
