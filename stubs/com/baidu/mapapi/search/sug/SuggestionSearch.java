// Stand-in for the Baidu search SDK (served by no registry; an online service that can't be had): a
// keyword search that knows one place, the one the location setting names (see
// com.baidu.location.StandInPosition): suggested when the keyword is part of its name or address and
// the city is its city; else the answer is RESULT_NOT_FOUND. Answers arrive on the main thread, and
// none after destroy().
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        StandInPosition place = StandInPosition.current();
        if (place != null && !place.name.isEmpty() && place.matches(option.keyword)
                && (option.city == null || place.city.isEmpty() || place.city.equals(option.city))) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.address = place.address;
            info.pt = new LatLng(place.latitude, place.longitude);
            found.add(info);
        }
        SuggestionResult result = new SuggestionResult(found);
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
