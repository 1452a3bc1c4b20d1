/*
 * Event carrying a TLRPC user in a public field.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

public class ChangeUsernameEvent {

    public TLRPC.User user;

    public ChangeUsernameEvent(TLRPC.User user) {
        this.user = user;
    }
}
