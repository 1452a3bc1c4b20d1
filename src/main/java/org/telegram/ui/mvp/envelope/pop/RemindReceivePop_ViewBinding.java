/*
 * Fills RemindReceivePop's cancel and remind texts from the source view when constructed; a
 * missing id, or a view there that is not a TextView, throws. unbind drops the reference to the
 * pop and throws on a repeat call.
 */
package org.telegram.ui.mvp.envelope.pop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds RemindReceivePop's views by the ids of its @BindView fields.
 */
public class RemindReceivePop_ViewBinding implements Unbinder {
    private RemindReceivePop target;

    public RemindReceivePop_ViewBinding(RemindReceivePop target, View source) {
        this.target = target;
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tvRemind, "field 'tvRemind'", TextView.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
