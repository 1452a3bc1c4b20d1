/*
 * Wraps a sent-code result decoded by TLRPC so it can be returned as a RequestParams response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLAuthSendCode extends RequestParams<TLAuthSendCode> {


    public TLRPC.TL_auth_sentCode result;

    public static TLAuthSendCode TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        // Passes on the caller's constructor id and exception flag; the result, null included, is
        // stored in a new wrapper.
        TLRPC.TL_auth_sentCode result = TLRPC.TL_auth_sentCode.TLdeserialize(stream, constructor, exception);
        TLAuthSendCode list = new TLAuthSendCode();
        list.result = result;
        return list;
    }

}
