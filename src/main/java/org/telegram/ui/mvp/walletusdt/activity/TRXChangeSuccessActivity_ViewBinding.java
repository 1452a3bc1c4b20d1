/*
 * Binds the conversion success screen of TRXChangeSuccessActivity. The rate, money, symbol and
 * USDT texts and the finish button are looked up by id in the source view and assigned to the
 * activity's fields. Each lookup throws IllegalStateException if the id is missing or the type
 * differs.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds TRXChangeSuccessActivity's views by the ids of its @BindView fields.
 */
public class TRXChangeSuccessActivity_ViewBinding implements Unbinder {
    private TRXChangeSuccessActivity target;

    public TRXChangeSuccessActivity_ViewBinding(TRXChangeSuccessActivity target, View source) {
        this.target = target;
        target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
        target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.tvSymbol, "field 'tvSymbol'", TextView.class);
        target.tvUSDT = Utils.findRequiredViewAsType(source, R.id.tvUSDT, "field 'tvUSDT'", TextView.class);
        target.btFinish = Utils.findRequiredViewAsType(source, R.id.btFinish, "field 'btFinish'", Button.class);
    }

    @Override
    public void unbind() {
        // Clearing target is all unbind does; a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
