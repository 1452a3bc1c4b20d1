/*
 * Wraps a parsed contacts TL object in a RequestParams subtype, so contact responses fit the
 * program's response types.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLContacts extends RequestParams<TLContacts> {
    public TLRPC.contacts_Contacts result;

    /**
     * Delegates all reading to contacts_Contacts.TLdeserialize; the wrapper adds no validation, so
     * the result field mirrors the parser's return value.
     */
    public static TLContacts TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception){
        TLRPC.contacts_Contacts result = TLRPC.contacts_Contacts.TLdeserialize(stream, constructor, exception);
        TLContacts res = new TLContacts();
        res.result = result;
        return res;
    }
}
