/*
 * Wraps a single int result annotated with SerializedOrder's default order.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class CommonInt extends RequestParams<CommonInt> {
    @SerializedOrder
    public int result;
}
