/*
 * Fills six fields of EnvelopePaySuccessActivity from the source layout when constructed: a top
 * container, status, number and symbol texts, a symbol image and a finish button. unbind drops
 * only this binding's hold on the activity and throws if it already ran.
 */
package org.telegram.ui.mvp.envelope.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds EnvelopePaySuccessActivity's views by the ids of its @BindView fields.
 */
public class EnvelopePaySuccessActivity_ViewBinding implements Unbinder {
    private EnvelopePaySuccessActivity target;

    public EnvelopePaySuccessActivity_ViewBinding(EnvelopePaySuccessActivity target, View source) {
        this.target = target;
        // Each lookup throws at once if its id is missing from source or the view is not of the
        // class given, so the layout must carry all six ids.
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.tvSymbol, "field 'tvSymbol'", TextView.class);
        target.btFinish = Utils.findRequiredViewAsType(source, R.id.btFinish, "field 'btFinish'", Button.class);
        target.ivSymbol = Utils.findRequiredViewAsType(source, R.id.ivSymbol, "field 'ivSymbol'", ImageView.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
