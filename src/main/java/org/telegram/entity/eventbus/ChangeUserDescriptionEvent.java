/*
 * Event carrying a single description string in a public field.
 */
package org.telegram.entity.eventbus;

public class ChangeUserDescriptionEvent {

    public String description;

    public ChangeUserDescriptionEvent(String description) {
        this.description = description;
    }
}
