/*
 * Abstract contract between a list adapter and the fast-scroll thumb: subclasses supply bubble
 * text per position and fill a caller-supplied int array of at least two slots rather than
 * returning a result, and they receive hooks around the drag, the closing one with the list view.
 */
package org.telegram.ui.Components;

import androidx.recyclerview.widget.RecyclerView;

import org.telegram.base.BaseAdapter;

/**
 * A list adapter that a {@link FastScroll} can drive: it maps a drag of the scroll thumb (progress
 * 0..1) to an adapter position and a pixel offset in it, and names the position for the bubble.
 */
public abstract class FastScrollAdapter<T> extends BaseAdapter<T> {

    /** The bubble text of the item at this position. */
    public abstract String getLetter(int position);

    /** position[0]: the adapter position to show at the top, position[1]: how many pixels of it are scrolled away. */
    public abstract void getPositionForScrollProgress(RecyclerView listView, float progress, int[] position);

    public abstract void onStartFastScroll();

    public abstract void onFinishFastScroll(RecyclerView listView);
}
