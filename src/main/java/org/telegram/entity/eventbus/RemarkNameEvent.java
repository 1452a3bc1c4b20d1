/*
 * Event carrying a TLRPC user in a public field.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

public class RemarkNameEvent {

    public TLRPC.User user;

    public RemarkNameEvent(TLRPC.User user) {
        this.user = user;
    }
}
