/*
 * Connects TwoStepPasswordOnActivity to its layout. The constructor finds the three required rows,
 * stores the email row in the activity's mTvChangeEmail, and routes each row's click to
 * changeEmail, twoStepOff or changePassword. The views are kept in fields so that unbind can
 * detach their listeners and drop every reference. Binding must happen after the layout is
 * inflated, and unbind may run only once.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class TwoStepPasswordOnActivity_ViewBinding implements Unbinder {
    private TwoStepPasswordOnActivity target;

    private View tvChangeEmailView;
    private View tvTwoStepOffView;
    private View tvChangePasswordView;

    public TwoStepPasswordOnActivity_ViewBinding(final TwoStepPasswordOnActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout. The email row is both a field and a click target, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.tv_change_two_step_email, "field 'mTvChangeEmail' and method 'changeEmail'");
        target.mTvChangeEmail = Utils.castView(view, R.id.tv_change_two_step_email, "field 'mTvChangeEmail'", TextView.class);
        tvChangeEmailView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a double
        // tap does not open two pages or two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_two_step_off, "method 'twoStepOff'");
        tvTwoStepOffView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.twoStepOff();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_two_step_password, "method 'changePassword'");
        tvChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePassword();
            }
        });
    }

    @Override
    public void unbind() {
        TwoStepPasswordOnActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvChangeEmail = null;

        tvChangeEmailView.setOnClickListener(null);
        tvChangeEmailView = null;
        tvTwoStepOffView.setOnClickListener(null);
        tvTwoStepOffView = null;
        tvChangePasswordView.setOnClickListener(null);
        tvChangePasswordView = null;
    }
}
