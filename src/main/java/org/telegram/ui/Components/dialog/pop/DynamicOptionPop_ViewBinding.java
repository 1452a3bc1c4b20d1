/*
 * Connects DynamicOptionPop's layout to its three action methods: the constructor finds the
 * required views tv_save, tv_collection and tv_forward in source, keeps each in a field and gives
 * it a debouncing click listener; unbind removes those listeners and drops every reference.
 */
package org.telegram.ui.Components.dialog.pop;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DynamicOptionPop_ViewBinding implements Unbinder {
    private DynamicOptionPop target;

    private View view7f090782;
    private View view7f0906ce;
    private View view7f090712;

    public DynamicOptionPop_ViewBinding(final DynamicOptionPop target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, using the string to name the method that
        // needed it.
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'save'");
        view7f090782 = view;
        // Butter Knife's DebouncingOnClickListener ignores further clicks until the main thread
        // has run its re-enable post, so a fast double tap calls save once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_collection, "method 'collection'");
        view7f0906ce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.collection();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_forward, "method 'forward'");
        view7f090712 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forward();
            }
        });

    }

    @Override
    public void unbind() {
        // target is cleared first, so a second unbind throws instead of touching views already
        // released.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f090782.setOnClickListener(null);
        view7f090782 = null;
        view7f0906ce.setOnClickListener(null);
        view7f0906ce = null;
        view7f090712.setOnClickListener(null);
        view7f090712 = null;

    }
}
