/*
 * Event carrying one TLRPC user in a public field.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

public class ChangeAvatarEvent {

    public TLRPC.User user;

    public ChangeAvatarEvent(TLRPC.User user) {
        this.user = user;
    }
}
