/*
 * Assigns TransferSelectSearchActivity's top bar, search row, clear icon, search input and cancel
 * text from the source view, throwing IllegalStateException for a missing or mistyped id. It sets
 * no text watcher or click listener, so the activity handles typing, clearing and cancelling after
 * binding.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds TransferSelectSearchActivity's views by the ids of its @BindView fields.
 */
public class TransferSelectSearchActivity_ViewBinding implements Unbinder {
    private TransferSelectSearchActivity target;

    public TransferSelectSearchActivity_ViewBinding(TransferSelectSearchActivity target, View source) {
        this.target = target;
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
        // etSearch must be an EditText in the layout; a plain TextView there fails the type check.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        // unbind clears only target, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
