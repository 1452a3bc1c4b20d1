/*
 * Connects AboutActivity's layout to its fields and click handlers. The constructor looks up each
 * view in the source view, stores seven of them in the activity's fields, and gives nine of them a
 * debouncing click listener that calls the matching handler. Each view with a listener is also
 * kept here so unbind can detach it. unbind clears the activity's fields and the listeners, and
 * may run only once per instance.
 */
package org.telegram.ui.mvp.about.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives the views. unbind sets it to null, which is how a second unbind
     * is detected.
     */
    private AboutActivity target;

    /**
     * Hold every view that has a listener, so unbind can detach each listener without looking the
     * view up again.
     */
    private View view7f0907b9;
    private View view7f0904cc;
    private View view7f0904d3;
    private View view7f0904e0;
    private View view7f0904e4;
    private View view7f09076e;
    private View view7f090768;
    private View view7f090750;
    private View view7f090276;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when the id is missing, so the layout
        // must contain all nine ids.
        view = Utils.findRequiredView(source, R.id.tv_version, "field 'mTvVersion' and method 'showIP'");
        target.mTvVersion = Utils.castView(view, R.id.tv_version, "field 'mTvVersion'", TextView.class);
        view7f0907b9 = view;
        // DebouncingOnClickListener drops a click that comes too soon after another, so
        // AboutActivity's tap counters count only separate clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.showIP();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about_function, "field 'mRlAboutFunction' and method 'showAboutFunction'");
        target.mRlAboutFunction = Utils.castView(view, R.id.rl_about_function, "field 'mRlAboutFunction'", RelativeLayout.class);
        view7f0904cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.showAboutFunction();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_complain, "field 'mRlComplain' and method 'complain'");
        target.mRlComplain = Utils.castView(view, R.id.rl_complain, "field 'mRlComplain'", RelativeLayout.class);
        view7f0904d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.complain();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_query, "field 'mRlQuery' and method 'query'");
        target.mRlQuery = Utils.castView(view, R.id.rl_query, "field 'mRlQuery'", RelativeLayout.class);
        view7f0904e0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.query();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_update, "field 'mRlUpdate' and method 'update'");
        target.mRlUpdate = Utils.castView(view, R.id.rl_update, "field 'mRlUpdate'", RelativeLayout.class);
        view7f0904e4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.update();
            }
        });
        // The privacy and permission texts share showAboutFunction with the function row.
        view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'mTvPrivacy' and method 'showAboutFunction'");
        target.mTvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'mTvPrivacy'", TextView.class);
        view7f09076e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.showAboutFunction();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_permission, "field 'mTvPermission' and method 'showAboutFunction'");
        target.mTvPermission = Utils.castView(view, R.id.tv_permission, "field 'mTvPermission'", TextView.class);
        view7f090768 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.showAboutFunction();
            }
        });
        // The name and logo are bound only to handlers, since AboutActivity keeps no fields for
        // them.
        view = Utils.findRequiredView(source, R.id.tv_name, "method 'switchLog'");
        view7f090750 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.switchLog();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_logo, "method 'logs'");
        view7f090276 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.logs();
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the activity's view references. Removing the listeners below
        // stops the views from reaching the activity through them.
        target.mTvVersion = null;
        target.mRlAboutFunction = null;
        target.mRlComplain = null;
        target.mRlQuery = null;
        target.mRlUpdate = null;
        target.mTvPrivacy = null;
        target.mTvPermission = null;

        view7f0907b9.setOnClickListener(null);
        view7f0907b9 = null;
        view7f0904cc.setOnClickListener(null);
        view7f0904cc = null;
        view7f0904d3.setOnClickListener(null);
        view7f0904d3 = null;
        view7f0904e0.setOnClickListener(null);
        view7f0904e0 = null;
        view7f0904e4.setOnClickListener(null);
        view7f0904e4 = null;
        view7f09076e.setOnClickListener(null);
        view7f09076e = null;
        view7f090768.setOnClickListener(null);
        view7f090768 = null;
        view7f090750.setOnClickListener(null);
        view7f090750 = null;
        view7f090276.setOnClickListener(null);
        view7f090276 = null;
    }
}
