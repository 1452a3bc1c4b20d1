/*
 * Shared state for a list of place search results; this class runs no search itself. The two
 * abstract searchPlacesWithQuery overloads, the second adding an animated flag, are where
 * subclasses start one. The delegate is null until setDelegate is called and takes a list of
 * venues through didLoadSearchResult.
 */
package org.telegram.ui.Adapters;

import android.location.Location;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RecyclerListView;

import java.util.ArrayList;

/**
 * The state of a place search shown as a list: the places found, their category icons, and the
 * running search; subclasses run the search with a map service and fill the lists.
 */
public abstract class BaseLocationAdapter extends RecyclerListView.SelectionAdapter {

    public interface BaseLocationAdapterDelegate {
        void didLoadSearchResult(ArrayList<TLRPC.TL_messageMediaVenue> places);
    }

    /**
     * These flags and counters are protected and never read in this class, so their meaning is
     * whatever the subclasses that write them give them.
     */
    protected boolean searching;
    protected boolean searchInProgress;
    /**
     * Both lists start empty rather than null, so a subclass can read them or add to them before
     * any search has run.
     */
    protected ArrayList<TLRPC.TL_messageMediaVenue> places = new ArrayList<>();
    protected ArrayList<String> iconUrls = new ArrayList<>();
    protected Location lastSearchLocation;
    protected String lastSearchQuery;
    protected String lastFoundQuery;
    protected int currentRequestNum;
    protected BaseLocationAdapterDelegate delegate;

    public void setDelegate(BaseLocationAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public abstract void searchPlacesWithQuery(String query, Location coordinate, boolean searchUser);

    public abstract void searchPlacesWithQuery(String query, Location coordinate, boolean searchUser, boolean animated);
}
