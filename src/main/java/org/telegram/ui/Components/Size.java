/*
 * A mutable pair of integer pixel dimensions, used as a plain value holder.
 */
package org.telegram.ui.Components;

/** A width and a height in pixels. */
public class Size {

    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
