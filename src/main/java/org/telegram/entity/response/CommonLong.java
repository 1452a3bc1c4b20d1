/*
 * Wraps a single long result annotated with SerializedOrder's default order value.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class CommonLong extends RequestParams<CommonLong> {
    @SerializedOrder
    public long result;
}
