/*
 * Carries one full chat plus the chats and users lists that come with it, tagged in that order.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class TLMessageChatFull extends RequestParams<TLMessageChatFull> {
    @SerializedOrder(order = 1)
    public TLRPC.ChatFull full_chat;
    @SerializedOrder(order = 2)
    public List<TLRPC.Chat> chats;
    /**
     * Users come third, after full_chat and chats.
     */
    @SerializedOrder(order = 3)
    public List<TLRPC.User> users;
}
