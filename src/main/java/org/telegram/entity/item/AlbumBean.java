/*
 * Wraps a MediaController.PhotoEntry for an album item together with its selection state: a check
 * flag, whether a check mark may show, a check time and a number. It also carries public flags for
 * camera, animation, current item and preview selection. Every value is a plain field with a
 * getter and setter, and nothing here links them, so callers must keep the check flag, check time
 * and number consistent with each other.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MediaController;

public class AlbumBean {

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public MediaController.PhotoEntry getPhotoEntry() {
        return photoEntry;
    }

    public void setPhotoEntry(MediaController.PhotoEntry photoEntry) {
        this.photoEntry = photoEntry;
    }

    private MediaController.PhotoEntry photoEntry;
    private boolean isCheck = false;
    private boolean isCamera = false;
    /**
     * Defaults to true, so a check mark may show unless a caller turns it off.
     */
    private boolean canShowCheck = true;
    /**
     * Stays 0 until setCheckTime is called; setCheck does not update it.
     */
    private long checkTime = 0;
    /**
     * Stays 0 until setNum is called; changing the check flag leaves it as it was.
     */
    private int num = 0;

    public boolean isAnimate = false;
    public boolean isCurrent = false;
    public boolean previewSelect = true;

    public AlbumBean(MediaController.PhotoEntry photoEntry){
        this.photoEntry = photoEntry;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean canShowCheck() {
        return canShowCheck;
    }

    public void setCanShowCheck(boolean canShowCheck) {
        this.canShowCheck = canShowCheck;
    }
}
