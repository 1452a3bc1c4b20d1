/*
 * Fills EditAlipayAccountActivity's account, name, error and submit fields from the layout, and
 * routes taps on the submit view to submit().
 */
package org.telegram.ui.mvp.wallet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds EditAlipayAccountActivity's views by the ids of its @BindView fields and its click handlers.
 */
public class EditAlipayAccountActivity_ViewBinding implements Unbinder {
    private EditAlipayAccountActivity target;

    public EditAlipayAccountActivity_ViewBinding(final EditAlipayAccountActivity target, View source) {
        this.target = target;
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
        // The submit view is looked up twice, once as a field and once for its click listener;
        // both lookups must find tv_submit or binding throws.
        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        // The debouncing listener ignores further clicks until the next frame, so a fast double
        // tap runs submit once.
        Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the target reference is cleared; a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
