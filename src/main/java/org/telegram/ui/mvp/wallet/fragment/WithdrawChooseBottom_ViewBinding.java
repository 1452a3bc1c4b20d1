/*
 * Wires a WithdrawChooseBottom to its inflated views. The constructor fills mTvTitle and routes
 * taps on iv_close to delete(). unbind drops the reference, after which a second unbind throws.
 */
package org.telegram.ui.mvp.wallet.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds WithdrawChooseBottom's views by the ids of its @BindView fields and its click handlers.
 */
public class WithdrawChooseBottom_ViewBinding implements Unbinder {
    private WithdrawChooseBottom target;

    public WithdrawChooseBottom_ViewBinding(final WithdrawChooseBottom target, View source) {
        this.target = target;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // No field keeps the close view. findRequiredView throws IllegalStateException if the
        // layout lacks iv_close. The debouncing listener swallows repeat taps until the main
        // thread runs its reset, so a double tap calls delete() once.
        Utils.findRequiredView(source, R.id.iv_close, "method 'delete'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
