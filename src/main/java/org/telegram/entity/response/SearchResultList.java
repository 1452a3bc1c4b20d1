/*
 * Holds search results; strs starts as an empty ArrayList, so it is never null before reading.
 */
package org.telegram.entity.response;

import java.util.ArrayList;
import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class SearchResultList extends RequestParams<SearchResultList> {

    @SerializedOrder(order = 1)
    public List<SearchResult> strs = new ArrayList<>();
}
