/*
 * Holds a result string and its int type, read in that order.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class SearchResult extends RequestParams<SearchResult> {

    @SerializedOrder(order = 1)
    public String str;
    @SerializedOrder(order = 2)
    public int type;
}
