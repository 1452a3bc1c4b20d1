/*
 * Event pairing an integer progress value with a uuid string.
 */
package org.telegram.entity.eventbus;

public class ProgressChangeEvent {

    public int progress;

    public String uuid;

    public ProgressChangeEvent(int progress, String uuid) {
        this.progress = progress;
        this.uuid = uuid;
    }
}
