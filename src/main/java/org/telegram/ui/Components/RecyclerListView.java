/*
 * Adds tap and long-press handling to RecyclerView by feeding touch events to a GestureDetector
 * from a non-intercepting item touch listener. The touched row is filtered through
 * SelectionAdapter.isEnabled before any listener is called. An observer on the current adapter
 * swaps the list for an empty view whenever the count reaches zero. SectionsAdapter maps flat
 * positions onto (section, row) pairs by walking the section counts from the start on each call.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports taps and long presses on its rows (to
 * {@link OnItemClickListener} / {@link OnItemLongClickListener}, skipping rows that a
 * {@link SelectionAdapter} disables), and shows an empty view instead of itself when the adapter
 * has no rows.
 */
public class RecyclerListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returning true means the long press was handled, and only then does the list play haptic
     * feedback.
     */
    public interface OnItemLongClickListener {
        boolean onItemClick(View view, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /** An adapter that says which rows can be tapped. */
    public abstract static class SelectionAdapter extends RecyclerView.Adapter {
        /**
         * Rows for which this returns false get neither tap nor long-press callbacks.
         */
        public abstract boolean isEnabled(RecyclerView.ViewHolder holder);
    }

    /** An adapter that can name the section of a row and find the row for a scroll position. */
    public abstract static class FastScrollAdapter extends SelectionAdapter {
        public abstract String getLetter(int position);

        public abstract int getPositionForScrollProgress(float progress);
    }

    /**
     * An adapter of sections, each with its own rows: the flat positions of the list run through
     * section 0's rows, then section 1's, and so on; subclasses answer per (section, row).
     */
    public abstract static class SectionsAdapter extends FastScrollAdapter {

        public abstract int getSectionCount();

        public abstract int getCountForSection(int section);

        public abstract boolean isEnabled(int section, int row);

        public abstract int getItemViewType(int section, int position);

        public abstract Object getItem(int section, int position);

        public abstract void onBindViewHolder(int section, int position, RecyclerView.ViewHolder holder);

        public abstract View getSectionHeaderView(int section, View view);

        /** The letters of the index bar. */
        public abstract String[] getLetters();

        /** The flat position of the first row of the letter's section, or -1. */
        public abstract int getPositionForLetter(String letter);

        @Override
        public int getItemCount() {
            // This is the sum of all section counts, recomputed on every call.
            int count = 0;
            for (int i = 0, n = getSectionCount(); i < n; i++) {
                count += getCountForSection(i);
            }
            return count;
        }

        /** The section that holds a flat position, or -1 when the position is outside the list. */
        public final int getSectionForPosition(int position) {
            if (position < 0) {
                return -1;
            }
            int start = 0;
            for (int i = 0, n = getSectionCount(); i < n; i++) {
                int count = getCountForSection(i);
                if (position < start + count) {
                    return i;
                }
                start += count;
            }
            return -1;
        }

        /** The row inside its section of a flat position, or -1 when the position is outside the list. */
        public int getPositionInSectionForPosition(int position) {
            if (position < 0) {
                return -1;
            }
            int start = 0;
            for (int i = 0, n = getSectionCount(); i < n; i++) {
                int count = getCountForSection(i);
                if (position < start + count) {
                    return position - start;
                }
                start += count;
            }
            return -1;
        }

        public Object getItem(int position) {
            int section = getSectionForPosition(position);
            // Positions outside the list return null without calling the per-section getItem.
            return section < 0 ? null : getItem(section, getPositionInSectionForPosition(position));
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // A holder with no adapter position reports NO_POSITION (-1), which maps to section -1
            // and so counts as disabled.
            int position = holder.getAdapterPosition();
            int section = getSectionForPosition(position);
            return section >= 0 && isEnabled(section, getPositionInSectionForPosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            // For a position outside the list, both helpers return -1, and those values are passed
            // to the subclass unchanged.
            return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder(getSectionForPosition(position), getPositionInSectionForPosition(position), holder);
        }
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View emptyView;

    /**
     * Rechecks emptiness on full changes, inserts and removals, the events that can change the row
     * count.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This is the row under the finger when the tap ends; a tap over a gap gives null
                // and no callback.
                View child = findChildViewUnder(e.getX(), e.getY());
                int position = enabledPosition(child);
                if (position >= 0 && onItemClickListener != null) {
                    // The click sound plays only when a listener exists and the row is enabled.
                    child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    onItemClickListener.onItemClick(child, position);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                int position = enabledPosition(child);
                // Short-circuit order matters: the listener is called only for an enabled row, and
                // haptic feedback follows only when it returns true.
                if (position >= 0 && onItemLongClickListener != null && onItemLongClickListener.onItemClick(child, position)) {
                    child.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                }
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Taps are not fed to the detector while the list scrolls. A new touch-down then
                // sends a cancel instead, so a touch that stops a fling does not count as a tap or
                // long press.
                if (getScrollState() == SCROLL_STATE_IDLE) {
                    detector.onTouchEvent(e);
                } else if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    detector.onTouchEvent(MotionEvent.obtain(e.getDownTime(), e.getEventTime(), MotionEvent.ACTION_CANCEL, e.getX(), e.getY(), 0));
                }
                // Returning false never claims the gesture, so rows and scrolling still receive
                // every event.
                return false;
            }
        });
    }

    /** The adapter position of a row that may be tapped, or -1. */
    private int enabledPosition(View child) {
        if (child == null) {
            return -1;
        }
        ViewHolder holder = getChildViewHolder(child);
        // A row without a holder or an adapter position is treated as not tappable.
        int position = holder == null ? NO_POSITION : holder.getAdapterPosition();
        if (position == NO_POSITION) {
            return -1;
        }
        Adapter adapter = getAdapter();
        // Adapters that are not a SelectionAdapter leave every row enabled.
        if (adapter instanceof SelectionAdapter && !((SelectionAdapter) adapter).isEnabled(holder)) {
            return -1;
        }
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** The view shown in place of the list while the adapter has no rows. */
    public void setEmptyView(View view) {
        emptyView = view;
        // setEmptyView and setAdapter both recheck, so they may be called in either order.
        checkIfEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    private void checkIfEmpty() {
        // Does nothing until both an empty view and an adapter are set.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the list's layout space while the empty view shows.
        setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // The old adapter is unregistered so its changes no longer toggle the empty view.
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Checks once right away, because registering the observer does not report the current
        // count.
        checkIfEmpty();
    }
}
