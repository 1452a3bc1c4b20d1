/*
 * Holds a single SerializedOrder-tagged list of Integer ids.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class TLPinnedIds extends RequestParams<TLPinnedIds> {
    @SerializedOrder(order = 1)
    public List<Integer> list;
}
