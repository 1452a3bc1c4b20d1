/*
 * A store page that adds nothing to StickerPageFragment, showing only the banner and the featured
 * rows.
 */
package org.telegram.ui.mvp.stickerstore.fragment;

/**
 * 精品: the store's featured sets.
 */
public class GoodStickersFragment extends StickerPageFragment {

    public static GoodStickersFragment instance() {
        return new GoodStickersFragment();
    }
}
