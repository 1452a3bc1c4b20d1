/*
 * Event carrying a TLRPC user in its public user field, which is all subscribers can read.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.UserExtend;
import org.telegram.tgnet.TLRPC;

public class BindPhoneSuccessEvent {

    public TLRPC.User user;

    public BindPhoneSuccessEvent(TLRPC.User user, UserExtend userExtend) {
        this.user = user;
    }
}
