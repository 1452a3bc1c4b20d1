/*
 * Wires PaySetActivity's rows to their fields and click handlers, which the activity's @OnClick
 * annotations do not name. Each of three views is looked up by id, optionally cast into a field,
 * kept in a binder field and given a DebouncingOnClickListener that calls the matching activity
 * method. unbind reverses all of it.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class PaySetActivity_ViewBinding implements Unbinder {
    private PaySetActivity target;

    /**
     * These are held so unbind can detach the click listeners. sivForgetPwdView has no activity
     * field, so this is its only reference.
     */
    private View mSivSetPayPasswordView;
    private View sivChangePhoneView;
    private View sivForgetPwdView;


    public PaySetActivity_ViewBinding(final PaySetActivity target, View source) {
        this.target = target;
        View view;

        view = Utils.findRequiredView(source, R.id.siv_set_pay_password, "field 'mSivSetPayPassword' and method 'setPayPassword'");
        target.mSivSetPayPassword = Utils.castView(view, R.id.siv_set_pay_password, "field 'mSivSetPayPassword'", SimpleItemView.class);
        mSivSetPayPasswordView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setPayPassword();
            }
        });

        view = Utils.findRequiredView(source, R.id.sivChangePhone, "field 'sivChangePhone' and method 'changePhone'");
        target.sivChangePhone = Utils.castView(view, R.id.sivChangePhone, "field 'sivChangePhone'", SimpleItemView.class);
        sivChangePhoneView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changePhone();
            }
        });

        // The forgot-password row is looked up only for its click, so no cast or target field is
        // set.
        view = Utils.findRequiredView(source, R.id.sivForgetPwd, "method 'forgetPwd'");
        sivForgetPwdView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.forgetPwd();
            }
        });
    }

    @Override
    public void unbind() {
        PaySetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSivSetPayPassword = null;
        target.sivChangePhone = null;

        // Removing each listener drops the anonymous class that captures the final target, so the
        // views no longer reach the activity.
        mSivSetPayPasswordView.setOnClickListener(null);
        mSivSetPayPasswordView=null;

        sivChangePhoneView.setOnClickListener(null);
        sivChangePhoneView=null;

        sivForgetPwdView.setOnClickListener(null);
        sivForgetPwdView=null;
    }
}
