/*
 * Event carrying a TLRPC user and its UserExtend record, both public fields supplied together by
 * the constructor.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.UserExtend;
import org.telegram.tgnet.TLRPC;

public class AuthorityChangedEvent {

    public TLRPC.User user;
    public UserExtend userExtend;

    public AuthorityChangedEvent(TLRPC.User user, UserExtend userExtend) {
        this.user = user;
        this.userExtend = userExtend;
    }
}
