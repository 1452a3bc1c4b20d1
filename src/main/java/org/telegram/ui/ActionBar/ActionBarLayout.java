/*
 * Keeps a stack of screens and the views that show them: each screen gets a PageContainer holding
 * its view and, when asked for, its action bar, and only the screens that are shown or taking part
 * in a transition are attached as children. presentFragment, closeLastFragment and a swipe back
 * change the stack and the lifecycle calls at once, then animate the pages with a Runnable that
 * detaches pages, destroys screens and sends the end callbacks. finishTransition runs any pending
 * end before each new stack change, so a new change never starts on top of half-finished state.
 * The overlay title text is stored here and passed to every screen when it comes to the top.
 */
package org.telegram.ui.ActionBar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;

/**
 * The stack of screens ({@link BaseFragment}s) of the activity. The top screen is shown; the ones
 * below keep their state and are shown again when the screens above them close. The stack changes
 * at once; a transition only animates the views.
 */
public class ActionBarLayout extends FrameLayout {

    /**
     * Default dark-mask strength; presentFragment resets cm to it on every push, so a value from
     * setCM lasts only until the next push.
     */
    private static final float DEFAULT_CM = 0.3f;
    /**
     * Milliseconds a delayed-open screen waits before it slides in anyway.
     */
    private static final int DELAYED_OPEN_TIMEOUT = 200;

    public ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    Activity parentActivity;

    /**
     * Non-null from the moment a transition is set up until its end runs; isInTransition and
     * finishTransition rely on this.
     */
    private Runnable transitionEnd;
    private AnimatorSet transitionAnimation;
    private BaseFragment delayedOpenFragment;
    private Runnable delayedOpenStart;
    private float cm = DEFAULT_CM;
    /**
     * Alpha 0..1 of the dark layer drawn over maskedPage; animated through setMaskAlpha by the
     * "maskAlpha" property animator.
     */
    private float maskAlpha;
    private View maskedPage;

    private String titleOverlayText;
    private Runnable titleOverlayAction;

    public ActionBarLayout(Context context) {
        super(context);
        Context base = context;
        // Walks the wrapper chain down to an Activity; when there is none, parentActivity stays
        // null and presentFragment refuses every screen.
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        parentActivity = base instanceof Activity ? (Activity) base : null;
    }

    /** The frame of one screen: the action bar on top and the screen's view below it (or under it when full screen). */
    static class PageContainer extends FrameLayout {
        final BaseFragment fragment;

        PageContainer(Context context, BaseFragment fragment) {
            super(context);
            this.fragment = fragment;
            setClickable(true);
        }

        /**
         * The bar counts only while this page is its parent; a bar with addToContainer false is
         * placed by the screen itself and is treated as ordinary content.
         */
        private View bar() {
            ActionBar bar = fragment.actionBar;
            return bar != null && bar.getParent() == this ? bar : null;
        }

        private int contentTop() {
            View bar = bar();
            // Content starts below the bar only when the bar is attached, not gone and not full
            // screen; otherwise it starts at 0 and the bar floats over it.
            return bar != null && bar.getVisibility() != GONE && !fragment.actionBar.isFullScreen() ? bar.getMeasuredHeight() : 0;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            View bar = bar();
            if (bar != null) {
                // The bar is measured first because contentTop needs its measured height.
                measureChild(bar, widthMeasureSpec, heightMeasureSpec);
            }
            int top = contentTop();
            for (int a = 0; a < getChildCount(); a++) {
                View child = getChildAt(a);
                if (child != bar && child.getVisibility() != GONE) {
                    // The top offset is passed as used height, so the content gets the remaining
                    // height: for example, a 1920 px page with a 222 px bar gives the content 1698
                    // px.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, top);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int t, int right, int bottom) {
            View bar = bar();
            int top = contentTop();
            for (int a = 0; a < getChildCount(); a++) {
                View child = getChildAt(a);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                if (child == bar) {
                    // The bar is pinned to the top-left corner; its layout margins are not
                    // applied.
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                } else {
                    MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                    // Content is placed below the bar's height plus its own top margin, matching
                    // the reduced height given to it in onMeasure.
                    int childTop = top + params.topMargin;
                    child.layout(params.leftMargin, childTop, params.leftMargin + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                }
            }
        }
    }

    // ---- showing screens ----

    /** The screen's frame, building the screen's views when it has none yet. */
    private PageContainer getPage(BaseFragment fragment) {
        // Reuses the frame only when both frame and view exist; a screen whose view is gone gets a
        // new view and a new frame.
        if (fragment.pageContainer != null && fragment.fragmentView != null) {
            return fragment.pageContainer;
        }
        if (fragment.fragmentView == null) {
            fragment.fragmentView = fragment.createView(getContext());
        }
        PageContainer page = new PageContainer(getContext(), fragment);
        View view = fragment.fragmentView;
        if (view != null) {
            // A view can have only one parent, so the view is taken out of any previous frame
            // before it is added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            page.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ActionBar bar = fragment.actionBar;
        if (bar != null && bar.getAddToContainer()) {
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            // Added after the content view so it draws above it, which full-screen bars need.
            page.addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        fragment.pageContainer = page;
        return page;
    }

    private PageContainer attachPage(BaseFragment fragment, boolean onTop) {
        PageContainer page = getPage(fragment);
        // Only a page that is not already a child is re-added; the translation and alpha left over
        // from an earlier transition are reset at that point.
        if (page.getParent() != this) {
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            page.setTranslationX(0);
            page.setTranslationY(0);
            page.setAlpha(1f);
            // onTop appends the page so it draws over the others; false puts it at index 0,
            // beneath the page that is sliding away.
            addView(page, onTop ? -1 : 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        page.setVisibility(VISIBLE);
        return page;
    }

    private void detachPage(BaseFragment fragment) {
        if (fragment.pageContainer != null && fragment.pageContainer.getParent() == this) {
            removeView(fragment.pageContainer);
        }
    }

    /** Makes the top screen's view the one shown (after a restore or a rebuild). */
    public void showLastFragment() {
        finishTransition();
        BaseFragment last = getLastFragment();
        // Every other screen's page is removed, so after a restore only the top page is a child.
        for (BaseFragment fragment : fragmentsStack) {
            if (fragment != last) {
                detachPage(fragment);
            }
        }
        if (last != null) {
            attachPage(last, true);
            last.onResume();
            becameTop(last);
        }
    }

    /** Drops every screen's views; the top one is built again at once, the others when shown. */
    public void rebuildAllFragmentViews() {
        finishTransition();
        // Each page is removed before its views are cleared, so no cleared view remains attached
        // here.
        for (BaseFragment fragment : fragmentsStack) {
            detachPage(fragment);
            fragment.clearViews();
        }
        BaseFragment last = getLastFragment();
        if (last != null) {
            // Unlike showLastFragment, the top screen gets no onResume here, only the overlay text
            // and window bars.
            attachPage(last, true);
            becameTop(last);
        }
    }

    private void becameTop(BaseFragment fragment) {
        // Each screen newly on top gets the current overlay text, including screens created after
        // setTitleOverlayText.
        if (fragment.actionBar != null) {
            fragment.actionBar.setTitleOverlayText(titleOverlayText, titleOverlayAction);
        }
        fragment.applyWindowBars();
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    // ---- pushing ----

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false, false, true, false, false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return presentFragment(fragment, removeLast, forceWithoutAnimation, true, false, false);
    }

    /**
     * Pushes a screen. removeLast: the screen below leaves the stack. check and preview are
     * accepted for the callers' forms and change nothing here. delayOpenAnimation: a screen whose
     * needDelayOpenAnimation() is true slides in only once it calls resumeDelayedFragmentAnimation()
     * (or after a short time).
     */
    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation, boolean check, boolean preview, boolean delayOpenAnimation) {
        // A screen already in the stack, or a layout with no activity, is refused before any
        // lifecycle call.
        if (fragment == null || fragmentsStack.contains(fragment) || parentActivity == null) {
            return false;
        }
        finishTransition();
        // cm goes back to the default before the push, so a setCM made before the push does not
        // affect its animation.
        cm = DEFAULT_CM;
        fragment.setParentLayout(this);
        // A screen that refuses creation is unlinked again and never enters the stack.
        if (!fragment.onFragmentCreate()) {
            fragment.setParentLayout(null);
            return false;
        }
        if (parentActivity.getCurrentFocus() != null) {
            AndroidUtilities.hideKeyboard(parentActivity.getCurrentFocus());
        }
        BaseFragment previous = getLastFragment();
        // The new page is attached on top before the stack changes, so it is visible as soon as
        // the animation begins.
        PageContainer page = attachPage(fragment, true);
        fragmentsStack.add(fragment);
        if (removeLast && previous != null) {
            // With removeLast, the screen below leaves the stack at once, but its page stays
            // attached until end runs and then destroys it.
            fragmentsStack.remove(previous);
        }
        if (previous != null) {
            previous.onPause();
        }
        fragment.onResume();
        becameTop(fragment);

        // end can be reached twice (the animator's end listener and finishTransition both call
        // it), so the flag makes it run only once.
        final boolean[] done = new boolean[1];
        Runnable end = () -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            transitionEnd = null;
            transitionAnimation = null;
            setMask(null, 0);
            page.setTranslationX(0);
            page.setAlpha(1f);
            // The page below is removed only after the animation, since it must stay visible under
            // the page sliding in.
            if (previous != null) {
                detachPage(previous);
                previous.onTransitionAnimationEnd(false, false);
                if (removeLast) {
                    destroy(previous);
                }
            }
            fragment.onTransitionAnimationEnd(true, false);
            fragment.onBecomeFullyVisible();
        };
        fragment.onTransitionAnimationStart(true, false);
        if (previous != null) {
            previous.onTransitionAnimationStart(false, false);
        }
        // With no screen below, there is nothing to slide over, so the push finishes without
        // animation.
        if (forceWithoutAnimation || previous == null) {
            end.run();
            return true;
        }
        // Stored before any delay, so isInTransition is already true while a delayed open waits.
        transitionEnd = end;
        if (delayOpenAnimation && fragment.needDelayOpenAnimation()) {
            // Transparent until the delayed start runs; startTransition sets alpha back to 1 and
            // animates from there.
            page.setAlpha(0f);
            delayedOpenFragment = fragment;
            delayedOpenStart = () -> {
                delayedOpenFragment = null;
                delayedOpenStart = null;
                startTransition(fragment, previous, page, true, end);
            };
            AndroidUtilities.runOnUIThread(delayedOpenStart, DELAYED_OPEN_TIMEOUT);
        } else {
            startTransition(fragment, previous, page, true, end);
        }
        return true;
    }

    void resumeDelayedFragmentAnimation(BaseFragment fragment) {
        // Only the screen currently waiting can cut the wait short; the posted timeout is
        // cancelled so the start cannot run twice.
        if (delayedOpenFragment == fragment && delayedOpenStart != null) {
            Runnable start = delayedOpenStart;
            AndroidUtilities.cancelRunOnUIThread(start);
            start.run();
        }
    }

    /**
     * Puts a screen into the stack without showing it (restoring a saved stack); false when the
     * screen refuses to be created. showLastFragment() then shows the top one.
     */
    public boolean addFragmentToStack(BaseFragment fragment) {
        // Unlike presentFragment, this builds no views, starts no transition and does not check
        // for an activity.
        if (fragment == null || fragmentsStack.contains(fragment)) {
            return false;
        }
        fragment.setParentLayout(this);
        if (!fragment.onFragmentCreate()) {
            fragment.setParentLayout(null);
            return false;
        }
        fragmentsStack.add(fragment);
        return true;
    }

    // ---- popping ----

    /** Closes the top screen and shows the one below; closing the only screen finishes the activity. */
    public void closeLastFragment(boolean animated) {
        finishTransition();
        // One screen or an empty stack: the screen stays in the stack and the activity is finished
        // instead.
        if (fragmentsStack.size() <= 1) {
            if (parentActivity != null) {
                parentActivity.finish();
            }
            return;
        }
        BaseFragment current = fragmentsStack.remove(fragmentsStack.size() - 1);
        BaseFragment previous = getLastFragment();
        current.onPause();
        // The screen below is attached beneath the closing page, so it is revealed as that page
        // slides away.
        attachPage(previous, false);
        previous.onResume();
        becameTop(previous);
        PageContainer page = current.pageContainer;

        final boolean[] done = new boolean[1];
        Runnable end = () -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            transitionEnd = null;
            transitionAnimation = null;
            setMask(null, 0);
            current.onTransitionAnimationEnd(false, true);
            previous.onTransitionAnimationEnd(true, true);
            destroy(current);
            previous.onBecomeFullyVisible();
        };
        current.onTransitionAnimationStart(false, true);
        previous.onTransitionAnimationStart(true, true);
        // With no animation, or when the closing page is not attached here, end runs at once and
        // destroys the screen.
        if (!animated || page == null || page.getParent() != this) {
            end.run();
            return;
        }
        transitionEnd = end;
        startTransition(current, previous, page, false, end);
    }

    /** Takes a screen out of the stack; the top one is closed so that the one below shows. */
    public void removeFragmentFromStack(BaseFragment fragment) {
        if (!fragmentsStack.contains(fragment)) {
            return;
        }
        // Removing the top screen with others below goes through an unanimated close, so the
        // screen below is attached and resumed.
        if (fragment == getLastFragment() && fragmentsStack.size() > 1) {
            closeLastFragment(false);
            return;
        }
        if (fragment == getLastFragment()) {
            // The last remaining screen is paused and destroyed, leaving the stack empty without
            // finishing the activity.
            fragment.onPause();
        }
        fragmentsStack.remove(fragment);
        destroy(fragment);
    }

    public void removeAllFragments() {
        finishTransition();
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onPause();
        }
        while (!fragmentsStack.isEmpty()) {
            // Screens are destroyed from the top down.
            destroy(fragmentsStack.remove(fragmentsStack.size() - 1));
        }
    }

    private void destroy(BaseFragment fragment) {
        // Detaches the page, then destroys the screen and clears its link to this layout, in that
        // order.
        detachPage(fragment);
        fragment.onFragmentDestroy();
        fragment.setParentLayout(null);
    }

    // ---- transitions ----

    private void startTransition(BaseFragment moving, BaseFragment other, PageContainer page, boolean open, Runnable end) {
        // A screen may supply its own animation; that set is stored but not started or listened to
        // here, so its end runs when the screen calls it or when finishTransition does.
        AnimatorSet custom = moving.onCustomTransitionAnimation(open, end);
        if (custom != null) {
            transitionAnimation = custom;
            return;
        }
        page.setAlpha(1f);
        // Slides over half the width; before the first layout (width 0) a fixed 160dp is used
        // instead.
        float distance = getWidth() > 0 ? getWidth() * 0.5f : AndroidUtilities.dp(160);
        // Opening: the screen below darkens from 0 to cm while the new page slides in from the
        // right and fades in. Closing: the mask fades from cm to 0 while the top page slides right
        // and fades out.
        setMask(other != null ? other.pageContainer : null, open ? 0f : cm);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(page, View.TRANSLATION_X, open ? distance : 0, open ? 0 : distance),
                ObjectAnimator.ofFloat(page, View.ALPHA, open ? 0f : 1f, open ? 1f : 0f),
                ObjectAnimator.ofFloat(this, "maskAlpha", open ? 0f : cm, open ? cm : 0f));
        set.setDuration(200);
        play(set, end);
    }

    /** Runs a transition's animation, which calls end when it stops (or is ended by finishTransition). */
    private void play(AnimatorSet set, Runnable end) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        transitionAnimation = set;
        set.start();
    }

    /** Ends a running transition at once, so the next stack change starts from a settled state. */
    private void finishTransition() {
        if (delayedOpenStart != null) {
            AndroidUtilities.cancelRunOnUIThread(delayedOpenStart);
            delayedOpenStart = null;
            delayedOpenFragment = null;
        }
        // Both are read before end() is called, because the end listener clears the fields; end is
        // then run again directly, and its done flag turns the second call into a no-op.
        AnimatorSet animation = transitionAnimation;
        Runnable end = transitionEnd;
        if (animation != null) {
            animation.end();
        }
        if (end != null) {
            end.run();
        }
    }

    public boolean isInTransition() {
        // True during the animation, during the wait of a delayed open and while a released swipe
        // settles, but not while a finger is still dragging.
        return transitionEnd != null;
    }

    /** The strength (0..1) of the dark mask over the screen beneath a sliding one, for this screen's transitions. */
    public void setCM(float value) {
        cm = value;
    }

    private void setMask(View page, float alpha) {
        maskedPage = page;
        maskAlpha = alpha;
        invalidate();
    }

    public void setMaskAlpha(float alpha) {
        maskAlpha = alpha;
        invalidate();
    }

    public float getMaskAlpha() {
        return maskAlpha;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Drawn right after the masked child, so the dark layer covers that page but stays beneath
        // the page drawn after it.
        if (child == maskedPage && maskAlpha > 0) {
            // Example: cm 0.3 gives alpha (int) 76.5 = 76.
            canvas.drawColor(Color.argb((int) (255 * maskAlpha), 0, 0, 0));
        }
        return result;
    }

    // ---- swipe back ----

    private boolean maybeSlide;
    /**
     * True while a finger drags the top page; from then on every move event goes to checkSlide.
     */
    private boolean sliding;
    private float slideStartX;
    private float slideStartY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true from checkSlide steals the gesture from the children once a swipe begins.
        return checkSlide(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once this layout owns the gesture, all later events go through checkSlide and are
        // consumed.
        if (sliding || maybeSlide) {
            checkSlide(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A drag to the right that starts on the top screen (when it allows swipe back) moves it off
     * and shows the one below; let go past a third of the width, the top screen closes.
     */
    private boolean checkSlide(MotionEvent ev) {
        BaseFragment last = getLastFragment();
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                slideStartX = ev.getX();
                slideStartY = ev.getY();
                // A swipe can begin only with no transition running, a screen below to return to,
                // an attached top page and the screen allowing it for this touch.
                maybeSlide = !isInTransition() && fragmentsStack.size() > 1 && last.pageContainer != null && last.isSwipeBackEnabled(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - slideStartX;
                if (sliding) {
                    last.pageContainer.setTranslationX(Math.max(0, dx));
                    // The mask lightens as the page moves: with cm 0.3, a width of 1000 and a 250
                    // px drag, the alpha is 0.3 × 0.75 = 0.225. Dragging left of the start clamps
                    // to 0.
                    setMaskAlpha(cm * (1f - Math.max(0, dx) / Math.max(1, getWidth())));
                    return true;
                }
                if (maybeSlide) {
                    float dy = Math.abs(ev.getY() - slideStartY);
                    // The drag must pass the touch slop and be more than twice as horizontal as
                    // vertical: with slop 8, dx 20 and dy 5, 20 > 8 and 20 > 10, so the slide
                    // starts.
                    if (dx > slop && dx > dy * 2) {
                        maybeSlide = false;
                        if (last.canBeginSlide() && last.isSwipeBackEnabled(ev)) {
                            sliding = true;
                            last.onBeginSlide();
                            BaseFragment previous = fragmentsStack.get(fragmentsStack.size() - 2);
                            // The screen below is attached beneath the top page and fully masked,
                            // so it appears darkened as the drag begins.
                            attachPage(previous, false);
                            setMask(previous.pageContainer, cm);
                            return true;
                        }
                    } else if (dy > slop || dx < -slop) {
                        // A vertical move, or a leftward one past the slop, gives up the swipe for
                        // the rest of this gesture.
                        maybeSlide = false;
                    }
                }
                return false;
            default:
                // Any other action (up, cancel and the rest) ends the gesture; only a finger
                // lifting can close the screen.
                maybeSlide = false;
                if (!sliding) {
                    return false;
                }
                sliding = false;
                // Closes when the page has moved past a third of the width: with a width of 900, a
                // translation of 301 closes and 300 springs back.
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP && last.pageContainer.getTranslationX() > getWidth() / 3f;
                View page = last.pageContainer;
                BaseFragment previous = fragmentsStack.get(fragmentsStack.size() - 2);
                ObjectAnimator animator = ObjectAnimator.ofFloat(page, View.TRANSLATION_X, close ? getWidth() : 0);
                animator.setDuration(150);
                final boolean[] done = new boolean[1];
                Runnable end = () -> {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                    // The fields are cleared first, so the finishTransition inside
                    // closeLastFragment finds no end to run and does not call this Runnable again.
                    transitionEnd = null;
                    transitionAnimation = null;
                    setMask(null, 0);
                    if (close) {
                        closeLastFragment(false);
                    } else {
                        // On a spring back, the screen below is detached again, leaving only the
                        // top page attached.
                        detachPage(previous);
                    }
                    // Reset last, after closeLastFragment has detached the page, so a page shown
                    // again starts in place.
                    page.setTranslationX(0);
                };
                AnimatorSet set = new AnimatorSet();
                set.play(animator);
                transitionEnd = end;
                play(set, end);
                return true;
        }
    }

    // ---- the activity's events ----

    /**
     * Back: closes an open search field, else asks the top screen (which may keep itself open or
     * close itself), else closes the top screen. false when only the last screen is left.
     */
    public boolean onBackPressed() {
        if (isInTransition()) {
            // Back presses during a transition are swallowed, so the stack cannot change
            // mid-animation.
            return true;
        }
        BaseFragment last = getLastFragment();
        if (last == null) {
            return false;
        }
        if (last.actionBar != null && last.actionBar.isSearchFieldVisible() && last.actionBar.canCloseSearchField()) {
            last.actionBar.closeSearchField();
            return true;
        }
        // A screen returning false from onBackPressed has handled back itself and stays open.
        if (!last.onBackPressed()) {
            return true;
        }
        // When the screen closed itself in its own onBackPressed, nothing more is done.
        if (getLastFragment() != last) {
            return true;
        }
        if (fragmentsStack.size() > 1) {
            closeLastFragment(true);
            return true;
        }
        // Only the last screen is left, so the caller handles back, for example by leaving the
        // activity.
        return false;
    }

    public void onResume() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onResume();
            becameTop(last);
        }
    }

    public void onPause() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onPause();
        }
    }

    /**
     * A text over every screen's title (e.g. the connection state) on bars that allow it; 0 clears
     * it. action runs on a tap on that text.
     */
    public void setTitleOverlayText(int resId, Runnable action) {
        // The string is resolved once and stored, so screens brought to the top later get the same
        // text through becameTop.
        titleOverlayText = resId != 0 ? getContext().getString(resId) : null;
        titleOverlayAction = action;
        // Every screen in the stack is updated, not just the top one, so the screens below already
        // show the text when they return.
        for (BaseFragment fragment : fragmentsStack) {
            if (fragment.actionBar != null) {
                fragment.actionBar.setTitleOverlayText(titleOverlayText, titleOverlayAction);
            }
        }
    }
}
