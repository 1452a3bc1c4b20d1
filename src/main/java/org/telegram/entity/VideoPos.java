/*
 * A Serializable holder passed between screens that says which item to open and where its image
 * sat on screen. All fields are public; a few are also exposed through getters and setters.
 */
package org.telegram.entity;

import java.io.Serializable;

/**
 * Where a video/photo pager opens ("videoPos" in the arguments): the list type, the position in
 * it or the moment id, and the on-screen rectangle of the tapped cover for the opening animation
 * (width or height 0 means no animation).
 */
public class VideoPos implements Serializable {

    public int type;
    public int pos;
    public int momentId;
    public boolean me;
    public int imgPos;
    /**
     * x, y, width and height describe the cover's on-screen rectangle; realWidth and realHeight
     * are stored next to them.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    public int realWidth;
    public int realHeight;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getMomentId() {
        return momentId;
    }

    public void setMomentId(int momentId) {
        this.momentId = momentId;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }
}
