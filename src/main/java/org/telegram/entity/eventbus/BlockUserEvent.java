/*
 * Event carrying one boolean flag, isBlockUser, in a public field.
 */
package org.telegram.entity.eventbus;

public class BlockUserEvent {

    public boolean isBlockUser;

    public BlockUserEvent(boolean isBlockUser) {
        this.isBlockUser = isBlockUser;
    }
}
