/*
 * Carries a single uuid string as an event payload for subscribers.
 */
package org.telegram.entity.eventbus;

public class UploadDynamicEvent {
    public String uuid;

    public UploadDynamicEvent(String uuid) {
        this.uuid = uuid;
    }
}
