/*
 * Event carrying a single success flag set by the constructor.
 */
package org.telegram.entity.eventbus;

public class CreateGroupEvent {

    public boolean success;

    public CreateGroupEvent(boolean success) {
        this.success = success;
    }
}
