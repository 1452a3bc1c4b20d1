/*
 * Binds LoginTypeActivity to its layout. The constructor finds the version label and back image
 * and stores them in the activity's fields. It then wires the code and password login views to
 * their methods through debouncing listeners. unbind reverses this and may run only once per
 * binding.
 */
package org.telegram.ui.mvp.launch.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class LoginTypeActivity_ViewBinding implements Unbinder {
    private LoginTypeActivity target;

    private View viewLoginByCode;
    private View viewLoginByPwd;

    public LoginTypeActivity_ViewBinding(final LoginTypeActivity target, View source) {
        this.target = target;

        // Required lookups throw if the layout lacks the id, naming the field or method in the
        // message.
        target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_login_by_code, "method 'loginByCode'");
        viewLoginByCode = view;
        // The debouncing listener drops extra clicks that land too soon after one, so a quick
        // double tap triggers loginByCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginByCode();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_login_by_pwd, "method 'loginByPwd'");
        viewLoginByPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginByPwd();
            }
        });
    }

    @Override
    public void unbind() {
        LoginTypeActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of clearing the fields twice.
        this.target = null;

        target.tvCurrentVersion = null;
        target.mIvBack = null;

        // Listeners are removed so the views stop holding references to the activity.
        viewLoginByCode.setOnClickListener(null);
        viewLoginByCode = null;
        viewLoginByPwd.setOnClickListener(null);
        viewLoginByPwd = null;
    }
}
