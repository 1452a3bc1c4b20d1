package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;

/** The start: which first screen LaunchActivity shows, and back on the last screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void withoutAccountTheSignInScreenShowsAndBackLeaves() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getActionBarLayout().fragmentsStack.size());
        assertTrue(activity.getActionBarLayout().getLastFragment() instanceof LoginTypeActivity);
        assertTrue(activity.getActionBarLayout().getLastFragment().getFragmentView().isAttachedToWindow());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
