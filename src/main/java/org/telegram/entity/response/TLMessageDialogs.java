/*
 * Wraps a parsed messages_Dialogs TL object in a RequestParams subtype so dialog lists can be
 * returned as one.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLMessageDialogs extends RequestParams<TLMessageDialogs> {
    public TLRPC.messages_Dialogs result;
    /**
     * Reading is done entirely by messages_Dialogs.TLdeserialize; this method only creates the
     * wrapper and assigns its result field.
     */
    public static TLMessageDialogs TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception){
        TLRPC.messages_Dialogs result = TLRPC.messages_Dialogs.TLdeserialize(stream, constructor, exception);
        TLMessageDialogs dialogs = new TLMessageDialogs();
        dialogs.result = result;
        return dialogs;
    }
}
