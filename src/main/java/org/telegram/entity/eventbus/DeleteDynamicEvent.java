/*
 * Event carrying a moment id as a long in a public field.
 */
package org.telegram.entity.eventbus;

public class DeleteDynamicEvent {
    public long momentId;

    public DeleteDynamicEvent(long momentId) {
        this.momentId = momentId;
    }
}
