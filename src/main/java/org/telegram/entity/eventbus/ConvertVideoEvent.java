/*
 * Event carrying one MediaController photo entry, the media item subscribers act on, in a public
 * field.
 */
package org.telegram.entity.eventbus;

import org.telegram.messenger.MediaController;

public class ConvertVideoEvent {

    public MediaController.PhotoEntry photoEntry;

    public ConvertVideoEvent(MediaController.PhotoEntry photoEntry) {
        this.photoEntry = photoEntry;
    }
}
