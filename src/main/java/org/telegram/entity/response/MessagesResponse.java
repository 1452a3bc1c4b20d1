/*
 * Wraps a messages result decoded by TLRPC.messages_Messages so it can be returned as a
 * RequestParams response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class MessagesResponse extends RequestParams<MessagesResponse> {
    public TLRPC.messages_Messages messages;

    public static MessagesResponse TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        // The constructor id and exception flag pass straight through; the decoded value, null
        // included, goes into messages.
        TLRPC.messages_Messages result = TLRPC.messages_Messages.TLdeserialize(stream, constructor, exception);
        MessagesResponse response = new MessagesResponse();
        response.messages = result;
        return response;
    }
}
