/*
 * Tests ActionBarLayout's fragment stack using a recording Screen subclass. Each Screen appends
 * "name.event" strings to one shared list for create, view, resume, pause and destroy. Every test
 * builds a real activity, sets a new layout as its content view and pushes screens with
 * presentFragment. It then checks fragmentsStack, which screens' views are attached to the window,
 * and the exact order of recorded events. Animated cases advance the main looper 500 ms so
 * transitions finish before the checks.
 */
package org.telegram.ui.ActionBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen stack: push, pop, removal, restore, back handling and the life-cycle calls screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarLayoutTest {

    /**
     * allowCreate lets a test make onFragmentCreate refuse the screen. Setting allowBack to false
     * makes the layout keep the screen on back instead of popping it.
     */
    static class Screen extends BaseFragment {
        final String name;
        final List<String> events;
        boolean allowCreate = true;
        boolean allowBack = true;

        Screen(String name, List<String> events) {
            this.name = name;
            this.events = events;
        }

        @Override
        public boolean onFragmentCreate() {
            events.add(name + ".create");
            return allowCreate;
        }

        @Override
        public View createView(Context context) {
            events.add(name + ".view");
            actionBar.setTitle(name);
            return new FrameLayout(context);
        }

        @Override
        public void onResume() {
            events.add(name + ".resume");
        }

        @Override
        public void onPause() {
            super.onPause();
            events.add(name + ".pause");
        }

        @Override
        public void onFragmentDestroy() {
            super.onFragmentDestroy();
            events.add(name + ".destroy");
        }

        @Override
        public boolean onBackPressed() {
            return allowBack;
        }

        @Override
        public void saveSelfArgs(Bundle args) {
            args.putString("last", name);
        }
    }

    private Activity activity;
    private ActionBarLayout layout;
    /**
     * Every Screen in a test shares this list, so the recorded order spans screens.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new ActionBarLayout(activity);
        // Attaching the layout to the activity's window is what lets shown() see
        // isAttachedToWindow turn true for the top screen's view.
        activity.setContentView(layout);
    }

    private Screen push(String name) {
        Screen screen = new Screen(name, events);
        // A third argument of true makes the push take effect at once, so the shown checks need no
        // looper idling. A second argument of true, used elsewhere, replaces the current top
        // instead.
        assertTrue(layout.presentFragment(screen, false, true));
        return screen;
    }

    private boolean shown(BaseFragment fragment) {
        // A screen counts as shown only while its view exists and is attached. Screens lower in
        // the stack, whose views the layout detaches, read as not shown.
        return fragment.fragmentView != null && fragment.fragmentView.isAttachedToWindow();
    }

    @Test
    public void pushAndPopKeepOnlyTheTopScreenShown() {
        Screen a = push("A");
        Screen b = push("B");
        Screen c = push("C");
        assertEquals(Arrays.asList(a, b, c), layout.fragmentsStack);
        assertSame(c, layout.getLastFragment());
        assertTrue(shown(c));
        assertFalse(shown(a) || shown(b));
        assertSame(activity, c.getParentActivity());

        events.clear();
        c.finishFragment(false);
        assertEquals(Arrays.asList(a, b), layout.fragmentsStack);
        assertTrue(shown(b));
        assertFalse(shown(c));
        // The order matters: the closing screen pauses before the one below resumes, and it is
        // destroyed last.
        assertEquals(Arrays.asList("C.pause", "B.resume", "C.destroy"), events);
        // A finished screen is detached from the layout, so later calls on it see no parent.
        assertNull(c.getParentLayout());
    }

    @Test
    public void removalFromTheMiddleAndReplacingTheTop() {
        Screen a = push("A");
        Screen b = push("B");
        Screen c = push("C");
        // Removing a lower screen leaves the top visible and marks the removed screen finished,
        // with no transition.
        b.removeSelfFromStack();
        assertEquals(Arrays.asList(a, c), layout.fragmentsStack);
        assertTrue(shown(c));
        assertTrue(b.isFinished);

        // A screen that is not on top finishing itself leaves the top alone.
        a.finishFragment();
        assertEquals(Arrays.asList(c), layout.fragmentsStack);

        Screen d = new Screen("D", events);
        // true as the second argument replaces the top: C is finished and D takes its place rather
        // than stacking on it.
        layout.presentFragment(d, true, true);
        assertEquals(Arrays.asList(d), layout.fragmentsStack);
        assertTrue(c.isFinished);

        Screen refused = new Screen("E", events);
        refused.allowCreate = false;
        // When onFragmentCreate returns false, presentFragment reports failure and leaves both the
        // stack and the screen untouched.
        assertFalse(layout.presentFragment(refused));
        assertEquals(Arrays.asList(d), layout.fragmentsStack);
        assertNull(refused.getParentLayout());
    }

    @Test
    public void restoredStackBuildsOnlyTheTopScreen() {
        Screen a = new Screen("A", events);
        Screen b = new Screen("B", events);
        // addFragmentToStack only creates the screen; no view is built until showLastFragment
        // runs.
        assertTrue(layout.addFragmentToStack(a));
        assertTrue(layout.addFragmentToStack(b));
        layout.showLastFragment();
        // Only the top screen gets a view and a resume. A is created, but its view waits until A
        // becomes the top.
        assertEquals(Arrays.asList("A.create", "B.create", "B.view", "B.resume"), events);
        assertTrue(shown(b));

        b.finishFragment(false);
        assertTrue(shown(a));
        // A's view is built on demand when B closes, and that is when its createView sets the
        // title.
        assertEquals("A", a.actionBar.getTitle());
    }

    @Test
    public void backClosesSearchThenAsksTheScreenThenPops() {
        Screen a = push("A");
        Screen b = push("B");
        // The menu is created on B's action bar, which ties the search field to the top screen, so
        // back reaches it first.
        ActionBarMenuItem search = b.actionBar.createMenu().addItem(1, 0).setIsSearchField(true, true);
        search.openSearch(false);
        assertTrue(layout.onBackPressed());
        assertFalse(b.actionBar.isSearchFieldVisible());
        assertEquals(2, layout.fragmentsStack.size());

        b.allowBack = false;
        // When the screen's onBackPressed returns false it stays on the stack, yet the layout
        // still reports back as handled.
        assertTrue(layout.onBackPressed());
        assertEquals(2, layout.fragmentsStack.size());

        b.allowBack = true;
        // Back takes the animated path, so the looper is advanced 500 ms before the stack is
        // checked.
        assertTrue(layout.onBackPressed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(a), layout.fragmentsStack);
        assertTrue(shown(a));
        assertFalse(shown(b));
        // The last screen is left to the activity.
        assertFalse(layout.onBackPressed());
    }

    @Test
    public void animatedOpenEndsWithThePreviousScreenDetached() {
        Screen a = push("A");
        Screen b = new Screen("B", events);
        // Without the extra flags the open animates. The new screen is on top at once, but the
        // transition runs until the looper is advanced.
        layout.presentFragment(b);
        assertSame(b, layout.getLastFragment());
        assertTrue(layout.isInTransition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(layout.isInTransition());
        assertTrue(shown(b));
        assertFalse(shown(a));
    }

    @Test
    public void backWhileASwipeSettlesClosesOnlyTheSwipedScreen() {
        Screen a = push("A");
        Screen b = push("B");
        push("C");
        // Idling first lets layout run, so getWidth returns the real width used for the gesture
        // coordinates.
        shadowOf(Looper.getMainLooper()).idle();
        int width = layout.getWidth();
        long now = SystemClock.uptimeMillis();
        // Down near the left edge at x=5, moves to 60 and then to 80 percent of the width, then
        // up. The test expects this gesture to close C.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, width * 0.8f, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, width * 0.8f, 100, 0));
        // Back arrives while the swipe's closing animation is still running. It must not pop B as
        // well, so after idling only C is gone.
        layout.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(a, b), layout.fragmentsStack);
    }
}
