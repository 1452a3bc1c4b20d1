/*
 * Event carrying a position, a boolean showPoint flag and an integer showUnread count, all in
 * public fields.
 */
package org.telegram.entity.eventbus;

public class MainUnreadEvent {

    public int position;
    public boolean showPoint;
    public int showUnread;

    public MainUnreadEvent(int position, boolean showPoint, int showUnread) {
        this.position = position;
        this.showPoint = showPoint;
        this.showUnread = showUnread;
    }
}
