/*
 * Event carrying one boolean, like, in a public field.
 */
package org.telegram.entity.eventbus;

public class DynamicLikeEvent {

    public boolean like;

    public DynamicLikeEvent(boolean like) {
        this.like = like;
    }
}
