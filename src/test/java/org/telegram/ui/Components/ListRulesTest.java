/*
 * Checks list widgets against small, fixed adapters. Sections maps flat positions to a section and
 * a row, and marks each section's row 0 as a header that cannot be tapped; Rows holds 100 items
 * for FastScroll. Each touch test lays its views out at 300x600 by hand, then dispatches synthetic
 * MotionEvents and records what the listeners or adapters receive, in order. Every row is 50 px
 * high, so a y coordinate maps to a row by integer division: y 175 falls in row 3.
 */
package org.telegram.ui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Lists: sections of a SectionsAdapter, taps on rows, the letter bar beside a list, the fast-scroll thumb. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /** Sections of 3, 1 and 2 rows; row 0 of each section is its header and cannot be tapped. */
    private static class Sections extends RecyclerListView.SectionsAdapter {
        /**
         * The counts give 6 flat positions: 0-2 are section 0, 3 is section 1, and 4-5 are section
         * 2.
         */
        final int[] counts = {3, 1, 2};

        @Override
        public int getSectionCount() {
            return counts.length;
        }

        @Override
        public int getCountForSection(int section) {
            return counts[section];
        }

        @Override
        public boolean isEnabled(int section, int row) {
            // Row 0 of every section is refused, so the header rows at flat positions 0, 3 and 4
            // are never reported as taps.
            return row != 0;
        }

        @Override
        public int getItemViewType(int section, int position) {
            return 0;
        }

        @Override
        public Object getItem(int section, int position) {
            // The "section:position" form lets a test read back which section and row a flat
            // position resolved to.
            return section + ":" + position;
        }

        @Override
        public void onBindViewHolder(int section, int position, RecyclerView.ViewHolder holder) {
        }

        @Override
        public View getSectionHeaderView(int section, View view) {
            return null;
        }

        /**
         * No letters and no letter positions, because only the section mapping is tested here.
         */
        @Override
        public String[] getLetters() {
            return new String[0];
        }

        @Override
        public int getPositionForLetter(String letter) {
            return -1;
        }

        @Override
        public String getLetter(int position) {
            return null;
        }

        @Override
        public int getPositionForScrollProgress(float progress) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // Each row is 50 px high with a linear layout, so row n spans y = 50n to 50n + 50.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerListView.Holder(view);
        }
    }

    @Test
    public void flatPositionsRunThroughTheSections() {
        Sections adapter = new Sections();
        // 3 + 1 + 2 = 6 rows in all.
        assertEquals(6, adapter.getItemCount());
        // Position 2 is the last row (index 2) of section 0. Position 3 starts section 1 at index
        // 0.
        assertEquals(0, adapter.getSectionForPosition(2));
        assertEquals(2, adapter.getPositionInSectionForPosition(2));
        assertEquals(1, adapter.getSectionForPosition(3));
        assertEquals(0, adapter.getPositionInSectionForPosition(3));
        // Position 5 is section 2, row 1, which is "2:1".
        assertEquals("2:1", adapter.getItem(5));
        // Positions outside the range give -1 as the section and null as the item.
        assertEquals(-1, adapter.getSectionForPosition(6));
        assertNull(adapter.getItem(-1));
    }

    /**
     * A press and a release 50 ms apart at the same point, delivered through dispatchTouchEvent as
     * real input would be.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapReportsEnabledRowsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerListView listView = new RecyclerListView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(new Sections());
        List<Integer> tapped = new ArrayList<>();
        listView.setOnItemClickListener((view, position) -> tapped.add(position));
        activity.setContentView(listView, new FrameLayout.LayoutParams(300, 600));
        listView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // Measure and layout create the row views that touches are hit-tested against.
        listView.layout(0, 0, 300, 600);

        tap(listView, 10, 75);  // row 1 of section 0
        tap(listView, 10, 175); // row 0 of section 1: a header
        tap(listView, 10, 275); // row 1 of section 2
        // Only the enabled rows are reported, and by their flat positions: y 75 is row 1 and y 275
        // is row 5. The header at y 175 (row 3) is skipped.
        assertEquals(List.of(1, 5), tapped);
    }

    @Test
    public void letterBarScrollsToTheLetterUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LetterSideBar bar = new LetterSideBar(activity);
        bar.setLetters(new String[]{"A", "B", "C", "D"});
        List<String> letters = new ArrayList<>();
        bar.setDelegate(letters::add);
        bar.layout(0, 0, 20, 400);
        // Each letter takes 18 dp, and the column is centred vertically. At density 1 that gives
        // item = 18 and top = (400 - 72) / 2 = 164.
        float item = 18 * activity.getResources().getDisplayMetrics().density;
        float top = (400 - 4 * item) / 2;

        long now = SystemClock.uptimeMillis();
        // 2.5 items below the top is the middle of the third letter, "C". The move to 2.7 items
        // stays on "C", so nothing new is reported.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, top + 2.5f * item, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, top + 2.7f * item, 0));
        // y 1 lies above the column and y 399 below it, and they report "A" and "D".
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 10, 399, 0));
        // the same letter is reported once; above and below the column count as its ends
        assertEquals(List.of("C", "A", "D"), letters);
    }

    /** 100 rows of 50 px; a drag to progress p shows row p * 99 at the top. */
    private static class Rows extends FastScrollAdapter<Integer> {
        final List<String> calls = new ArrayList<>();

        Rows() {
            for (int i = 0; i < 100; i++) {
                // The data holds 0..99, so item i sits at position i.
                getData().add(i);
            }
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return createBaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
        }

        @Override
        public String getLetter(int position) {
            calls.add("letter " + position);
            return String.valueOf(position);
        }

        @Override
        public void getPositionForScrollProgress(RecyclerView listView, float progress, int[] position) {
            // For example, progress 0.5 gives round(49.5) = 50.
            position[0] = Math.round(progress * 99);
        }

        @Override
        public void onStartFastScroll() {
            calls.add("start");
        }

        @Override
        public void onFinishFastScroll(RecyclerView listView) {
            calls.add("finish");
        }
    }

    @Test
    public void fastScrollThumbMovesTheListToTheAdaptersPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        RecyclerView listView = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        Rows adapter = new Rows();
        listView.setAdapter(adapter);
        root.addView(listView);
        FastScroll fastScroll = new FastScroll(activity);
        root.addView(fastScroll);
        activity.setContentView(root, new FrameLayout.LayoutParams(300, 600));
        // The same measure and layout run again after the drag, so the layout manager's first
        // visible item reflects the scroll.
        Runnable layout = () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 300, 600);
        };
        layout.run();

        long now = SystemClock.uptimeMillis();
        // away from the thumb's strip the touch goes to the list
        assertFalse(fastScroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0)));
        // x 295 lies in the strip at the right edge of the 300 px width. y 300 is half of 600,
        // which means progress 0.5.
        assertTrue(fastScroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 295, 300, 0)));
        fastScroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 295, 300, 0));
        layout.run();
        // 0.5 * 99 = 49.5, which rounds to 50, and the list must show that row first.
        assertEquals(50, layoutManager.findFirstVisibleItemPosition()); // the middle: 0.5 * 99, rounded
        // The adapter sees the start, the letter of the target position, then the finish, in that
        // order.
        assertEquals(List.of("start", "letter 50", "finish"), adapter.calls);
    }
}
