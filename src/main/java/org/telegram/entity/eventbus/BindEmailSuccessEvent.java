/*
 * Event carrying a TLRPC user and its UserExtend record, both public fields supplied together by
 * the constructor.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.UserExtend;
import org.telegram.tgnet.TLRPC;

public class BindEmailSuccessEvent {

    public TLRPC.User user;
    public UserExtend userExtend;

    public BindEmailSuccessEvent(TLRPC.User user, UserExtend userExtend) {
        this.user = user;
        this.userExtend = userExtend;
    }
}
