/*
 * Holds an integer key and value pair posted together as one event object.
 */
package org.telegram.entity.eventbus;

public class UpdateNewPrivacyEvent {
    public int key;
    public int value;

    public UpdateNewPrivacyEvent(int key, int value) {
        this.key = key;
        this.value = value;
    }
}
