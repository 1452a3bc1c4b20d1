/*
 * Finds places for the send-location screen with Baidu search services, either by reverse
 * geocoding a coordinate to points of interest within 1000 m or by keyword suggestions within a
 * city. Both paths clear the shared places list, call showPlaceProgress, then fill the list with
 * TL_messageMediaVenue entries and pass it to the view through updatePlace. The searching flag
 * together with mCoder and mSuggestionSearch tracks the request in flight; starting either kind of
 * search destroys any pending request of the other kind, and detachView releases both.
 */
package org.telegram.ui.mvp.bslocation.presenter;

import android.location.Location;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.bslocation.activity.SendBSLocationActivity;

public class SendBSLocationPresenter extends RxPresenter<SendBSLocationActivity> {

    /**
     * Reused for every search and cleared at its start, so the view receives the same list object
     * each time.
     */
    protected ArrayList<TLRPC.TL_messageMediaVenue> places = new ArrayList<>();
    private SuggestionSearch mSuggestionSearch;
    private boolean searching;
    private GeoCoder mCoder;
    /**
     * Copy of the last coordinate searched; a new point at distance 0 from it is skipped, so the
     * same fix reported twice sends only one request.
     */
    private Location lastSearchLocation;

    /**
     * A null location is ignored and changes nothing.
     */
    public void search(Location loc) {
        if (loc != null) {
            if (lastSearchLocation != null && loc.distanceTo(lastSearchLocation) == 0) {
                return;
            }
            // Copied so later changes to the caller's Location object do not affect the repeat
            // check.
            lastSearchLocation = new Location(loc);
            // A reverse geocode or keyword search still running is abandoned by destroying it
            // before a new one starts.
            if (searching) {
                searching = false;
                if (mCoder != null) {
                    mCoder.destroy();
                }
                if (mSuggestionSearch != null) {
                    mSuggestionSearch.destroy();
                    mSuggestionSearch = null;
                }
            }
            mView.showPlaceProgress();
            searching = true;
            places.clear();
            mCoder = GeoCoder.newInstance();
            mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // On a null or failed result places stays empty, but the view is still sent
                    // updatePlace, so its progress ends with an empty list.
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        // 获取周边POI信息
                        List<PoiInfo> poiList = result.getPoiList();
                        if (poiList != null && poiList.size() > 0) {
                            for (int i = 0; i < poiList.size(); i++) {
                                // Each point of interest is built as a BotInlineMessage and then
                                // copied field by field into a venue; type, id and provider are
                                // constant strings and access_hash is 0.
                                TLRPC.BotInlineMessage location = new TLRPC.TL_botInlineMessageMediaVenue();
                                location.venue_type = "venue_type";
                                location.address = poiList.get(i).getAddress();
                                location.title = poiList.get(i).getName();
                                location.venue_id = "venue_id";
                                location.provider = "provider";

                                location.geo = new TLRPC.GeoPoint();
                                location.geo.lat = poiList.get(i).location.latitude;
                                location.geo._long = poiList.get(i).location.longitude;
                                location.geo.access_hash = 0;

                                TLRPC.TL_messageMediaVenue venue = new TLRPC.TL_messageMediaVenue();
                                venue.geo = location.geo;
                                venue.address = location.address;
                                venue.title = location.title;
                                venue.venue_type = location.venue_type;
                                venue.venue_id = location.venue_id;
                                venue.provider = location.provider;
                                places.add(venue);
                            }
                        }
                    }

                    // The result can arrive after detachView, so the view is checked before use.
                    if (mView != null) {
                        mView.updatePlace(places);
                    }

                    // The coder is released after each result, so the next location search creates
                    // a fresh one.
                    if (mCoder != null) {
                        mCoder.destroy();
                        mCoder = null;
                    }
                }
            });
            // Radius is in metres, so points of interest up to 1 km around the coordinate are
            // returned.
            mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(loc.getLatitude(), loc.getLongitude())).newVersion(1).radius(1000));
        }
    }

    /**
     * Needs both query and city non-empty; otherwise progress is shown and then immediately
     * replaced by the emptied list, so an empty search box yields an empty result.
     */
    public void search(String query, String city) {
        if (searching) {
            searching = false;
            if (mSuggestionSearch != null) {
                mSuggestionSearch.destroy();
            }
            if (mCoder != null) {
                mCoder.destroy();
                mCoder = null;
            }
        }
        mView.showPlaceProgress();
        searching = true;
        places.clear();
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(city)) {
            // 创建建议查询实例
            mSuggestionSearch = SuggestionSearch.newInstance();
            // 设置建议查询结果监听者
            mSuggestionSearch
                    .setOnGetSuggestionResultListener(result -> {
                        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                            // 获取在线建议检索结果
                            List<SuggestionResult.SuggestionInfo> list = result
                                    .getAllSuggestions();
                            for (SuggestionResult.SuggestionInfo info : list) {
                                // Suggestions without a coordinate or an address are skipped; the
                                // title comes from the suggestion's key.
                                if (info.pt != null && !TextUtils.isEmpty(info.address)) {
                                    TLRPC.BotInlineMessage location = new TLRPC.TL_botInlineMessageMediaVenue();
                                    location.venue_type = "venue_type";
                                    location.address = info.getAddress();
                                    location.title = info.getKey();
                                    location.venue_id = "venue_id";
                                    location.provider = "provider";

                                    location.geo = new TLRPC.GeoPoint();
                                    location.geo.lat = info.pt.latitude;
                                    location.geo._long = info.pt.longitude;
                                    location.geo.access_hash = 0;

                                    TLRPC.TL_messageMediaVenue venue = new TLRPC.TL_messageMediaVenue();
                                    venue.geo = location.geo;
                                    venue.address = location.address;
                                    venue.title = location.title;
                                    venue.venue_type = location.venue_type;
                                    venue.venue_id = location.venue_id;
                                    venue.provider = location.provider;
                                    places.add(venue);
                                }
                            }
                        }
                        // The list reaches the view only while searching is still set, and the
                        // flag is cleared here, so each search delivers at most once.
                        if (searching) {
                            searching = false;
                            if (mView != null) {
                                mView.updatePlace(places);
                            }
                        }

                        // The suggestion instance is released after its result, so the next
                        // keyword search creates a new one.
                        if (mSuggestionSearch != null) {
                            mSuggestionSearch.destroy();
                        }
                        mSuggestionSearch = null;
                    });
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(query));
        } else {
            searching = false;
            mView.updatePlace(places);
        }
    }

    /**
     * Releases whichever Baidu search instances still exist before the view is detached.
     */
    @Override
    public void detachView() {
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mCoder != null) {
            mCoder.destroy();
        }
        super.detachView();
    }
}
