/*
 * Binds the result screen's finish button and its tvNum and tvTime texts to ResultUsdtActivity,
 * throwing IllegalStateException if any id is missing or mistyped.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds ResultUsdtActivity's views by the ids of its @BindView fields.
 */
public class ResultUsdtActivity_ViewBinding implements Unbinder {
    private ResultUsdtActivity target;

    public ResultUsdtActivity_ViewBinding(ResultUsdtActivity target, View source) {
        this.target = target;
        target.btFinish = Utils.findRequiredViewAsType(source, R.id.btFinish, "field 'btFinish'", Button.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
        // unbind only clears target, so calling it a second time throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
