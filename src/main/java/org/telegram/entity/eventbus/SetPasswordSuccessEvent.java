/*
 * Event carrying a TLRPC user and its UserExtend record, both public fields set together by the
 * constructor.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.UserExtend;
import org.telegram.tgnet.TLRPC;

public class SetPasswordSuccessEvent {

    public TLRPC.User user;
    public UserExtend userExtend;

    public SetPasswordSuccessEvent(TLRPC.User user, UserExtend userExtend) {
        this.user = user;
        this.userExtend = userExtend;
    }
}
