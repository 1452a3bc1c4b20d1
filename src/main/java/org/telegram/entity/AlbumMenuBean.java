/*
 * Pairs a media album entry with a checked flag for a selectable menu row.
 */
package org.telegram.entity;

import org.telegram.messenger.MediaController;

public class AlbumMenuBean {

    private MediaController.AlbumEntry photoEntry;

    private boolean isCheck;

    public AlbumMenuBean(MediaController.AlbumEntry photoEntry, boolean isCheck) {
        this.photoEntry = photoEntry;
        this.isCheck = isCheck;
    }

    public MediaController.AlbumEntry getPhotoEntry() {
        return photoEntry;
    }

    public void setPhotoEntry(MediaController.AlbumEntry photoEntry) {
        this.photoEntry = photoEntry;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Returns this so the flag can be set inline while building or updating a list.
     */
    public AlbumMenuBean setCheck(boolean check) {
        isCheck = check;
        return this;
    }
}
