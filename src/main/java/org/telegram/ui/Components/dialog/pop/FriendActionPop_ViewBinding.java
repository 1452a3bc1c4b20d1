/*
 * Connects FriendActionPop's layout to its fields and actions: the constructor finds llReport,
 * llDiscuss and llSupport in source, stores the first two into the popup's fields, keeps all three
 * views and gives each a debouncing click listener; unbind reverses this.
 */
package org.telegram.ui.Components.dialog.pop;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class FriendActionPop_ViewBinding implements Unbinder {
    private FriendActionPop target;

    private View view7f090337;
    private View view7f09030d;
    private View view7f090343;

    public FriendActionPop_ViewBinding(final FriendActionPop target, View source) {
        this.target = target;

        View view;
        // The view must exist and be a LinearLayout; Utils throws otherwise, naming the field and
        // method in the message.
        view = Utils.findRequiredView(source, R.id.llReport, "field 'llReport' and method 'report'");
        target.llReport = Utils.castView(view, R.id.llReport, "field 'llReport'", LinearLayout.class);
        view7f090337 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.report();
            }
        });

        view = Utils.findRequiredView(source, R.id.llDiscuss, "field 'llDiscuss' and method 'discuss'");
        target.llDiscuss = Utils.castView(view, R.id.llDiscuss, "field 'llDiscuss'", LinearLayout.class);
        view7f09030d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.discuss();
            }
        });

        // llSupport only drives a click and is not stored on the popup.
        view = Utils.findRequiredView(source, R.id.llSupport, "method 'support'");
        view7f090343 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.support();
            }
        });

    }

    @Override
    public void unbind() {
        // Held in a local so fields can be cleared after this.target is nulled; the null check
        // makes a second unbind throw.
        FriendActionPop target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the injected fields drops the popup's references to these views.
        target.llReport = null;
        target.llDiscuss = null;

        view7f090337.setOnClickListener(null);
        view7f090337 = null;
        view7f09030d.setOnClickListener(null);
        view7f09030d = null;
        view7f090343.setOnClickListener(null);
        view7f090343 = null;

    }
}
