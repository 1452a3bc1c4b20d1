/*
 * Shows the contacts page inside a stack fragment. createView makes an empty container and adds
 * ContactsFragment into it through the activity's fragment manager, and onFragmentDestroy removes
 * it again. Resume and back presses are passed on to the page.
 */
package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.mvp.main.fragment.ContactsFragment;

/**
 * The address book as a screen of its own (the stack restores it under id 11): the contacts tab's
 * page, {@link ContactsFragment}, which draws its own action bar.
 */
public class ContactsActivity extends BaseFragment {

    private ContactsFragment mFragment;

    public ContactsActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        // The stack's own action bar is kept out of the layout, since the page draws its own.
        actionBar.setAddToContainer(false);
        FrameLayout container = new FrameLayout(context);
        // The container needs an id so the fragment transaction can place the page into it.
        container.setId(View.generateViewId());
        // Clickable, so touches do not pass through to the screen beneath it in the stack.
        container.setClickable(true);
        fragmentView = container;
        mFragment = ContactsFragment.instance();
        mFragment.setBaseFragment(this);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(container.getId(), mFragment).commitAllowingStateLoss();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragment != null && mFragment.getView() != null) {
            // The page fills its list when it is shown.
            mFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // With no page this returns true; otherwise the page's answer is returned.
        return mFragment == null || mFragment.onBackPressed();
    }

    @Override
    public void onFragmentDestroy() {
        if (mFragment != null && mFragment.getFragmentManager() != null) {
            // Removal goes through the page's own manager and is allowed after state saving, so a
            // late destroy still detaches it.
            mFragment.getFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
        super.onFragmentDestroy();
    }
}
