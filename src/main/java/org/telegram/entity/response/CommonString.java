/*
 * Wraps a single string result, annotated at SerializedOrder position 1.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class CommonString extends RequestParams<CommonString> {
    @SerializedOrder(order = 1)
    public String result;
}
