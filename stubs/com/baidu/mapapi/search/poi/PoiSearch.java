// Stand-in for the Baidu search SDK (served by no registry; an online place database that can't be
// had): a nearby search that knows one place, the one the location setting names (see
// com.baidu.location.StandInPosition). It is found on the first page when it lies within the radius
// and matches the keyword; else the answer is RESULT_NOT_FOUND. Answers arrive on the main thread,
// and none after destroy().
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.location == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        StandInPosition place = StandInPosition.placeNear(option.location.latitude, option.location.longitude,
                option.radius, option.keyword);
        if (place != null && option.pageNum == 0 && option.pageCapacity > 0) {
            found.add(PoiInfo.of(place));
        }
        PoiResult result = new PoiResult(found);
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
