/*
 * Binds SetPasswordResultActivity's title field and sends taps on the done row to doDone.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds SetPasswordResultActivity: the title and the done button.
 */
public class SetPasswordResultActivity_ViewBinding implements Unbinder {
    private SetPasswordResultActivity target;
    /**
     * The done row has no field on the target, so the binding keeps it itself in order to remove
     * the listener in unbind.
     */
    private View viewDone;

    public SetPasswordResultActivity_ViewBinding(final SetPasswordResultActivity target, View source) {
        this.target = target;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // Looked up as a plain View since only its click is needed; the lookup throws if the id is
        // missing.
        viewDone = Utils.findRequiredView(source, R.id.ll_done, "method 'doDone'");
        viewDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doDone();
            }
        });
    }

    @Override
    public void unbind() {
        SetPasswordResultActivity target = this.target;
        // Throws on a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTvTitle = null;
        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
