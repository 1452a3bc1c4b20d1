/*
 * Wraps a parsed account privacy-rules TL object in a RequestParams subtype for use as a response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLPrivacyRules extends RequestParams<TLPrivacyRules> {
    public TLRPC.TL_account_privacyRules result;
    /**
     * Uses the same constructor id and exception flag the caller received, then stores the
     * parser's output without inspecting it.
     */
    public static TLPrivacyRules TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception){
        TLRPC.TL_account_privacyRules result = TLRPC.TL_account_privacyRules.TLdeserialize(stream, constructor, exception);
        TLPrivacyRules rules = new TLPrivacyRules();
        rules.result = result;
        return rules;
    }
}
