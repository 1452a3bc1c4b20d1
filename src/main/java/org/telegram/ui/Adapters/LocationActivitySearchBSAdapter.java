/*
 * A RecyclerView adapter that lists places found through the Baidu map search SDK around a given
 * coordinate. A non-empty query runs a nearby keyword search within radius 1000 of the coordinate.
 * An empty or null query instead reverse-geocodes the coordinate and lists the surrounding points
 * of interest within radius 500. Each result becomes a TL_messageMediaVenue in the inherited
 * places list, with an icon URL at the same index in iconUrls, and then the delegate is told and
 * the rows are redrawn. Each call captures its own Location, and the callbacks compare it with
 * lastSearchLocation so that only the newest search fills the lists.
 */
package org.telegram.ui.Adapters;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Cells.LocationCell;
import org.telegram.ui.Components.RecyclerListView;

public class LocationActivitySearchBSAdapter extends BaseLocationAdapter {

    /**
     * Used only to build the LocationCell rows.
     */
    private Context mContext;
    /**
     * Account taken at construction; its ConnectionsManager is used to cancel a pending request
     * from an earlier search.
     */
    private int currentAccount = UserConfig.selectedAccount;

    public LocationActivitySearchBSAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // There are no header or footer rows, so the row count is exactly the number of places.
        return places.size();
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = new LocationCell(mContext, false);
        return new RecyclerListView.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationCell locationCell = (LocationCell) holder.itemView;
        // places and iconUrls are read at the same index, so they must stay the same length. The
        // last flag is true for every row but the last; with 3 places, rows 0 and 1 get true and
        // row 2 gets false.
        locationCell.setLocation(places.get(position), iconUrls.get(position), position, position != places.size() - 1);
    }

    /**
     * Returns null for an index outside the list, such as -1 or places.size().
     */
    public TLRPC.TL_messageMediaVenue getItem(int i) {
        if (i < 0 || i >= places.size()) {
            return null;
        }
        return places.get(i);
    }

    @Override
    public void searchPlacesWithQuery(final String query, final Location coordinate, boolean searchUser) {
        // Same search without the animated row notifications.
        searchPlacesWithQuery(query, coordinate, searchUser, false);
    }

    @Override
    public void searchPlacesWithQuery(final String query, final Location coordinate, boolean searchUser, boolean animated) {

        // A new Location object is made on every call, so the callbacks' reference comparison
        // marks an older search as stale even when a newer one uses the same coordinates.
        lastSearchLocation = new Location(coordinate);
        final Location searchLocation = lastSearchLocation;
        lastSearchQuery = query;
        if (searching) {
            searching = false;
            if (currentRequestNum != 0) {
                ConnectionsManager.getInstance(currentAccount).cancelRequest(currentRequestNum, true);
                currentRequestNum = 0;
            }
        }
        // The count is taken before the lists are cleared and is used below to report the removed
        // rows.
        int itemCount = getItemCount();
        searching = true;
        currentRequestNum = 0;
        searching = false;

        // Old results are dropped before the asynchronous search starts, so rows from different
        // searches are never mixed.
        places.clear();
        iconUrls.clear();

        searchInProgress = false;

        lastFoundQuery = query;

        // TextUtils.isEmpty treats null like an empty string, so a null query also takes the
        // reverse-geocode path.
        if (!TextUtils.isEmpty(query)) {
            // PoiSearch
            final PoiSearch mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    // A newer call has replaced lastSearchLocation, so this result is discarded
                    // without touching the lists.
                    if (searchLocation != lastSearchLocation) {
                        mPoiSearch.destroy();
                        return;
                    }
                    // A null or failed result adds nothing, but the delegate is still told and the
                    // list is redrawn, so it shows as empty.
                    if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<PoiInfo> allAddr = poiResult.getAllPoi();
                        for (int i = 0; i < allAddr.size(); i++) {
                            PoiInfo p = allAddr.get(i);
                            // 返回搜索到的位置数据
                            TLRPC.TL_botInlineMessageMediaVenue venue = new TLRPC.TL_botInlineMessageMediaVenue();
                            venue.venue_type = "venue_type";
                            venue.address = p.getAddress();
                            venue.title = p.getName();
                            venue.venue_id = "venue_id";
                            venue.provider = "provider";
                            venue.geo = new TLRPC.GeoPoint();
                            // Each result gets the position from its PoiInfo, or the search
                            // coordinate when it has none.
                            LatLng pos = p.location;
                            venue.geo.lat = pos != null ? pos.latitude : coordinate.getLatitude();
                            venue.geo._long = pos != null ? pos.longitude : coordinate.getLongitude();
                            venue.geo.access_hash = 0;
                            // The icon URL is built from venue_type and added at the same index as
                            // the place added below, which keeps both lists aligned.
                            iconUrls.add("https://ss3.4sqi.net/img/categories_v2/" + venue.venue_type + "_64.png");

                            // It is created as a TL_messageMediaVenue, so the cast when adding it
                            // to places holds.
                            TLRPC.MessageMedia media = new TLRPC.TL_messageMediaVenue();
                            media.geo = venue.geo;
                            media.address = venue.address;
                            media.title = venue.title;
                            media.venue_type = venue.venue_type;
                            media.venue_id = venue.venue_id;
                            media.provider = venue.provider;
                            places.add((TLRPC.TL_messageMediaVenue) media);
                        }
                    }
                    if (delegate != null) {
                        // The delegate receives the adapter's own places list rather than a
                        // separate list.
                        delegate.didLoadSearchResult(places);
                    }
                    notifyDataSetChanged();
                    mPoiSearch.destroy();

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailSearchResult s) {
                }
            });
            // Searches around the given coordinate with the query as keyword and asks only for the
            // first page (pageNum 0).
            mPoiSearch.searchNearby(new PoiNearbySearchOption().
                    location(new LatLng(coordinate.getLatitude(), coordinate.getLongitude())).
                    radius(1000).
                    keyword(query).
                    pageNum(0));
        } else {
            // GeoCoder
            final GeoCoder mCoder = GeoCoder.newInstance();
            mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                // Only a reverse geocode is requested, so this callback does nothing.
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // This stale check works like the one in the POI search: results from a
                    // superseded call only destroy their GeoCoder.
                    if (searchLocation != lastSearchLocation) {
                        mCoder.destroy();
                        return;
                    }
                    if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<PoiInfo> allAddr = reverseGeoCodeResult.getPoiList();
                        // A missing or empty POI list leaves places empty.
                        if (allAddr != null && allAddr.size() > 0) {
                            for (int i = 0; i < allAddr.size(); i++) {
                                // 返回搜索到的位置数据
                                TLRPC.TL_botInlineMessageMediaVenue venue = new TLRPC.TL_botInlineMessageMediaVenue();
                                venue.venue_type = "venue_type";
                                venue.address = allAddr.get(i).getAddress();
                                venue.title = allAddr.get(i).getName();
                                venue.venue_id = "venue_id";
                                venue.provider = "provider";
                                venue.geo = new TLRPC.GeoPoint();
                                // Falls back to the search coordinate when the point of interest
                                // has no position, as in the keyword search.
                                LatLng pos = allAddr.get(i).location;
                                venue.geo.lat = pos != null ? pos.latitude : coordinate.getLatitude();
                                venue.geo._long = pos != null ? pos.longitude : coordinate.getLongitude();
                                venue.geo.access_hash = 0;
                                iconUrls.add("https://ss3.4sqi.net/img/categories_v2/" + venue.venue_type + "_64.png");

                                TLRPC.MessageMedia media = new TLRPC.TL_messageMediaVenue();
                                media.geo = venue.geo;
                                media.address = venue.address;
                                media.title = venue.title;
                                media.venue_type = venue.venue_type;
                                media.venue_id = venue.venue_id;
                                media.provider = venue.provider;
                                places.add((TLRPC.TL_messageMediaVenue) media);
                            }
                        }
                    }
                    if (delegate != null) {
                        delegate.didLoadSearchResult(places);
                    }
                    notifyDataSetChanged();
                    mCoder.destroy();
                }
            });
            // Looks up the points of interest within radius 500 of the coordinate, using
            // newVersion(1) of the request.
            mCoder.reverseGeoCode(new ReverseGeoCodeOption().
                    location(new LatLng(coordinate.getLatitude(), coordinate.getLongitude())).
                    newVersion(1).
                    radius(500));
        }
        // Row animations are used only on API 19 and up when animated is set. Because searching
        // was reset above, an empty list with itemCount 5 reports rows 0 to 4 as removed.
        if (animated && Build.VERSION.SDK_INT >= 19) {
            if (!places.isEmpty() && !searching) {
                notifyItemInserted(itemCount - (places.size() + 1));
                notifyItemRangeRemoved(itemCount - (places.size() + 1), places.size() + 1);
            } else {
                if (!searching) {
                    notifyItemRangeRemoved(0, itemCount);
                }
            }
        } else {
            // Without animation the whole list is redrawn at once.
            notifyDataSetChanged();
        }
    }
}
