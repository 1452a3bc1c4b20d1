/*
 * Binds TransferPaySuccessActivity's payee head image, symbol icon, name and amount texts, top row
 * and finish button from the source view. The fields are assigned in one pass with no listeners,
 * so the activity fills them and wires the finish button itself after binding. A missing or
 * mistyped id throws IllegalStateException.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds TransferPaySuccessActivity's views by the ids of its @BindView fields.
 */
public class TransferPaySuccessActivity_ViewBinding implements Unbinder {
    private TransferPaySuccessActivity target;

    public TransferPaySuccessActivity_ViewBinding(TransferPaySuccessActivity target, View source) {
        this.target = target;
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        target.ivSymbol = Utils.findRequiredViewAsType(source, R.id.ivSymbol, "field 'ivSymbol'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
        target.btFinish = Utils.findRequiredViewAsType(source, R.id.btFinish, "field 'btFinish'", Button.class);
    }

    @Override
    public void unbind() {
        // After this only target is null, and any further unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
