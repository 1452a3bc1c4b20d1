/*
 * Event carrying one integer state in a public field.
 */
package org.telegram.entity.eventbus;

public class FollowStateChangedEvent {

    public int state;

    public FollowStateChangedEvent(int state) {
        this.state = state;
    }
}
