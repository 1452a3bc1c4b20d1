/*
 * Finds its list lazily on every draw and touch, caching it and moving its scroll listener when
 * the list changes. Outside a drag, the list's scroll events update progress, which positions the
 * thumb. A touch that starts in the right 32 dp strip begins a drag; the drag sets progress from
 * the finger's y and asks the adapter which data position and pixel offset match. The list then
 * scrolls there, with header rows added, and the letter bubble updates. The adapter is told when
 * the drag starts and when it ends.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.telegram.messenger.AndroidUtilities;

/**
 * A scroll thumb laid over a list whose adapter is a {@link FastScrollAdapter}: the list is the
 * first such RecyclerView found around it (its siblings, then further up). Dragging the thumb
 * scrolls the list to the position the adapter gives for the drag's progress and shows the
 * adapter's letter of that position in a bubble beside the thumb. Touches away from the thumb's
 * strip go to the views below.
 */
public class FastScroll extends View {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Filled by the adapter: [0] is the data position, [1] the pixel offset, which is passed
     * negated to scrollToPositionWithOffset.
     */
    private final int[] position = new int[2];
    private RecyclerView listView;
    private boolean dragging;
    private float progress;
    private String letter;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!dragging) {
                int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
                // Offset over scrollable range, capped at 1: range 2000, offset 500 gives 0.25. A
                // list with no range leaves the thumb at the top.
                progress = range <= 0 ? 0 : Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range);
            }
            invalidate();
        }
    };

    public FastScroll(Context context) {
        this(context, null);
    }

    public FastScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(0xff8a8a8a);
        bubblePaint.setColor(0xff00ae67);
        letterPaint.setColor(0xffffffff);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(AndroidUtilities.dp(16));
    }

    private RecyclerView findListView() {
        // The cached list is reused while its adapter is still a FastScrollAdapter; otherwise the
        // search runs again.
        if (listView != null && listView.getAdapter() instanceof FastScrollAdapter) {
            return listView;
        }
        // Searches each ancestor in turn, nearest first, so a list among the siblings wins over
        // one further out.
        for (ViewParent parent = getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            RecyclerView found = find((ViewGroup) parent);
            if (found != null) {
                // The listener moves to the new list, so the old one no longer drives progress.
                if (listView != null) {
                    listView.removeOnScrollListener(scrollListener);
                }
                listView = found;
                listView.addOnScrollListener(scrollListener);
                return found;
            }
        }
        return null;
    }

    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only a RecyclerView whose adapter is a FastScrollAdapter counts; the search goes
            // depth-first in child order.
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() instanceof FastScrollAdapter) {
                return (RecyclerView) child;
            }
            // Does not search inside a RecyclerView, so a nested list in rows is never picked.
            if (child instanceof ViewGroup && !(child instanceof RecyclerView)) {
                RecyclerView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private float thumbHeight() {
        return AndroidUtilities.dp(40);
    }

    private float thumbTop() {
        // The thumb travels over the height less its own: 600 px high with a 120 px thumb puts
        // progress 0.5 at top 240.
        return (getHeight() - thumbHeight()) * progress;
    }

    /** Whether the list is long enough to scroll at all. */
    private boolean canScroll(RecyclerView list) {
        return list != null && list.computeVerticalScrollRange() > list.computeVerticalScrollExtent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RecyclerView list = findListView();
        // A list too short to scroll shows no thumb, unless a drag is still running.
        if (!canScroll(list) && !dragging) {
            return;
        }
        float top = thumbTop();
        // The thumb widens from 4 to 6 dp while dragged, always keeping 4 dp from the right edge.
        float width = AndroidUtilities.dp(dragging ? 6 : 4);
        rect.set(getWidth() - AndroidUtilities.dp(4) - width, top, getWidth() - AndroidUtilities.dp(4), top + thumbHeight());
        canvas.drawRoundRect(rect, width / 2, width / 2, thumbPaint);
        if (dragging && !TextUtils.isEmpty(letter)) {
            float textWidth = letterPaint.measureText(letter);
            // At least 48 dp wide, otherwise the letter plus 12 dp on each side.
            float bubbleWidth = Math.max(AndroidUtilities.dp(48), textWidth + AndroidUtilities.dp(24));
            float cy = top + thumbHeight() / 2;
            float right = getWidth() - AndroidUtilities.dp(20);
            rect.set(right - bubbleWidth, cy - AndroidUtilities.dp(24), right, cy + AndroidUtilities.dp(24));
            canvas.drawRoundRect(rect, AndroidUtilities.dp(24), AndroidUtilities.dp(24), bubblePaint);
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on cy.
            canvas.drawText(letter, rect.centerX(), cy - (letterPaint.descent() + letterPaint.ascent()) / 2, letterPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView list = findListView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Declining the down event lets it reach the views below; only the right 32 dp
                // strip starts a drag.
                if (!canScroll(list) || event.getX() < getWidth() - AndroidUtilities.dp(32)) {
                    return false;
                }
                dragging = true;
                // Stops ancestors from taking the gesture over once the drag has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
                ((FastScrollAdapter<?>) list.getAdapter()).onStartFastScroll();
                // The list jumps on the first touch too, not only on move.
                scrollTo(list, event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(list, event.getY());
                }
                // Moves are claimed only during a drag started by this view.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Clearing the letter hides the bubble until the next drag.
                letter = null;
                if (list != null && list.getAdapter() instanceof FastScrollAdapter) {
                    ((FastScrollAdapter<?>) list.getAdapter()).onFinishFastScroll(list);
                }
                // Redraws the thumb at its narrower width without the bubble.
                invalidate();
                return true;
        }
        return false;
    }

    /** Moves the thumb to the touch and the list to the adapter's position of that progress. */
    private void scrollTo(RecyclerView list, float y) {
        // Needs laid-out rows and the adapter type; otherwise the thumb and list stay where they
        // are.
        if (list == null || !(list.getAdapter() instanceof FastScrollAdapter) || list.getChildCount() == 0) {
            return;
        }
        float room = getHeight() - thumbHeight();
        // The finger holds the thumb's middle, clamped to 0..1: height 540, thumb 120 gives room
        // 420, and y = 270 gives (270 - 60) / 420 = 0.5.
        progress = room <= 0 ? 0 : Math.max(0f, Math.min(1f, (y - thumbHeight() / 2) / room));
        FastScrollAdapter<?> adapter = (FastScrollAdapter<?>) list.getAdapter();
        // Reset so that values the adapter leaves unset read as position 0 with no offset.
        position[0] = position[1] = 0;
        adapter.getPositionForScrollProgress(list, progress, position);
        int count = adapter.getData().size();
        // An empty data set leaves progress changed but scrolls nothing and keeps the old letter.
        if (count == 0) {
            return;
        }
        // The adapter answers in data positions; the list's positions count the header rows too.
        int dataPosition = Math.max(0, Math.min(position[0], count - 1));
        // With 2 header rows, data position 5 is list position 7.
        int target = dataPosition + adapter.getHeaderLayoutCount();
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        // Only a LinearLayoutManager can take the pixel offset; other layout managers just bring
        // the row into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(target, -position[1]);
        } else if (layoutManager != null) {
            layoutManager.scrollToPosition(target);
        }
        // The letter comes from the clamped data position, so it always matches the row scrolled
        // to.
        letter = adapter.getLetter(dataPosition);
        invalidate();
    }
}
