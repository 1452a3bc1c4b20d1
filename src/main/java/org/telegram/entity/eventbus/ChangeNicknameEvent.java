/*
 * Event carrying a TLRPC user in a public field.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

public class ChangeNicknameEvent {

    public TLRPC.User user;

    public ChangeNicknameEvent(TLRPC.User user) {
        this.user = user;
    }
}
