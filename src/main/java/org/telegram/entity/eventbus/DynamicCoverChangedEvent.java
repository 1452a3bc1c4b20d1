/*
 * Event carrying either a file path or a TLRPC photo. Each constructor sets one and leaves the
 * other null.
 */
package org.telegram.entity.eventbus;

import org.telegram.tgnet.TLRPC;

public class DynamicCoverChangedEvent {
    public String path;
    public TLRPC.Photo photo;

    public DynamicCoverChangedEvent(String path) {
        this.path = path;
    }

    public DynamicCoverChangedEvent(TLRPC.Photo photo) {
        this.photo = photo;
    }
}
