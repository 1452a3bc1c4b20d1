/*
 * Carries a single integer count as an event payload for subscribers.
 */
package org.telegram.entity.eventbus;

public class UpdateUnreadGreetEvent {
    public int count;

    public UpdateUnreadGreetEvent(int count) {
        this.count = count;
    }
}
