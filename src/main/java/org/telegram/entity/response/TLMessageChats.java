/*
 * Wraps a parsed messages_Chats TL object in a RequestParams subtype for use as a response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class TLMessageChats extends RequestParams<TLMessageChats> {
    public TLRPC.messages_Chats result;
    /**
     * Passes the stream and flags to the TLRPC parser and stores the returned object directly,
     * with no null check.
     */
    public static TLMessageChats TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception){
        TLRPC.messages_Chats result = TLRPC.messages_Chats.TLdeserialize(stream, constructor, exception);
        TLMessageChats chats = new TLMessageChats();
        chats.result = result;
        return chats;
    }
}
