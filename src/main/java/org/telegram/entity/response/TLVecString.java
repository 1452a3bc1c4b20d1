/*
 * Holds one SerializedOrder-tagged list of strings.
 */
package org.telegram.entity.response;

import java.util.ArrayList;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class TLVecString extends RequestParams<TLVecString> {
    /**
     * Starts as an empty list, so a fresh instance never has null here.
     */
    @SerializedOrder(order = 1)
    public ArrayList<String> strs = new ArrayList<>();
}
