/*
 * Binds TwoStepVerificationActivity to its layout. It fills mEtPassword and mTvNext and sends
 * clicks on Next and on the forgot-password row to doNext and forgetPassword. The clicked views
 * are kept so that unbind can remove their listeners and clear every reference, and unbind works
 * only once.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class TwoStepVerificationActivity_ViewBinding implements Unbinder {
    private TwoStepVerificationActivity target;

    private View tvNextView;
    private View tvForgetPasswordView;

    public TwoStepVerificationActivity_ViewBinding(final TwoStepVerificationActivity target, View source) {
        this.target = target;
        // The password field has no click handler, so it is only looked up and cast.
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'doNext'");
        target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
        tvNextView = view;
        // Debounced so that a quick double tap on Next does not start two checks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'forgetPassword'");
        tvForgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPassword();
            }
        });
    }

    @Override
    public void unbind() {
        TwoStepVerificationActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtPassword = null;
        target.mTvNext = null;

        tvNextView.setOnClickListener(null);
        tvNextView = null;
        tvForgetPasswordView.setOnClickListener(null);
        tvForgetPasswordView = null;
    }
}
