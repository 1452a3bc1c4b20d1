/*
 * Event carrying one integer, collectState, in a public field.
 */
package org.telegram.entity.eventbus;

public class DynamicCollectEvent {

    public int collectState;

    public DynamicCollectEvent(int collectState) {
        this.collectState = collectState;
    }
}
