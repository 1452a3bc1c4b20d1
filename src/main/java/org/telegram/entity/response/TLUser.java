/*
 * Wraps one parsed TLRPC.User in a RequestParams subtype for use as a response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLUser extends RequestParams<TLUser> {
    public TLRPC.User result;

    /**
     * Parses through TLRPC.User.TLdeserialize and stores its result unchecked in a new wrapper.
     */
    public static TLUser TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception){
        TLRPC.User result = TLRPC.User.TLdeserialize(stream, constructor, exception);
        TLUser user = new TLUser();
        user.result = result;
        return user;
    }
}
