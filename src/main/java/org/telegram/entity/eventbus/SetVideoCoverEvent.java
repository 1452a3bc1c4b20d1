/*
 * Event carrying one long frameTime value in a public field.
 */
package org.telegram.entity.eventbus;

public class SetVideoCoverEvent {

    public long frameTime;

    public SetVideoCoverEvent(long frameTime) {
        this.frameTime = frameTime;
    }
}
