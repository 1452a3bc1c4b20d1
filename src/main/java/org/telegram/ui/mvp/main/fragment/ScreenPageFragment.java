/*
 * Hosts a whole screen (a BaseFragment) as a tab. getScreen makes the screen once and keeps it;
 * onCreateView gives it the main screen's parent layout on first use so it can present screens
 * over the main screen, then wraps its action bar and view in a vertical layout. mIsVisible tracks
 * the tab's visibility so onResume and onPause reach the screen only on real changes and only once
 * the view exists; onDestroy ends the screen only if it was ever created.
 */
package org.telegram.ui.mvp.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.telegram.base.SimpleFragment;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.LayoutHelper;

/**
 * A tab page of the main screen that shows a whole screen (a BaseFragment that can also stand on
 * its own in the stack): the screen joins the main screen's layout, so the screens it opens are
 * presented over the main screen, and its action bar (unless it keeps it out of its container)
 * sits above its view. The screen resumes while its tab is the shown one.
 */
abstract class ScreenPageFragment extends SimpleFragment {

    /**
     * Made lazily by getScreen and kept across view recreations, so the screen's state survives
     * when the tab's view is rebuilt.
     */
    private BaseFragment mPage;
    /**
     * The last visibility the tab reported; compared in setUserVisibleHint to drop repeated calls.
     */
    private boolean mIsVisible;

    /**
     * The screen this page shows; made once.
     */
    protected abstract BaseFragment createPage();

    public BaseFragment getScreen() {
        if (mPage == null) {
            mPage = createPage();
        }
        return mPage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BaseFragment page = getScreen();
        // A null parent layout means the screen was never set up, so onFragmentCreate runs once
        // even when the view is rebuilt.
        if (page.getParentLayout() == null) {
            page.setParentLayout(mBaseFragment.getParentLayout());
            page.onFragmentCreate();
        }
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The view is asked for again on every call; the screen may hand back the same view it
        // gave before.
        View view = page.createView(mBaseFragment.getParentActivity());
        // A view may have only one parent, so a view still held by an earlier wrapper is removed
        // from it first, or addView below would throw.
        detach(view);
        ActionBar actionBar = page.getActionBar();
        // A screen whose action bar is not meant for its container keeps it out of this layout.
        if (actionBar != null && actionBar.getAddToContainer()) {
            detach(actionBar);
            layout.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        // Height 0 with weight 1 lets the screen's view take all the height left below the action
        // bar.
        layout.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f, 0, 0, 0, 0));
        // Stored so setUserVisibleHint and onMainResume know the view now exists.
        mView = layout;
        // Covers the hint arriving before the view: setUserVisibleHint then only recorded
        // mIsVisible, and the resume happens here.
        if (mIsVisible) {
            page.onResume();
        }
        return layout;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    protected int getLayoutById() {
        // 0 because onCreateView builds the layout itself.
        return 0;
    }

    @Override
    protected void initViewAndData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeated hints with the same value return here, so the screen never gets two resumes or
        // two pauses in a row from this method.
        if (mIsVisible == isVisibleToUser) {
            return;
        }
        mIsVisible = isVisibleToUser;
        if (mView != null) {
            if (isVisibleToUser) {
                getScreen().onResume();
            } else {
                getScreen().onPause();
            }
        }
    }

    /**
     * The main screen came back on top (a screen over it closed).
     */
    public void onMainResume() {
        // Resumes the screen only if this tab is the shown one and its view exists.
        if (mIsVisible && mView != null) {
            getScreen().onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the screen only if onCreateView set it up; a screen never created is left
        // alone.
        if (mPage != null && mPage.getParentLayout() != null) {
            mPage.onFragmentDestroy();
        }
    }
}
