/*
 * Shows the forward picker page inside this screen by adding a ForwardFragment to the host
 * activity's support fragment manager, in a container created in createView. The delegate may be
 * set before or after that, because it is both stored and passed on. Back presses and swipe-back
 * are decided by the page. Destroying the screen removes the page from the fragment manager.
 */
package org.telegram.ui.mvp.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.mvp.main.fragment.ForwardFragment;

/**
 * The forward / share target picker: a screen that shows {@link ForwardFragment} (recent chats
 * and, while searching, contacts) and hands the picked dialog ids to the delegate. The fragment
 * draws its own action bar.
 */
public class ForwardActivity extends BaseFragment {

    /**
     * Null until createView runs. Until then, calls that need the page fall back to defaults.
     */
    private ForwardFragment mFragment;
    private DialogsActivity.DialogsActivityDelegate mDelegate;

    public ForwardActivity(Bundle args) {
        super(args);
    }

    public void setDelegate(DialogsActivity.DialogsActivityDelegate delegate) {
        mDelegate = delegate;
        // Before createView the delegate is only stored, and createView hands it on.
        if (mFragment != null) {
            mFragment.setDelegate(delegate);
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setAddToContainer(false);
        FrameLayout container = new FrameLayout(context);
        // Each picker holds its page in a container of its own id: two pickers may be stacked
        // (an account switch opens a new one above the old).
        container.setId(View.generateViewId());
        // A clickable container consumes touches on its empty parts, so they don't reach the
        // screen beneath.
        container.setClickable(true);
        fragmentView = container;
        // Missing arguments become an empty Bundle.
        mFragment = ForwardFragment.instance(arguments != null ? arguments : new Bundle());
        mFragment.setBaseFragment(this);
        mFragment.setNewBaseFragment(this);
        mFragment.setDelegate(mDelegate);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(container.getId(), mFragment).commitAllowingStateLoss();
        return fragmentView;
    }

    protected ForwardFragment getPage() {
        return mFragment;
    }

    @Override
    public boolean onBackPressed() {
        // Without a page this returns true. Otherwise the page decides.
        return mFragment == null || mFragment.onBackPressed();
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        return mFragment == null || mFragment.isSwipeBackEnabled(event);
    }

    @Override
    public void onFragmentDestroy() {
        // The manager is null when the page is not attached, and then there is nothing to remove.
        if (mFragment != null && mFragment.getFragmentManager() != null) {
            mFragment.getFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
        super.onFragmentDestroy();
    }

    public static ForwardActivity instance() {
        return instance(new Bundle());
    }

    public static ForwardActivity instance(Bundle args) {
        return new ForwardActivity(args);
    }
}
