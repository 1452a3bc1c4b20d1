/*
 * Wraps a parsed TLRPC.Updates object in a RequestParams subtype for use as a response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLUpdates extends RequestParams<TLUpdates> {
    public TLRPC.Updates result;

    /**
     * Delegates to the Updates parser with the caller's constructor id and exception flag; the
     * local is named user, but it holds an updates wrapper.
     */
    public static TLUpdates TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception){
        TLRPC.Updates result = TLRPC.Updates.TLdeserialize(stream, constructor, exception);
        TLUpdates user = new TLUpdates();
        user.result = result;
        return user;
    }
}
