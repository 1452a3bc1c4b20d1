/*
 * Binds ContactsFragment's three view fields to views in its layout and routes clicks on rl_search
 * to the fragment's search method. The constructor fails if a required view is missing or has the
 * wrong type. unbind clears the fields and the listener, and a second unbind throws.
 */
package org.telegram.ui.mvp.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ContactsFragment_ViewBinding implements Unbinder {
    private ContactsFragment target;

    /**
     * Kept so unbind can detach the click listener after the fragment's field is cleared.
     */
    private View rlSearchView;

    public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
        this.target = target;

        target.mFlActionBar = Utils.findRequiredViewAsType(source, R.id.fl_actionbar, "field 'mFlActionBar'", FrameLayout.class);
        // The view is looked up once, then used both as the mRlSearch field and as the click
        // source.
        View view = Utils.findRequiredView(source, R.id.rl_search, "field 'mRlSearch' and method 'search'");
        target.mRlSearch = Utils.castView(view, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
        rlSearchView = view;
        // A debouncing listener drops repeat taps that arrive in quick succession, so search opens
        // once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        target.tv_search_content = Utils.findRequiredViewAsType(source, R.id.tv_search_content, "field 'tv_search_content'", TextView.class);
    }

    @Override
    public void unbind() {
        ContactsFragment target = this.target;
        // target is nulled right after this check, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlActionBar = null;
        target.mRlSearch = null;
        target.tv_search_content = null;

        // The listener holds a reference to the fragment, so it is removed along with the view
        // reference.
        rlSearchView.setOnClickListener(null);
        rlSearchView = null;
    }
}
