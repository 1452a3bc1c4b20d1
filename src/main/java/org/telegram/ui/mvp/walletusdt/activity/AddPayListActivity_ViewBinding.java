/*
 * Looks up AddPayListActivity's three option rows, llBank, llAlipay and llWechat, in the given
 * root view and stores them on the activity. Each lookup throws IllegalStateException when the id
 * is missing or the view is not a LinearLayout.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds AddPayListActivity's views by the ids of its @BindView fields.
 */
public class AddPayListActivity_ViewBinding implements Unbinder {
    private AddPayListActivity target;

    public AddPayListActivity_ViewBinding(AddPayListActivity target, View source) {
        this.target = target;
        target.llBank = Utils.findRequiredViewAsType(source, R.id.llBank, "field 'llBank'", LinearLayout.class);
        target.llAlipay = Utils.findRequiredViewAsType(source, R.id.llAlipay, "field 'llAlipay'", LinearLayout.class);
        target.llWechat = Utils.findRequiredViewAsType(source, R.id.llWechat, "field 'llWechat'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Only target is cleared, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
