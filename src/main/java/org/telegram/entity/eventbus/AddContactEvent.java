/*
 * Event carrying the id of a user in the public userId field.
 */
package org.telegram.entity.eventbus;

public class AddContactEvent {

    public int userId;

    public AddContactEvent(int userId) {
        this.userId = userId;
    }
}
