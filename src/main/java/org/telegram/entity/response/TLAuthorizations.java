/*
 * Wraps a parsed account-authorizations TL object in a RequestParams subtype, so it can be used
 * where this program expects its own response types.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLAuthorizations extends RequestParams<TLAuthorizations> {
    public TLRPC.TL_account_authorizations result;

    /**
     * Hands the stream, constructor id and exception flag straight to the TLRPC parser, then
     * stores its result without any check.
     */
    public static TLAuthorizations TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        TLRPC.TL_account_authorizations result = TLRPC.TL_account_authorizations.TLdeserialize(stream, constructor, exception);
        TLAuthorizations authorizations = new TLAuthorizations();
        authorizations.result = result;
        return authorizations;
    }
}
