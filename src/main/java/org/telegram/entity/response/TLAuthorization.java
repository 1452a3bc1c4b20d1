/*
 * Wraps an authorization result decoded by TLRPC so it can be returned as a RequestParams
 * response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLAuthorization extends RequestParams<TLAuthorization> {


    public TLRPC.TL_authorization result;

    public static TLAuthorization TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        // Passes on the caller's constructor id and exception flag; the result, null included, is
        // stored in a new wrapper.
        TLRPC.TL_authorization result = TLRPC.TL_authorization.TLdeserialize(stream, constructor, exception);
        TLAuthorization list = new TLAuthorization();
        list.result = result;
        return list;
    }

}
