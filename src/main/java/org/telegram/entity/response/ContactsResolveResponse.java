/*
 * Wraps a TLRPC resolved-peer result in a RequestParams type.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class ContactsResolveResponse extends RequestParams<ContactsResolveResponse> {
    public TLRPC.TL_contacts_resolvedPeer result;

    /**
     * Delegates decoding to TL_contacts_resolvedPeer with the same constructor id and exception
     * flag, then stores its return value without checking it.
     */
    public static ContactsResolveResponse TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        TLRPC.TL_contacts_resolvedPeer chatParticipants = TLRPC.TL_contacts_resolvedPeer.TLdeserialize(stream, constructor, exception);
        ContactsResolveResponse result = new ContactsResolveResponse();
        result.result = chatParticipants;
        return result;
    }
}
