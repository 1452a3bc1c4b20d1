/*
 * Wires PayManagementActivity to its layout. The password row is both bound to a field and given a
 * click handler, while the Alipay row only gets a click handler. Both handlers use a debouncing
 * listener that calls the activity's methods. unbind clears the field and both listeners, and may
 * run only once.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class PayManagementActivity_ViewBinding implements Unbinder {
    private PayManagementActivity target;
    /**
     * Kept so unbind can remove the listeners set on these two rows.
     */
    private View sivSetPayPasswordView;
    private View sivAlipayAccountView;

    public PayManagementActivity_ViewBinding(final PayManagementActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler, so the view is found once and
        // then cast.
        view = Utils.findRequiredView(source, R.id.siv_set_pay_password, "field 'mSivSetPayPassword' and method 'setPayPassword'");
        target.mSivSetPayPassword = Utils.castView(view, R.id.siv_set_pay_password, "field 'mSivSetPayPassword'", SimpleItemView.class);
        sivSetPayPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setPayPassword();
            }
        });
        // Required even though no field holds it, so a layout without this id fails here.
        view = Utils.findRequiredView(source, R.id.siv_alipay_account, "method 'enterAlipayAccount'");
        sivAlipayAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterAlipayAccount();
            }
        });
    }

    @Override
    public void unbind() {
        PayManagementActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSivSetPayPassword = null;

        // Removing the listeners stops clicks from reaching the activity after unbind.
        sivSetPayPasswordView.setOnClickListener(null);
        sivSetPayPasswordView = null;
        sivAlipayAccountView.setOnClickListener(null);
        sivAlipayAccountView = null;
    }
}
