/*
 * Wires RequestVerificationCodeActivity's fields to its layout and routes taps on the phone and
 * email rows to its onClick, then undoes both in unbind.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.LoadingView;

/**
 * Binds RequestVerificationCodeActivity: the phone and email rows both go to onClick.
 */
public class RequestVerificationCodeActivity_ViewBinding implements Unbinder {
    private RequestVerificationCodeActivity target;

    public RequestVerificationCodeActivity_ViewBinding(final RequestVerificationCodeActivity target, View source) {
        this.target = target;
        target.mLlphone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlphone' and method 'onClick'", LinearLayout.class);
        target.mLlEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'mLlEmail' and method 'onClick'", LinearLayout.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
        // One debouncing listener serves both rows, so onClick must tell them apart by the view it
        // receives. ButterKnife's debouncing drops rapid repeat clicks.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        target.mLlphone.setOnClickListener(listener);
        target.mLlEmail.setOnClickListener(listener);
    }

    @Override
    public void unbind() {
        RequestVerificationCodeActivity target = this.target;
        // Unbinding twice throws. The target is read into a local first so its fields can still be
        // cleared after the member is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Listeners are removed before the fields are nulled, since the fields are the only path
        // to those views here.
        target.mLlphone.setOnClickListener(null);
        target.mLlEmail.setOnClickListener(null);
        target.mLlphone = null;
        target.mLlEmail = null;
        target.tvTip = null;
        target.mLoadingView = null;
    }
}
