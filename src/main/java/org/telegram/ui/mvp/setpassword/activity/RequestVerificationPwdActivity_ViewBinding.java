/*
 * Wires RequestVerificationPwdActivity's name, password, tip and loading views to its fields and
 * routes taps on the confirm button to onClick; unbind reverses this.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.LoadingView;

/**
 * Binds RequestVerificationPwdActivity: the password field and its show/hide icon, and "sure".
 */
public class RequestVerificationPwdActivity_ViewBinding implements Unbinder {
    private RequestVerificationPwdActivity target;

    public RequestVerificationPwdActivity_ViewBinding(final RequestVerificationPwdActivity target, View source) {
        this.target = target;
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        // The show/hide icon is only bound as a field; this binding attaches no click listener to
        // it.
        target.ivHidePwd = Utils.findRequiredViewAsType(source, R.id.iv_hide_pwd, "field 'ivHidePwd'", ImageView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
        target.tvSure = Utils.findRequiredViewAsType(source, R.id.tvSure, "field 'tvSure' and method 'onClick'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
        // Only tvSure gets a listener, so from this binding onClick receives that view alone. The
        // debouncing listener ignores rapid repeat taps.
        target.tvSure.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RequestVerificationPwdActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The listener is cleared through tvSure before that field is set to null, which is why
        // this line comes first.
        target.tvSure.setOnClickListener(null);
        target.tvUserName = null;
        target.etPwd = null;
        target.ivHidePwd = null;
        target.tvTip = null;
        target.tvSure = null;
        target.mLoadingView = null;
    }
}
