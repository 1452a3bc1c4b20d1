/*
 * Shows a view at the bottom of a frame container with a slide-up animation, and removes it after
 * a fixed delay or on an explicit hide. The showing flag guards both directions, so a repeated
 * show or hide does nothing. The same Runnable instance is both posted by show and cancelled by
 * hide.
 */
package org.telegram.ui.Components;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A short message that slides up at the bottom of a screen's container and goes away by
 * itself after a while.
 */
public class Bulletin {

    private final FrameLayout container;
    private final View layout;
    private final int duration;
    /**
     * One instance is kept so that hide cancels exactly the callback that show posted.
     */
    private final Runnable hideRunnable = this::hide;
    private boolean showing;

    private Bulletin(FrameLayout container, View layout, int duration) {
        this.container = container;
        this.layout = layout;
        this.duration = duration;
    }

    /** duration in milliseconds. */
    public static Bulletin make(FrameLayout container, View layout, int duration) {
        return new Bulletin(container, layout, duration);
    }

    public boolean isShowing() {
        return showing;
    }

    public Bulletin show() {
        if (showing || container == null) {
            return this;
        }
        showing = true;
        // A layout still attached from an earlier show is reused in place rather than added a
        // second time.
        if (layout.getParent() == null) {
            container.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT, 8, 0, 8, 8));
        }
        // The view starts below its resting place by its own height, or by 200 pixels if it has
        // not been measured yet, then slides up over 250 ms.
        layout.setTranslationY(layout.getHeight() > 0 ? layout.getHeight() : 200);
        layout.animate().translationY(0).setDuration(250).start();
        layout.postDelayed(hideRunnable, duration);
        return this;
    }

    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        layout.removeCallbacks(hideRunnable);
        layout.animate().cancel();
        container.removeView(layout);
    }
}
