/*
 * Event carrying an integer count and a TLRPC user, both in public fields.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

/**
 * 更新朋友圈 推送
 */
public class UpdateNewDynamicMessageEvent {

    public int count;
    public TLRPC.User user;

    public UpdateNewDynamicMessageEvent(int count, TLRPC.User user) {
        this.count = count;
        this.user = user;
    }
}
