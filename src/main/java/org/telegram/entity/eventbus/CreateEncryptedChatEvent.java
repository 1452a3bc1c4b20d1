/*
 * Event carrying a TLRPC encrypted chat object in a public field.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

public class CreateEncryptedChatEvent {

    public TLRPC.EncryptedChat chat;

    public CreateEncryptedChatEvent(TLRPC.EncryptedChat chat) {
        this.chat = chat;
    }
}
