/*
 * Discover tab of the main screen, showing the discover page through ScreenPageFragment.
 */
package org.telegram.ui.mvp.main.fragment;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.fragment.DiscoveryActivity;

/**
 * Discover tab of the main screen: shows the discover page ({@link DiscoveryActivity}).
 */
public class DiscoveryFragment extends ScreenPageFragment {

    /**
     * Set while news of my moments waits unseen: the moments feed then loads afresh instead of
     * restoring its last list.
     */
    public static boolean newMoment;

    @Override
    protected BaseFragment createPage() {
        // A new page per call; getScreen in ScreenPageFragment keeps the first one.
        return DiscoveryActivity.instance();
    }

    public static DiscoveryFragment instance() {
        return new DiscoveryFragment();
    }
}
